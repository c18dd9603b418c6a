/*
 * An input method service that chooses an input view from the focused field's input type and keeps
 * a suggestion bar on screen. It feeds cursor moves to a ContentModel, which is built in onCreate
 * and produces the suggestions. On each start of the input view, the layout for the field is
 * inflated again and the model gets the initial selection. Each selection update sets the cursor,
 * asks for suggestions and, when the cursor is at the end, gives the character view the
 * alternatives of the last character. When input finishes, the model learns the words and is
 * cleared. The public methods at the end write text into the editor and show words in the bar.
 */
package net.talteren.wekey

import android.inputmethodservice.InputMethodService
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import android.widget.Toast
import net.talteren.wekey.ui.CharactersView
import net.talteren.wekey.ui.SuggestionsView
import net.talteren.wekey.ui.SymPadView

class WeKeyIME : InputMethodService() {
    /**
     * Null until onCreate runs, so every use below goes through a null-safe call.
     */
    var contentModel: ContentModel? = null

    private var suggestionsView: SuggestionsView? = null
    /**
     * Holds the last inflated input view, so that selection updates and the SYM key can check
     * which kind of view is shown.
     */
    private var inputView: View? = null

    override fun onCreate() {
        super.onCreate()
        contentModel = ContentModel(this)
    }

    /**
     * The views unwrap exactly this one theme layer to reach the service.
     */
    private fun inflate(layout: Int): View =
        LayoutInflater.from(ContextThemeWrapper(this, R.style.Theme_WeKey)).inflate(layout, null)

    /**
     * The input view a field calls for: a number pad, e-mail helpers, or the alternative characters.
     */
    private fun fieldLayout(editorInfo: EditorInfo?): Int {
        // A null editorInfo counts as TYPE_NULL, whose class bits are zero, so it gets the
        // characters layout.
        val inputType = editorInfo?.inputType ?: InputType.TYPE_NULL
        // Example: TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_EMAIL_ADDRESS gives the text class here,
        // then the e-mail variation below, and so R.layout.email.
        return when (inputType and InputType.TYPE_MASK_CLASS) {
            InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE -> R.layout.numpad
            InputType.TYPE_CLASS_TEXT -> when (inputType and InputType.TYPE_MASK_VARIATION) {
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS -> R.layout.email
                else -> R.layout.characters
            }
            else -> R.layout.characters
        }
    }

    override fun onCreateInputView(): View = showLayout(fieldLayout(currentInputEditorInfo))

    private fun showLayout(layout: Int): View = inflate(layout).also { inputView = it }

    override fun onCreateCandidatesView(): View =
        (inflate(R.layout.suggestions) as SuggestionsView).also { suggestionsView = it }

    // The bar and the input view are used with a hardware keyboard too.
    override fun onEvaluateInputViewShown(): Boolean = true

    // The suggestion bar stays shown with the window.
    override fun getCandidatesHiddenVisibility(): Int = View.VISIBLE

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(editorInfo, restarting)
        // A fresh view is inflated on every start, replacing the one from onCreateInputView, so
        // moving from a text field to a phone field brings up the number pad.
        setInputView(showLayout(fieldLayout(editorInfo)))
        contentModel?.apply {
            setCursorPosition(editorInfo?.initialSelStart, editorInfo?.initialSelEnd)
            provideSuggestions()
        }
    }

    override fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int,
        candidatesStart: Int, candidatesEnd: Int
    ) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        val model = contentModel ?: return
        // The cursor is set before suggestions are asked for, so they follow the new position.
        model.setCursorPosition(newSelStart, newSelEnd)
        model.provideSuggestions()
        if (model.isCursorAtTheEnd) {
            (inputView as? CharactersView)?.setAlternativeChars(alternativeChars(model.lastChar))
        }
    }

    /**
     * The characters that may stand in for [char]: its accented and related forms, or the other
     * punctuation marks.
     */
    private fun alternativeChars(char: Char?): String {
        val name = when {
            char == null -> return ""
            // The resource name is built from the character: 'e' gives "e_chars" and 'E' gives
            // "e_cap_chars". Every punctuation mark shares "punctuation_mark_chars".
            getString(R.string.chars_with_alternative).contains(char) -> "${char}_chars"
            getString(R.string.cap_chars_with_alternative).contains(char) -> "${char.lowercaseChar()}_cap_chars"
            getString(R.string.punctuation_mark_chars).contains(char) -> "punctuation_mark_chars"
            else -> return ""
        }
        // Each character listed in the three strings above needs a string resource with the
        // matching name.
        return getString(resources.getIdentifier(name, "string", packageName))
    }

    override fun onFinishInput() {
        super.onFinishInput()
        contentModel?.apply {
            // learnWords runs on the finished field's content before clear resets the model.
            learnWords()
            clear()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when {
            // Held DEL: the long press clears the last sequence; the repeats do not delete on.
            keyCode == KeyEvent.KEYCODE_DEL && event.repeatCount > 0 ->
                if (event.isLongPress) contentModel?.clearLastSequence()
            // SYM goes from the symbol pad back to the field's own layout, and from any other view
            // to the symbol pad.
            keyCode == KeyEvent.KEYCODE_SYM -> setInputView(
                showLayout(if (inputView is SymPadView) fieldLayout(currentInputEditorInfo) else R.layout.sympad)
            )
            else -> return super.onKeyDown(keyCode, event)
        }
        // Both handled cases are consumed, including held DEL repeats that are not long presses,
        // so holding DEL does not keep deleting.
        return true
    }

    override fun onCurrentInputMethodSubtypeChanged(newSubtype: InputMethodSubtype) {
        super.onCurrentInputMethodSubtypeChanged(newSubtype)
        // The spell checker is restarted so that it follows the new subtype.
        contentModel?.restartSpellChecker()
    }

    fun displaySuggestions(words: Set<String>) {
        // The view is given its own mutable copy of the set.
        suggestionsView?.showSuggestions(words.toMutableSet())
    }

    fun notifyAbsenceOfSpellChecker() {
        Toast.makeText(this, R.string.spell_checker_disabled, Toast.LENGTH_SHORT).show()
    }

    /**
     * The [count] characters before the cursor become [text].
     */
    fun replaceLastCharacters(text: CharSequence, count: Int) {
        currentInputConnection?.apply {
            // The batch makes the editor see the delete and the commit as one change. With the
            // text "Hello wo", a count of 2 and the text "world " give "Hello world ".
            beginBatchEdit()
            deleteSurroundingText(count, 0)
            // A newCursorPosition of 1 leaves the cursor just after the committed text.
            commitText(text, 1)
            endBatchEdit()
        }
    }

    fun append(text: CharSequence) {
        currentInputConnection?.commitText(text, 1)
    }
}
