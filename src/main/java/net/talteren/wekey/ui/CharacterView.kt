/*
 * Shows a single character in a text view and, on a tap, passes that text to the service's
 * replaceLastCharacters with a count of 1.
 */
package net.talteren.wekey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import android.widget.TextView
import net.talteren.wekey.R
import net.talteren.wekey.WeKeyIME

class CharacterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    private var textView: TextView? = null

    fun setText(character: Char) {
        textView?.text = character.toString()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Until inflation finishes, textView is null, so an earlier setText call changes nothing.
        textView = findViewById(R.id.character)
        textView?.setOnClickListener {
            weKey.replaceLastCharacters(textView!!.text, 1)
        }
    }
}
