/*
 * Keeps a fixed pool of eight SuggestionView slots, created when inflation finishes. Words are
 * shown by filling and revealing the first slots and hiding the rest. The slots are never
 * recreated, so showSuggestions depends on onFinishInflate having run first.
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

class SuggestionsView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0) {
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    private val suggestionViews: MutableList<SuggestionView> = mutableListOf()
    private val numOfSuggestions: Int = 8

    override fun onFinishInflate() {
        super.onFinishInflate()

        val linearLayout: LinearLayout = findViewById<View>(R.id.suggestionsView) as LinearLayout

        for (id in 0 until numOfSuggestions) {
            val suggestionView: SuggestionView = inflate(context, R.layout.suggestion, null) as SuggestionView
            suggestionView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Slots start hidden, so the bar shows nothing until the first showSuggestions call.
            suggestionView.visibility = View.GONE
            suggestionViews.add(suggestionView)

            linearLayout.addView(suggestionView)
        }
    }


    /**
     * Passing an empty set hides every slot.
     */
    fun clear() {
        showSuggestions(mutableSetOf())
    }

    /**
     * Words past the eighth are dropped, in the set's iteration order. For example, five words
     * fill slots 0 to 4 and hide slots 5 to 7.
     */
    fun showSuggestions(words: MutableSet<String>) {
        for (i in 0 until numOfSuggestions) {
            val suggestionView: SuggestionView = suggestionViews[i]

            // If there is a suggestion available, show it, otherwise hide the suggestion view
            if (words.size > i) {
                suggestionView.setText(words.elementAt(i))
                suggestionView.visibility = View.VISIBLE
            } else {
                suggestionView.visibility = View.GONE
            }
        }
    }
}
