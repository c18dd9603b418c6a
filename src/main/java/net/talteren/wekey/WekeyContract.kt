/*
 * Column and table names for the SQLite schema: a word table with counts and start flags, and a
 * relation table linking a left word to a right word.
 */
package net.talteren.wekey

import android.provider.BaseColumns

object WekeyContract {

    /* Defines the table contents */
    object WordEntry : BaseColumns {
        const val TABLE_NAME = "word"
        const val COLUMN_NAME_WORD = "word"
        const val COLUMN_NAME_APPEARANCES = "appearances"
        const val COLUMN_NAME_TEXT_START = "text_start"
        const val COLUMN_NAME_SENTENCE_START = "sentence_start"
    }

    /* Defines the table contents */
    object RelationEntry : BaseColumns {
        const val TABLE_NAME = "relation"
        const val COLUMN_NAME_LEFT_WORD = "left_word"
        const val COLUMN_NAME_RIGHT_WORD = "right_word"
        /**
         * Same column name as the word table's appearances column, but a count kept per word pair.
         */
        const val COLUMN_NAME_APPEARANCE = "appearances"
    }
}
