package nl.prinelia.notes

import jonathanfinerty.once.Once
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.PreferenceHelper
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Contains clean up tools.
 */
object SyncCleanUpUtil {

    /**
     * Marks expired trash notes as deleted and clears deleted and temporary notes,
     * at most once a day.
     *
     * @param prefs     Preference helper
     * @param db        Notes DB
     */
    @JvmStatic
    fun cleanUp(prefs: PreferenceHelper, db: NotesDb) {
        // Runs again only once a day has passed since the last markDone.
        if (Once.beenDone(TimeUnit.DAYS, 1, "cleanUpTrash")) return

        val trashed = db.notes.expiredTrashNotes
        try {
            for (note in trashed) {
                note.setDeleted(true)
                note.isSynced = false
                db.notes.save(note, true, true)
            }
        } catch (e: SaveFailedException) {
            Timber.e(e, "Failed to mark expired note as deleted")
            return
        }
        val trashed_ids = LongArray(trashed.size)
        for (i in trashed_ids.indices) {
            trashed_ids[i] = trashed[i].id
        }

        //If sync is disabled, remove deleted notes immediately from the database.
        if (!prefs.isSyncEnabled) {
            db.notes.clearDeleted()
        }

        db.notes.clearTemporary()
        Once.markDone("cleanUpTrash")
    }

}
