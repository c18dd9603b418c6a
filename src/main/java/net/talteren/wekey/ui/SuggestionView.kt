/*
 * A single suggestion slot: a tap applies its word through the content model. A long press hides
 * the slot and asks the model to forget the word.
 */
package net.talteren.wekey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.talteren.wekey.R
import net.talteren.wekey.WeKeyIME

class SuggestionView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    private var textView: TextView? = null

    fun setText(suggestion: String) {
        textView?.text = suggestion
    }

    private fun onPress(textView: TextView) {
        // The safe call skips applying when the service has no content model; the tap then does
        // nothing.
        weKey.contentModel?.applySuggestion(textView.text, true)
    }

    private fun onLongPress(textView: TextView): Boolean {
        val suggestionViewParent: LinearLayout = textView.parent as LinearLayout
        // Hiding comes before the model call, so the word leaves the bar even when contentModel is
        // null.
        suggestionViewParent.visibility = View.GONE

        weKey.contentModel?.forgetWord(textView.text)

        // Returning true consumes the long press, so the click listener does not also apply the
        // word.
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        textView = findViewById(R.id.suggestion)
        textView?.setOnClickListener {
            onPress(it as TextView)
        }
        textView?.setOnLongClickListener {
            onLongPress(it as TextView)
        }
    }
}
