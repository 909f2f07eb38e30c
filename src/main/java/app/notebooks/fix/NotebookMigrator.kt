/*
 * Moves notebooks from the legacy notebook table into the Room database one row at a time, and
 * hard-deletes each legacy row whether or not it was copied. The flag is set only when the legacy
 * table is empty afterwards, so any rows left behind make the next call run again.
 */
package app.notebooks.fix

import android.text.TextUtils
import app.entities.PaprikaFolder
import app.notes.NoteStores
import app.repository.NotebooksDb
import app.ui2.MigrationFlags
import logging.Log2
import nl.prinelia.notes.database.NotesRoomDb

class NotebookMigrator(
    private val database: Lazy<NoteStores>,
    private val notebookRepo: Lazy<NotebooksDb>,
    private val roomDb: Lazy<NotesRoomDb>,
    private val migrationFlags: MigrationFlags,
) {

    suspend fun migrateNotebooks() {
        if (migrationFlags.isDone("migrateNotebooks")) {
            return
        }

        for (notebook in database.value.notebookStore.allNotebooks()) {
            // A parentId of 0 is logged as a top-level notebook and any other value as a child;
            // the value is used only for this log line.
            val hierarchy = if (notebook.parentId == 0L) "parent" else "child"
            val lockState = if (notebook.locked) "locked" else "unlocked"
            val syncState = if (notebook.synced) "synced" else "not synced"
            val status = if (notebook.deleted) "deleted" else "regular"
            Log2.logger.info("Found $status $syncState $lockState $hierarchy notebook with ID #${notebook.id}")

            // Check if notebook is already present in the database
            val notebookDao = roomDb.value.notebookDao()
            // Duplicates are matched on title plus parent, not on id, so a legacy notebook whose
            // title already exists under the same parent is not copied.
            val matching = notebookDao.findByTitleAndParent(notebook.title, notebook.parentId)

            if (notebook.deleted) {
                Log2.logger.info("Not going to migrate deleted notebook")
            } else if (matching == null) {
                // The legacy id is kept, so the copied parentId values still refer to the same
                // ids. deleted is always false here, because deleted notebooks took the branch
                // above.
                val new = PaprikaFolder(
                    notebook.id,
                    notebook.title,
                    notebook.locked,
                    notebook.parentId,
                    notebook.color,
                    notebook.sortOrder,
                    notebook.synced,
                    notebook.deleted,
                    notebook.createdAt,
                    notebook.remoteId,
                )
                notebookRepo.value.insertPaprikaFolder(new)
                Log2.logger.info("Stored new notebook")
            } else {
                Log2.logger.warn("Not going to migrate notebook that's already stored in the database")
            }

            // Hard delete from old db
            Log2.logger.info("Going to hard delete legacy notebook with ID #${notebook.id}")
            val notebookStore = database.value.notebookStore
            // With one id the join yields a single value, for example "_id IN (42)", so exactly
            // that row is removed. Deleted and duplicate notebooks are removed here as well.
            notebookStore.db.delete("notebooks", "_id IN (${TextUtils.join(",", listOf(notebook.id))})", null)
            Log2.logger.info("Deleted legacy notebook with ID #${notebook.id}")
        }

        // Reading the table again confirms that every delete took effect before the step is
        // recorded as done.
        if (database.value.notebookStore.allNotebooks().isEmpty()) {
            Log2.logger.info("Done migrating notebooks!")
            migrationFlags.markDone("migrateNotebooks")
        }
    }
}
