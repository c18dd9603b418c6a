/*
 * Tests WeKeyIME as Android binds and drives it: the manifest entry, suggestions that follow the
 * cursor, tapping and long-pressing suggestions, held DEL, and learning per language.
 */
package net.talteren.wekey

import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodInfo
import net.talteren.wekey.preferences.PreferencesActivity
import net.talteren.wekey.ui.SuggestionsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeKeyIMETest {
    private val host = ImeHost()

    @Test
    fun androidBindsTheServiceWithItsSubtypeAndSettings() {
        val app = RuntimeEnvironment.getApplication()
        val service = app.packageManager.queryIntentServices(
            Intent("android.view.InputMethod"), PackageManager.GET_META_DATA
        ).single()
        // Android only binds input methods that are guarded by this permission.
        assertEquals("android.permission.BIND_INPUT_METHOD", service.serviceInfo.permission)
        val info = InputMethodInfo(app, service)
        assertEquals(WeKeyIME::class.java.name, info.serviceName)
        assertEquals(PreferencesActivity::class.java.name, info.settingsActivity)
        // The first subtype declared for the service is en-US.
        assertEquals("en-US", info.getSubtypeAt(0).languageTag)

        assertNotNull(host.ime.contentModel)
        assertTrue(host.ime.onCreateCandidatesView() is SuggestionsView)
    }

    @Test
    fun suggestionsFollowWhereTheCursorIs() {
        host.learn("Hello world. Hello there. Goodbye world. ")
        // At the start of a field, the bar offers words that began learned sentences.
        assertEquals(listOf("Hello", "Goodbye"), host.barWords().take(2))
        host.type("Hello ")
        assertEquals(listOf("world", "there"), host.barWords().take(2))
        host.type("world. ")
        // After the end of a sentence, the sentence starter "Hello" leads the bar again.
        assertEquals("Hello", host.barWords().first())
        host.type("Goo")
        assertEquals(listOf("Goodbye"), host.barWords())
        // The test expects the toast, since a spell checker is not available under Robolectric.
        assertEquals(
            host.ime.getString(R.string.spell_checker_disabled), ShadowToast.getTextOfLatestToast()
        )
    }

    @Test
    fun tappingASuggestionReplacesTheWordUnderTheCursor() {
        host.learn("Hello world ")
        host.type("Hello wo")
        // The tap replaces the partial word "wo" and adds a space.
        host.tap(host.bar, R.id.suggestionsView, "world")
        assertEquals("Hello world ", host.text())
    }

    @Test
    fun longPressingASuggestionForgetsIt() {
        host.learn("Hello world ")
        val slot = host.row(host.bar, R.id.suggestionsView).first { it.text == "Hello" }
        slot.performLongClick()
        // Long-pressing a slot hides its parent cell.
        assertEquals(View.GONE, (slot.parent as View).visibility)
        assertEquals("The word has been forgotten", ShadowToast.getTextOfLatestToast())
        host.start()
        // The new field's bar no longer offers the forgotten word.
        assertEquals(listOf("world"), host.barWords())
    }

    @Test
    fun finishingInputLearnsTheWordsInTheirCleanForm() {
        host.learn("\"Hello,\" said the (cat). ")
        // Quotes, commas, parentheses and periods are stripped before the words are learned.
        assertEquals(setOf("Hello", "said", "the", "cat"), host.barWords().toSet())
    }

    @Test
    fun holdingDelClearsTheLastSequence() {
        host.start()
        host.type("Hello world")
        val down = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0)
        // The first press has a repeat count of 0, so it goes to the superclass, which does not
        // consume it.
        assertFalse(host.ime.onKeyDown(KeyEvent.KEYCODE_DEL, down))
        // A repeat count of 1 with the long-press flag makes the held event that clears the last
        // sequence.
        val held = KeyEvent.changeTimeRepeat(down, 500, 1, KeyEvent.FLAG_LONG_PRESS)
        assertTrue(host.ime.onKeyDown(KeyEvent.KEYCODE_DEL, held))
        // "world" was the last sequence, so the text becomes "Hello ".
        assertEquals("Hello ", host.text())
        // Reports the new selection, coming from the old position 11, so that the model sees the
        // cursor after "Hello ".
        host.report(11)
        host.ime.onKeyDown(KeyEvent.KEYCODE_DEL, held)
        // Now the trailing space is the last sequence.
        assertEquals("Hello", host.text())
        host.type(" world")
        host.field.setSelection(9)
        host.report(11)
        host.ime.onKeyDown(KeyEvent.KEYCODE_DEL, held)
        // With the cursor at 9 in "Hello world", the sequence before it, "wor", is cleared,
        // leaving "Hello ld".
        assertEquals("Hello ld", host.text())
    }

    @Test
    fun wordsAreLearnedAndSuggestedPerLanguage() {
        // Words learned under de-DE are stored with that language.
        host.method().changeInputMethodSubtype(host.setSubtype("de-DE"))
        host.learn("Hallo Welt ")
        assertEquals(listOf("Hallo", "Welt"), host.barWords())
        host.method().changeInputMethodSubtype(host.setSubtype("en-US"))
        host.start()
        // Under en-US, none of the de-DE words are suggested.
        assertEquals(listOf<String>(), host.barWords())
    }
}
