/*
 * Stores words and ordered word pairs per language tag in SQLite and answers ranked suggestion
 * queries from them. The write methods upsert counters: addWord bumps a word's row, and
 * addRelation then links two already stored words by looking up their ids from cleaned text. Each
 * read method runs a ranked SELECT, sometimes narrowed by a prefix LIKE, and hands the cursor to
 * createSetFromCursor, which collects the first column in order and closes it. onOpen turns on
 * case-sensitive LIKE and foreign keys for writable connections.
 */
package net.talteren.wekey

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The IME instance is the Context for the helper and for deleting the database file in nuke.
 */
class WekeyDbHelper(private val weKeyIME: WeKeyIME) : SQLiteOpenHelper(weKeyIME, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "wekey.db"
    }

    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        if (db != null) {
            if (db.isReadOnly) {
                return
            }
            db.rawQuery("PRAGMA case_sensitive_like = 1;", null).close()
            db.rawQuery("PRAGMA foreign_keys = ON;", null).close()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // One row per (language_tag, word) pair; appearances, text_start and sentence_start are
        // counters that addWord accumulates.
        val wordSql = listOf(
                "CREATE TABLE IF NOT EXISTS `word`(",
                "`id` INTEGER NOT NULL PRIMARY KEY,",
                "`language_tag` VARCHAR(10) NOT NULL,",
                "`word` VARCHAR(100) NOT NULL,",
                "`appearances` INT NOT NULL DEFAULT 0,",
                "`text_start` INT NOT NULL DEFAULT 0,",
                "`sentence_start` INT NOT NULL DEFAULT 0,",
                "UNIQUE (`language_tag`, `word`)",
                ");"
        ).joinToString("\n")
        // Each row is an ordered pair of word ids; deleting either word cascades to its relations
        // when foreign keys are on.
        val relationSql = listOf(
                "CREATE TABLE IF NOT EXISTS `relation`(",
                "`left_word` INTEGER NOT NULL,",
                "`right_word` INTEGER NOT NULL,",
                "`appearances` INT NOT NULL DEFAULT 0,",
                "UNIQUE (`left_word`, `right_word`),",
                "FOREIGN KEY (`left_word`) REFERENCES `word`(`id`) ON DELETE CASCADE,",
                "FOREIGN KEY (`right_word`) REFERENCES `word`(`id`) ON DELETE CASCADE",
                ");"
        ).joinToString("\n")

        db.execSQL(wordSql)
        db.execSQL(relationSql)
    }

    /**
     * Drops the word table and reruns onCreate; because onCreate uses IF NOT EXISTS, any table
     * still present is kept as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS `word`;")
        onCreate(db)
    }

    /**
     * Downgrades take the same drop-and-recreate path.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Reads column 0 of each row into a Kotlin mutable set, which keeps insertion order, so the
     * SQL ranking survives iteration; an empty cursor yields an empty set, and the cursor is
     * closed here, so callers must not reuse it.
     */
    private fun createSetFromCursor(cursor: Cursor): Set<String> {
        val set = mutableSetOf<String>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val word = cursor.getString(0)
                set.add(word)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return set
    }

    /**
     * Matches on the raw word text rather than clean, plus the language tag; with foreign keys on,
     * the cascade removes every relation that references the deleted row.
     */
    fun deleteWord(word: WordModel) {
        val compiled = writableDatabase.compileStatement(listOf(
                "DELETE FROM `word`",
                "WHERE `word` = ?",
                "AND `language_tag` = ?"
        ).joinToString("\n"))
        compiled.bindString(1, word.word)
        compiled.bindString(2, word.languageTag)
        compiled.executeInsert()
        compiled.close()
    }

    /**
     * Upsert keyed on the cleaned text: a new row starts with appearances 0, so the counter
     * records repeats after the first sighting. Example: adding "The" with textStart 1 and then
     * again with textStart 0 leaves appearances 1 and text_start 1.
     */
    fun addWord(word: WordModel) {
        val compiled = writableDatabase.compileStatement(listOf(
                "INSERT INTO `word` (`word`, `language_tag`, `text_start`, `sentence_start`)",
                "VALUES (?, ?, ${word.textStart}, ${word.sentenceStart})",
                "ON CONFLICT (`language_tag`, `word`)",
                "DO UPDATE SET",
                "`appearances`=`appearances` + 1,",
                "`text_start`=`text_start` + ${word.textStart},",
                "`sentence_start`=`sentence_start` + ${word.sentenceStart}",
        ).joinToString("\n"))
        compiled.bindString(1, word.clean)
        compiled.bindString(2, word.languageTag)

        compiled.executeInsert()
        compiled.close()
    }

    /**
     * Insert new relation or increment appearances.
     *
     * Note: Relation between left word and right word will always only have one row in the
     * database table and increase that row's appearances instead of adding new relation.
     */
    fun addRelation(leftWord: WordModel, rightWord: WordModel) {
        // Each subselect yields NULL when its word has no row for that tag, which violates NOT
        // NULL and makes executeInsert throw, so addWord must have run for both words first.
        val compiled = writableDatabase.compileStatement(
                listOf(
                        "INSERT INTO `relation` (`left_word`, `right_word`)",
                        "VALUES (",
                        "(SELECT `id` FROM `word` WHERE `word` = ? AND `language_tag` = ?),",
                        "(SELECT `id` FROM `word` WHERE `word` = ? AND `language_tag` = ?)",
                        ")",
                        "ON CONFLICT (`left_word`, `right_word`)",
                        "DO UPDATE SET",
                        "`appearances`=`appearances` + 1",
                ).joinToString("\n")
        )

        compiled.bindString(1, leftWord.clean)
        compiled.bindString(2, leftWord.languageTag)
        compiled.bindString(3, rightWord.clean)
        compiled.bindString(4, rightWord.languageTag)

        compiled.executeInsert()
        compiled.close()
    }

    /**
     * Delete the whole database.
     */
    fun nuke() {
        // Deletes the wekey.db file through the IME's Context, discarding all words and relations.
        weKeyIME.deleteDatabase(DATABASE_NAME)
    }

    /**
     * Ranks by how often a word opened a text, breaking ties by sentence starts and then
     * appearances. Example: A with text_start 2 and sentence_start 1, and B with text_start 2 and
     * sentence_start 5, tie on the first key, so B comes before A.
     */
    fun getTextStarters(languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT `word`",
                        "FROM `word`",
                        "WHERE `language_tag` = ?",
                        "ORDER BY",
                        "`text_start` DESC,",
                        "`sentence_start` DESC,",
                        "`appearances` DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(languageTag, limit.toString())
        )
        return createSetFromCursor(cursor)
    }

    fun getTextStartersLike(like: WordModel, languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT `word`",
                        "FROM `word`",
                        "WHERE `word` LIKE ?",
                        "AND `language_tag` = ?",
                        "ORDER BY",
                        "`text_start` DESC,",
                        "`sentence_start` DESC,",
                        "`appearances` DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(like.word + "%", languageTag, limit.toString())
        )
        return createSetFromCursor(cursor)
    }

    /**
     * Ignores text_start and ranks by sentence starts, then appearances.
     */
    fun getSentenceStarters(languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT `word`",
                        "FROM `word`",
                        "WHERE `language_tag` = ?",
                        "ORDER BY",
                        "`sentence_start` DESC,",
                        "`appearances` DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(languageTag, limit.toString())
        )
        return createSetFromCursor(cursor)
    }

    /**
     * Prefix-filtered form of getSentenceStarters, with the LIKE pattern built from like.word.
     */
    fun getSentenceStartersLike(like: WordModel, languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT `word`",
                        "FROM `word`",
                        "WHERE `word` LIKE ?",
                        "AND `language_tag` = ?",
                        "ORDER BY",
                        "`sentence_start` DESC,",
                        "`appearances` DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(like.word + "%", languageTag, limit.toString())
        )
        return createSetFromCursor(cursor)
    }

    /**
     * rw is the candidate next word, lw the previous word and r the pair linking them; ranking is
     * by pair count, then the candidate's overall count. Only rw's language tag is filtered, so lw
     * rows with the same text under other tags also contribute, and because createSetFromCursor
     * drops repeated candidates, fewer than limit strings may come back.
     */
    fun getNextWords(previousWord: WordModel, languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT rw.word",
                        "FROM `word` AS `rw`",
                        "INNER JOIN `relation` AS `r`",
                        "ON rw.id = r.right_word",
                        "INNER JOIN `word` AS `lw`",
                        "ON r.left_word = lw.id",
                        "WHERE lw.word = ?",
                        "AND rw.language_tag = ?",
                        "ORDER BY",
                        "r.appearances DESC,",
                        "rw.appearances DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(previousWord.clean, languageTag, limit.toString())
        )

        return createSetFromCursor(cursor)
    }

    /**
     * Adds a prefix filter on the candidate word to getNextWords; the previous word is still
     * matched by its cleaned text.
     */
    fun getNextWordsLike(like: WordModel, previousWord: WordModel, languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT rw.word",
                        "FROM `word` AS `rw`",
                        "INNER JOIN `relation` AS `r`",
                        "ON rw.id = r.right_word",
                        "INNER JOIN `word` AS `lw`",
                        "ON r.left_word = lw.id",
                        "WHERE rw.word LIKE ?",
                        "AND lw.word = ?",
                        "AND rw.language_tag = ?",
                        "ORDER BY",
                        "r.appearances DESC,",
                        "rw.appearances DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(like.word + "%", previousWord.clean, languageTag, limit.toString())
        )

        return createSetFromCursor(cursor)
    }

    /**
     * Most frequent words for the tag, ranked by appearances alone.
     */
    fun getWords(languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT `word`",
                        "FROM `word`",
                        "WHERE `language_tag` = ?",
                        "ORDER BY",
                        "`appearances` DESC",
                        "LIMIT ?"
                ).joinToString("\n"),
                arrayOf(languageTag, limit.toString())
        )
        return createSetFromCursor(cursor)
    }

    /**
     * Prefix search over all words of the tag, ordered by appearances.
     */
    fun getWordsLike(like: WordModel, languageTag: String, limit: Int): Set<String> {
        val cursor = readableDatabase.rawQuery(
                listOf(
                        "SELECT `word`",
                        "FROM `word`",
                        "WHERE `word` LIKE ?",
                        "AND `language_tag` = ?",
                        "ORDER BY",
                        "`appearances` DESC",
                        "LIMIT ?",
                ).joinToString("\n"),
                arrayOf(like.word + "%", languageTag, limit.toString())
        )
        return createSetFromCursor(cursor)
    }
}
