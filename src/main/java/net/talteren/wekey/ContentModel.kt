/*
 * Keeps a word-by-word model of the text in the current input field and turns it into suggestions
 * for WeKeyIME. setCursorPosition re-reads the text, splits it on whitespace into wordModels, and
 * records which word, if any, the cursor touches; call it before any other method so these fields
 * match the text. provideSuggestions then decides whether the cursor is at the text start, a
 * sentence start or after a word, and queries WekeyDbHelper for that case. If there are too few
 * database results, the spell checker is asked and the answer is shown asynchronously through
 * onGetSentenceSuggestions. The suggestions set is shared between the request and that callback.
 */
package net.talteren.wekey

import android.content.Context
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.view.textservice.SentenceSuggestionsInfo
import android.view.textservice.SpellCheckerSession
import android.view.textservice.SuggestionsInfo
import android.view.textservice.TextInfo
import android.view.textservice.TextServicesManager
import android.widget.Toast
import java.util.Locale

class ContentModel(private val weKeyIME: WeKeyIME) :
    SpellCheckerSession.SpellCheckerSessionListener {
    /**
     * Selection bounds from the last setCursorPosition call; they are equal when nothing is
     * selected.
     */
    private var cursorPositionStart = 0
    private var cursorPositionEnd = 0
    /**
     * Whitespace-separated words of the text in order of position, rebuilt on every
     * setCursorPosition.
     */
    private val wordModels = mutableListOf<WordModel>()
    private val suggestions = mutableSetOf<String>() // to avoid repetition
    private var spellCheckerSession: SpellCheckerSession? = null
    /**
     * Index into wordModels of the word whose range contains the cursor or ends right before it;
     * null when the cursor is in whitespace.
     */
    private var wordIndex: Int? = null

    init {
        startSpellCheckerSession()
    }

    // Listener methods

    override fun onGetSuggestions(suggestionsInfos: Array<out SuggestionsInfo>?) {
        // Not used
    }

    override fun onGetSentenceSuggestions(results: Array<out SentenceSuggestionsInfo>?) {
        // Only the first sentence's first SuggestionsInfo is read. Its entries are merged into the
        // database words already placed in suggestions, and the set drops duplicates before
        // display.
        results?.first()?.let { resultsFirst ->
            val firstSuggestionsInfo = resultsFirst.getSuggestionsInfoAt(0)
            for (i in 0 until firstSuggestionsInfo.suggestionsCount) {
                suggestions.add(firstSuggestionsInfo.getSuggestionAt(i))
            }
            if (suggestions.isNotEmpty()) {
                weKeyIME.displaySuggestions(suggestions)
            }
            // Cleared after each display so that the next request starts from its own database
            // words.
            suggestions.clear()
        }
    }

    // Getters

    private val inputConnection: InputConnection?
        get() = weKeyIME.currentInputConnection

    private val text: CharSequence?
        get() = inputConnection?.getExtractedText(ExtractedTextRequest(), InputConnection.GET_TEXT_WITH_STYLES)?.text

    private val languageTag: String
        get() {
            val imm = weKeyIME.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Read from the active subtype on every access, so it follows language switches.
            return imm.currentInputMethodSubtype!!.languageTag
        }

    /**
     * If the cursor overlaps with a word, return it. Otherwise return null.
     */
    private val currentWord: WordModel?
        get() = wordIndex?.let { wordModels[it] }

    /**
     * If the cursor overlaps with a word, return the previous word. Otherwise return the last word before the cursor.
     */
    private val previousWord: WordModel?
        get() =
            wordIndex?.let {
                // For the first word the let yields null, so the result falls back to
                // lastWordBeforeCursor.
                if (it > 0) wordModels[it - 1] else null
            }
                ?: lastWordBeforeCursor

    /**
     * Return the last word that ends before the cursor.
     */
    private val lastWordBeforeCursor: WordModel?
        get() {
            var word: WordModel? = null
            // Stops at the first word that reaches the cursor. For "hi there" with the cursor at
            // 4, "hi" (last index 1) is kept and "there" (last index 7) ends the loop.
            for (w in wordModels) {
                when {
                    w.range.last < cursorPositionStart -> word = w
                    else -> break
                }
            }
            return word
        }

    private val textStart: Boolean
        get() {
            return wordIndex?.let {
                wordModels[it].textStart == 1
            } ?: run {
                // With no current word, this is true unless some word begins at or before the
                // cursor: "  hello" with the cursor at 0 counts as text start.
                !(wordModels.isNotEmpty() && wordModels.first().range.first <= cursorPositionStart)
            }
        }

    private val sentenceStart: Boolean
        get() {
            return wordIndex?.let {
                wordModels[it].sentenceStart == 1
            } ?: run {
                // True when no word precedes the cursor (null) or when the preceding word ends a
                // sentence.
                lastWordBeforeCursor?.isLastWordOfSentence != false
            }
        }

    val lastChar: Char?
        get() = text?.lastOrNull()

    val isCursorAtTheEnd: Boolean
        get() {
            val t = text
            return t != null && cursorPositionStart == t.length
        }

    // Under the hood. Helper functions

    /**
     * Use `SpellCheckerSession` to access spelling suggestions.
     */
    private fun complimentWithSpellChecker(words: Set<String>) {
        val word = currentWord
        // The spell checker is only consulted for a current word of at least 3 characters when the
        // database gave fewer than NUM_OF_SUGGESTIONS words. For example, "helo" with 3 database
        // hits seeds suggestions with those 3, and the display waits for the callback.
        if (word != null && word.word.length >= 3 && words.size < NUM_OF_SUGGESTIONS) {
            spellCheckerSession?.let { ss ->
                suggestions.addAll(words)
                ss.getSentenceSuggestions(
                    arrayOf(
                        TextInfo(word.word)
                    ),
                    NUM_OF_SUGGESTIONS
                )
            } ?: run {
                weKeyIME.notifyAbsenceOfSpellChecker()
                weKeyIME.displaySuggestions(words)
            }
        } else {
            weKeyIME.displaySuggestions(words)
        }
    }

    /**
     * Replaces the characters in [start, end) with sequence in one batch edit, commits it, and
     * leaves the cursor after the new text.
     */
    private fun composeText(start: Int, end: Int, sequence: CharSequence) {
        inputConnection?.apply {
            beginBatchEdit()
            setComposingRegion(start, end)
            setComposingText(sequence, 1)
            finishComposingText()
            endBatchEdit()
        }
    }

    /**
     * Parse word and index it among the other words.
     */
    private fun indexWord(m: MatchResult): WordModel {
        val word = WordModel(
            languageTag = languageTag,
            word = m.value,
            textStart = if (wordModels.isEmpty()) 1 else 0,
            sentenceStart = if (wordModels.isNotEmpty() && !wordModels.last().isLastWordOfSentence) 0
            else 1,
            range = m.range
        )
        // The upper bound is last + 1, so a cursor right after a word still belongs to it. "hi
        // there" with the cursor at 2 selects "hi". Because words are split by whitespace, two
        // words can never both match. wordModels.size is the index this word gets once the caller
        // adds it.
        if (cursorPositionStart >= m.range.first && cursorPositionStart <= m.range.last + 1) {
            wordIndex = wordModels.size
        }
        return word
    }

    private fun startSpellCheckerSession() {
        val tsm = weKeyIME.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE) as TextServicesManager
        // Runs from init, using the locale of the current subtype rather than the system
        // spell-checker language setting.
        spellCheckerSession = tsm.newSpellCheckerSession(null, Locale.forLanguageTag(languageTag), this, false)
    }

    private fun stopSpellCheckerSession() {
        spellCheckerSession?.apply {
            cancel()
            close()
        }
        spellCheckerSession = null
    }

    private fun suggestNextWords(previousWord: WordModel) {
        val db = WekeyDbHelper(weKeyIME)
        // Next-word candidates after previousWord, narrowed by the word being typed if there is
        // one. Fewer than NUM_OF_SUGGESTIONS are topped up with completions, and the mutable set
        // removes repeats.
        val words =
            (currentWord?.let {
                db.getNextWordsLike(it, previousWord, languageTag, NUM_OF_SUGGESTIONS)
            } ?: run {
                db.getNextWords(previousWord, languageTag, NUM_OF_SUGGESTIONS)
            }).toMutableSet().also {
                if (it.size < NUM_OF_SUGGESTIONS)
                    it.addAll(completeSuggestions())
            }
        complimentWithSpellChecker(words)
        db.close()
    }

    /**
     * Use data in the database to suggest completions to the typed word.
     */
    private fun completeSuggestions(): Set<String> {
        val db = WekeyDbHelper(weKeyIME)
        val words =
            currentWord?.let {
                db.getWordsLike(it, languageTag, NUM_OF_SUGGESTIONS)
            } ?: run {
                db.getWords(languageTag, NUM_OF_SUGGESTIONS)
            }
        db.close()
        return words
    }

    /**
     * The Like queries filter by the word under the cursor; without one, general sentence starters
     * are fetched.
     */
    private fun suggestSentenceStartingWords() {
        val db = WekeyDbHelper(weKeyIME)
        val words =
            currentWord?.let {
                db.getSentenceStartersLike(it, languageTag, NUM_OF_SUGGESTIONS)
            } ?: db.getSentenceStarters(languageTag, NUM_OF_SUGGESTIONS)
        complimentWithSpellChecker(words)
        db.close()
    }

    private fun suggestTextStartingWords() {
        val db = WekeyDbHelper(weKeyIME)
        val words =
            currentWord?.let {
                db.getTextStartersLike(it, languageTag, NUM_OF_SUGGESTIONS)
            } ?: db.getTextStarters(languageTag, NUM_OF_SUGGESTIONS)
        complimentWithSpellChecker(words)
        db.close()
    }

    // Public functions

    fun applySuggestion(word: CharSequence, addSpace: Boolean = false) {
        // A word under the cursor is replaced whole, so "hel" at 0..2 becomes "hello " over [0,
        // 3). Otherwise the selection or cursor range is replaced.
        val selection: CharSequence = if (addSpace) "$word " else word
        currentWord?.apply {
            composeText(range.first, range.last + 1, selection)
        } ?: run {
            composeText(cursorPositionStart, cursorPositionEnd, selection)
        }
    }

    /**
     * Searches the whole extracted text and returns the first match, or null when the text or a
     * match is missing.
     */
    fun find(sequence: Regex): String? {
        text?.let {
            return sequence.find(it)?.value
        }
        return null
    }

    /**
     * Forget all about this word. That is, remove it from the db.
     */
    fun forgetWord(word: CharSequence) {
        // Only the language and the word are set, which is what deleteWord receives to identify
        // the entry.
        val wordModel = WordModel(
            languageTag = languageTag,
            word = word.toString(),
        )
        val db = WekeyDbHelper(weKeyIME)
        Toast.makeText(weKeyIME.applicationContext, "The word has been forgotten", Toast.LENGTH_SHORT)
            .apply {
                // The deletion and db.close happen inside apply, before the toast is shown.
                db.deleteWord(wordModel)
                db.close()
            }
            .show()
    }

    /**
     * Put the words in the content at hand in the database and learn the relations between them.
     */
    fun learnWords() {
        val db = WekeyDbHelper(weKeyIME)
        wordModels.forEachIndexed { i, word ->
            val prev: WordModel? = if (i > 0) wordModels[i - 1] else null
            if (word.clean.isNotEmpty()) {
                db.addWord(word)
                // A relation links only adjacent words whose clean forms are both non-empty, so no
                // pair is recorded across an empty one.
                if (prev != null && prev.clean.isNotEmpty()) {
                    db.addRelation(prev, word)
                }
            }
        }
        db.close()
    }

    fun provideSuggestions() {
        // Text start is checked before sentence start, and both come before the previous-word
        // case. If no previous word is found, nothing is displayed.
        when {
            textStart -> suggestTextStartingWords()
            sentenceStart -> suggestSentenceStartingWords()
            else -> previousWord?.let {
                when (it.clean.length) {
                    // A previous word with an empty clean form cannot key next-word lookups, so
                    // plain completions are used.
                    0 -> complimentWithSpellChecker(completeSuggestions())
                    else -> suggestNextWords(it)
                }
            }
        }
    }

    fun restartSpellChecker() {
        stopSpellCheckerSession()
        startSpellCheckerSession()
    }

    fun setCursorPosition(start: Int?, end: Int? = null) {
        // A null start puts the cursor at the end of the text, or at 0 when no text can be read.
        cursorPositionStart = start ?: text?.length ?: 0
        cursorPositionEnd = end ?: cursorPositionStart
        // Reset before reindexing because indexWord sets it only on a match.
        wordIndex = null
        wordModels.clear()
        text?.let {
            "\\S+".toRegex().findAll(it).forEach { m -> wordModels.add(indexWord(m)) }
        }
    }

    fun clearLastSequence() {
        val content = text ?: return
        if (content.isEmpty())
            return
        currentWord?.let {
            // Inside a word, passes the count from the word start to the cursor: "foo bar" with
            // the cursor at 7 gives 3.
            weKeyIME.replaceLastCharacters("", cursorPositionStart - it.range.first)
            return
        }
        // Outside a word, passes the number of trailing whitespace characters: "foo  " gives 2.
        weKeyIME.replaceLastCharacters("", content.length - content.trimEnd().length)
    }

    /**
     * Resets the text model only; the spell-checker session stays open.
     */
    fun clear() {
        wordModels.clear()
        suggestions.clear()
        wordIndex = null
        cursorPositionStart = 0
        cursorPositionEnd = 0
    }

    // Companion object
    private companion object {
        /**
         * Limits each database query and spell-checker request, and is the threshold below which
         * more sources are added.
         */
        private const val NUM_OF_SUGGESTIONS = 8
    }
}
