/*
 * Fills a row with EmailHelperView buttons once, when inflation finishes, using a comma-separated
 * string resource. Each button appends its snippet to the input when tapped.
 */
package net.talteren.wekey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import net.talteren.wekey.R
import net.talteren.wekey.WeKeyIME

class EmailView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0) {
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    override fun onFinishInflate() {
        super.onFinishInflate()

        val linearLayout: LinearLayout = findViewById<View>(R.id.emailHelpers) as LinearLayout
        val emailHelpers: String = weKey.getString(R.string.email_helper)
        val layoutParams: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Splits on a comma plus any whitespace after it, so "a, b,c" gives a, b and c. Spaces
        // before a comma remain, and an empty resource yields one empty helper.
        for (emailHelper in emailHelpers.split(",\\s*".toRegex())) {
            val emailHelperView: EmailHelperView = inflate(context, R.layout.email_helper, null) as EmailHelperView
            emailHelperView.layoutParams = layoutParams
            emailHelperView.setText(emailHelper)

            linearLayout.addView(emailHelperView)
        }
    }
}
