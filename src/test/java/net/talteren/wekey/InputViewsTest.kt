/*
 * Tests each input view that WeKeyIME chooses: the alternatives row, the e-mail helpers, the
 * number pad, and the symbol pad toggled by the SYM key. Each test taps cells found by their text
 * and then checks the field's text.
 */
package net.talteren.wekey

import android.text.InputType
import android.view.KeyEvent
import android.widget.GridView
import net.talteren.wekey.ui.CharactersView
import net.talteren.wekey.ui.EmailView
import net.talteren.wekey.ui.NumPadView
import net.talteren.wekey.ui.SymPadView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputViewsTest {
    private val host = ImeHost()

    /**
     * Reads only the visible cells of the alternatives row, so an empty list means that nothing is
     * offered.
     */
    private fun alternatives() = host.row(host.find<CharactersView>()!!, R.id.charactersView).map { it.text.toString() }

    @Test
    fun theAlternativesOfTheLastCharacterReplaceIt() {
        host.start()
        host.type("e")
        assertEquals("èéêëēėę".map { it.toString() }, alternatives())
        // Tapping an alternative replaces the typed "e" rather than adding to it.
        host.tap(host.find<CharactersView>()!!, R.id.charactersView, "é")
        assertEquals("é", host.text())
        host.type(" E")
        // A capital letter gets its own capital alternatives.
        assertEquals("ÈÉÊËĒĖĘ".map { it.toString() }, alternatives())
        host.type("?")
        assertEquals(".,?!;:¿¡".map { it.toString() }, alternatives())
        host.type("x")
        // A character with no alternatives leaves no visible cells.
        assertEquals(listOf<String>(), alternatives())
    }

    @Test
    fun anEmailFieldOffersItsHelpers() {
        host.start(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        host.type("bob")
        val helpers = host.row(host.find<EmailView>()!!, R.id.emailHelpers).map { it.text.toString() }
        // The expected helpers come from one comma-separated string resource.
        assertEquals(host.ime.getString(R.string.email_helper).split(", "), helpers)
        host.tap(host.find<EmailView>()!!, R.id.emailHelpers, "@gmail.com")
        assertEquals("bob@gmail.com", host.text())
    }

    private fun tapCell(grid: GridView, text: String) {
        // Finds the adapter position whose item text matches, then clicks it with no view.
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it).toString() == text }
        grid.performItemClick(null, position, position.toLong())
    }

    @Test
    fun aNumberFieldShowsTheNumberPad() {
        host.start(InputType.TYPE_CLASS_PHONE)
        val pad = host.find<NumPadView>()!!.findViewById<GridView>(R.id.numPad)!!
        // The pad has one cell for each character of the numpad string.
        assertEquals(host.ime.getString(R.string.numpad).length, pad.adapter.count)
        tapCell(pad, "+")
        tapCell(pad, "4")
        assertEquals("+4", host.text())
    }

    @Test
    fun theSymKeyTogglesTheSymbolPad() {
        host.start()
        val sym = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SYM)
        host.ime.onKeyDown(KeyEvent.KEYCODE_SYM, sym)
        tapCell(host.find<SymPadView>()!!.findViewById(R.id.symPad)!!, "&")
        assertEquals("&", host.text())
        // A second SYM press returns to the characters view.
        host.ime.onKeyDown(KeyEvent.KEYCODE_SYM, sym)
        assertNotNull(host.find<CharactersView>())
    }
}
