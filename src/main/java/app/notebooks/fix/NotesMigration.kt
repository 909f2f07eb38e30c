/*
 * Copies each note from the first legacy store into the app database, one note at a time, and then
 * deletes that legacy row whether or not it was copied. Notes with no title, or flagged as
 * ignored, are not copied but are still deleted. A note whose id, title and change time match an
 * existing note updates that note. Any other note is created anew. The "migrateNotes" flag is set
 * only when a fresh query finds the legacy store empty, so a run that stops partway repeats on the
 * next call.
 */
package app.notebooks.fix

import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.notes.NoteStores
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.notes2.SyncInfo
import domain.AppDatabase
import app.repository.MetadataRepository
import app.time.Timestamp
import app.ui2.MigrationFlags
import logging.Log2

class NotesMigration(
    private val legacyDb: Lazy<NoteStores>,
    private val noteStore: Lazy<AppDatabase>,
    private val noteReader: Lazy<MetadataRepository>,
    private val migrationFlags: MigrationFlags,
) {
    suspend fun migrate() {
        if (migrationFlags.isDone("migrateNotes")) {
            return
        }

        legacyDb.value.firstStore.queryNotes().forEach { legacyNote ->
            val syncState = if (legacyNote.isSynced) "synced" else "not synced"
            val deleteState = if (legacyNote.isDeleted) "deleted" else "regular"
            Log2.logger.info("Found $deleteState $syncState note with ID #${legacyNote.id}")

            // The notebook is looked up even for notes that will be ignored. If the lookup gives
            // null, the new note gets notebookId 0L.
            val notebook = noteReader.value.getNotebook(legacyNote.notebookId)

            // This null check is what makes the title!! below hold. Null legacy content is turned
            // into an empty string instead.
            if (legacyNote.title != null && !legacyNote.isIgnored) {
                // Both legacy fields are read as epoch milliseconds.
                val modifiedOn = Timestamp.fromEpochMilliseconds(legacyNote.modified)
                val changedOn = Timestamp.fromEpochMilliseconds(legacyNote.changed)

                // Construct Note object
                val newNote = Note(
                    id = legacyNote.id,
                    modifiedOn = modifiedOn,
                    changedOn = changedOn,
                    isLocked = legacyNote.isLocked,
                    notebookId = notebook?.id ?: 0L,
                    title = NoteTitle(content = legacyNote.title!!),
                    content = RawContent(legacyNote.content ?: "", null),
                    syncInfo = SyncInfo(
                        needsSync = legacyNote.needsSync,
                        synced = legacyNote.isSynced,
                        deleted = legacyNote.isDeleted,
                        deviceId = legacyNote.deviceId,
                        account = legacyNote.account,
                        lastSyncAttempt = legacyNote.lastSyncAttempt,
                    )
                )

                // First check if the note already exists
                val existingNote = noteStore.value.getNoteById(legacyNote.id)
                // An existing note with this id, title and change time is updated in place. Otherwise
                // the note is created with id 0 instead of the legacy id.
                if (existingNote != null &&
                    existingNote.title == newNote.title &&
                    existingNote.changedOn == newNote.changedOn
                ) {
                    Log2.logger.info("Note with ID #${legacyNote.id} already exists, going to update it")
                    noteStore.value.updateNote(newNote)
                } else {
                    Log2.logger.info("Going to store new note")
                    noteStore.value.createNote(
                        note = newNote.copy(id = 0)
                    )
                }
            } else {
                Log2.logger.info("Ignoring note")
            }

            // Hard delete the legacy note
            Log2.logger.info("Going to hard delete legacy note with ID #${legacyNote.id}")
            val legacyStore = legacyDb.value.firstStore
            // Builds a single-id filter. For example, legacy id 42 gives "_id IN (42)". Only one
            // id is ever joined, so no comma appears.
            val selection = "_id IN (${TextUtils.join(",", longArrayOf(legacyNote.id).toList())})"
            (legacyStore.database as SQLiteDatabase).delete("notes", selection, null)
            Log2.logger.info("Deleted legacy note with ID #${legacyNote.id}")
        }

        // The store is queried again rather than trusting the loop. If a delete did not remove a
        // row, the flag stays unset and the next call repeats the whole pass.
        if (legacyDb.value.firstStore.queryNotes().isEmpty()) {
            Log2.logger.info("Done migrating notes!")
            migrationFlags.markDone("migrateNotes")
        }
    }
}
