/*
 * A single tappable email snippet: setText fills its text view, and a tap appends that text to the
 * input through the service.
 */
package net.talteren.wekey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import android.widget.TextView
import net.talteren.wekey.R
import net.talteren.wekey.WeKeyIME

class EmailHelperView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    private var textView: TextView? = null

    fun setText(content: String) {
        textView?.text = content
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The view id is character, the same id the character layout uses. Calling setText before
        // this runs has no effect because textView is still null.
        textView = findViewById(R.id.character)
        textView?.setOnClickListener {
            weKey.append(textView!!.text)
        }
    }
}
