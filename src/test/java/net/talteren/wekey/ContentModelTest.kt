/*
 * Tests learning and suggesting by typing into fields through ImeHost, then reading the SQLite
 * tables word and relation through WekeyDbHelper. Words are learned when a field is left, so learn
 * ends by focusing a new field.
 */
package net.talteren.wekey

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of learning and suggesting, through ContentModel on fields as WeKeyIME drives it. */
@RunWith(RobolectricTestRunner::class)
class ContentModelTest {
    private val host = ImeHost()

    /**
     * Opens and closes its own helper for each query and joins each row's columns with spaces.
     */
    private fun rows(sql: String): List<String> {
        val db = WekeyDbHelper(host.ime)
        val cursor = db.readableDatabase.rawQuery(sql, null)
        val rows = mutableListOf<String>()
        while (cursor.moveToNext()) rows.add((0 until cursor.columnCount).joinToString(" ") { cursor.getString(it) })
        cursor.close()
        db.close()
        return rows
    }

    /**
     * Joins both sides of a relation to their word text, so rows read as left word, right word,
     * count.
     */
    private val relations =
        "SELECT l.word, r.word, relation.appearances FROM relation JOIN word l ON l.id = left_word JOIN word r ON r.id = right_word"

    @Test
    fun wordsTheirCountsAndNeighboursAreLearnedInTheirCleanForm() {
        host.learn("Hello, hello. Hello - world! ... Call +1-555-0100, or bob@example.com. ")
        // Each expected string gives the language tag, the word, then the three counts in the
        // order they are selected. Capitalised and lower-case forms are kept as separate words.
        assertEquals(
            listOf(
                "en-US Hello 1 1 2", "en-US hello 0 0 0", "en-US world 0 0 0", "en-US Call 0 0 1",
                "en-US +1-555-0100 0 0 0", "en-US or 0 0 0", "en-US bob@example.com 0 0 0"
            ),
            rows("SELECT language_tag, word, appearances, text_start, sentence_start FROM word ORDER BY id")
        )
        // No pair is expected for Hello and world, nor for world and Call.
        assertEquals(
            listOf("Hello hello 0", "hello Hello 0", "Call +1-555-0100 0", "+1-555-0100 or 0", "or bob@example.com 0"),
            rows(relations)
        )
    }

    @Test
    fun learnedNextWordsOfTheCleanFormComeBeforeCompletions() {
        host.learn("Hello, world. Hello world. Hello there. Wonderful weather. ")
        host.type("Hello, ")
        // After "Hello, ", the learned next words of the clean form "Hello" lead the bar.
        assertEquals(listOf("world", "there"), host.barWords().take(2))
        host.type("w")
        // After "w", the learned next word "world" comes before the completion "weather".
        assertEquals(listOf("world", "weather"), host.barWords())
    }

    @Test
    fun forgettingAWordRemovesItsRelations() {
        host.learn("Hello world. Hello there ")
        host.ime.contentModel!!.forgetWord("Hello")
        assertEquals(listOf("world", "there"), rows("SELECT word FROM word ORDER BY id"))
        // Each relation involved "Hello", so none remain.
        assertEquals(listOf<String>(), rows("SELECT left_word FROM relation"))
    }
}
