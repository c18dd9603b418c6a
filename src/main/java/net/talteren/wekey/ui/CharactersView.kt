/*
 * Holds one CharacterView per character of a given sequence and rebuilds that row from scratch on
 * every setAlternativeChars call.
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

class CharactersView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0) {
    /**
     * Unwraps one ContextThemeWrapper layer so the cast to WeKeyIME succeeds for a themed service
     * context; any other kind of context throws ClassCastException.
     */
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    private val characterViews: MutableList<CharacterView> = mutableListOf()

    fun setAlternativeChars(chars: CharSequence) {
        val linearLayout: LinearLayout = findViewById<View>(R.id.charactersView) as LinearLayout
        // Only views tracked in characterViews are removed, so other children of the
        // charactersView layout stay in place; an empty sequence leaves the row empty.
        for (characterView in characterViews) {
            linearLayout.removeView(characterView)
        }

        characterViews.clear()

        for (char in chars) {
            val characterView: CharacterView = inflate(context, R.layout.character, null) as CharacterView
            characterView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            characterView.setText(char)
            characterViews.add(characterView)

            linearLayout.addView(characterView)
        }
    }
}
