/*
 * Opens the notes database once and hands the same writable SQLiteDatabase to three NoteStore
 * instances, so all three share one connection.
 */
package app.notes

import preferences.BackupSettings
import android.content.Context

class NoteStores {
    val firstStore: NoteStore
    val secondStore: NoteStore
    val thirdStore: NoteStore

    constructor(context: Context, sc: BackupSettings) {
        // writableDatabase runs NoteDatabaseHelper's onCreate or onUpgrade before returning, so
        // the schema is current before any store is built.
        val db = NoteDatabaseHelper(context, sc).writableDatabase

        firstStore = NoteStore(db)
        secondStore = NoteStore(db)
        thirdStore = NoteStore(db)
    }
}
