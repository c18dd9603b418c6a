/*
 * Holds one typed word with its language tag, counters and range, and derives the cleaned form
 * used as the stored key, plus whether the word ends a sentence.
 */
package net.talteren.wekey

import android.util.Patterns

class WordModel(
        val id: Int = 0,

        val languageTag: String,

        val word: String,

        val appearances: Int = 0,

        val textStart: Int = 0,

        val sentenceStart: Int = 0,

        val range: IntRange = 0..0,
) {
    val isLastWordOfSentence: Boolean
        get() = ".!?".contains(word.last())

    val clean: String get() {
        // Example: "(hi-)" first loses the brackets, then the dash, giving "hi".
        val cleanedWord = word.trim(*".,;:!?\"'«»“”‘’()[]{}<>…".toCharArray())
        // phone numbers and e-mail addresses are kept as they are
        if (Patterns.PHONE.matcher(cleanedWord).matches() || Patterns.EMAIL_ADDRESS.matcher(cleanedWord).matches()) {
            return cleanedWord
        }
        return cleanedWord.trim(*"-–—_*/\\|#@+&%$~^=`".toCharArray())
    }
}
