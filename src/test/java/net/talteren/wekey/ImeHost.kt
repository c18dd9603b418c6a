package net.talteren.wekey

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Does the host's part for WeKeyIME under Robolectric, as Android does it: the subtype, the input
 * connection of a focused field, the views, and the selection updates that an editor reports.
 */
class ImeHost(languageTag: String = "en-US") {
    private val app = RuntimeEnvironment.getApplication()
    val ime: WeKeyIME
    lateinit var field: EditText
    lateinit var bar: View

    init {
        setSubtype(languageTag)
        ime = Robolectric.buildService(WeKeyIME::class.java).create().get()
    }

    fun setSubtype(languageTag: String): InputMethodSubtype =
        InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag(languageTag).build().also {
            shadowOf(app.getSystemService(InputMethodManager::class.java)).setCurrentInputMethodSubtype(it)
        }

    fun method() = ime.onCreateInputMethodInterface() as InputMethod

    /**
     * Focuses a new field: input starts (finishing the last one's); the window's views are created
     * on the first start only, as Android does; then the input view starts.
     */
    fun start(inputType: Int = InputType.TYPE_CLASS_TEXT): EditText {
        field = EditText(app).apply { this.inputType = inputType }
        val editorInfo = EditorInfo()
        method().startInput(field.onCreateInputConnection(editorInfo)!!, editorInfo)
        if (!::bar.isInitialized) {
            ime.setInputView(ime.onCreateInputView())
            bar = ime.onCreateCandidatesView()
            ime.setCandidatesView(bar)
        }
        ime.onStartInputView(editorInfo, false)
        return field
    }

    /** Reports the field's selection to the IME, as the editor does after each change. */
    fun report(oldSelection: Int) =
        ime.onUpdateSelection(oldSelection, oldSelection, field.selectionStart, field.selectionEnd, -1, -1)

    /** Types [text] one character at a time through the IME's input connection. */
    fun type(text: String) = text.forEach {
        val old = field.selectionStart
        ime.currentInputConnection.commitText(it.toString(), 1)
        report(old)
    }

    /** Types [text] in a field and focuses a new one: the first one's words are learned. */
    fun learn(text: String) {
        start()
        type(text)
        start()
    }

    fun text() = field.text.toString()

    /** The words the suggestion bar shows. */
    fun barWords(): List<String> = row(bar, R.id.suggestionsView).map { it.text.toString() }

    /** The shown items of a row (the bar, the alternatives, the e-mail helpers) under [root]. */
    fun row(root: View, rowId: Int): List<TextView> {
        val layout = root.findViewById<LinearLayout>(rowId)!!
        return (0 until layout.childCount).map { layout.getChildAt(it) }
            .filter { it.visibility == View.VISIBLE }
            .map { (it as LinearLayout).getChildAt(0) as TextView }
    }

    fun tap(root: View, rowId: Int, text: String) = row(root, rowId).first { it.text == text }.performClick()

    /** The view of class [T] that the IME's window holds now, if any. */
    inline fun <reified T : View> find(): T? = find(ime.window.window!!.decorView, T::class.java)

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }
}
