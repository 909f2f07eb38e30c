/*
 * Loads one note, its non-deleted attachments and the number of its attachments still pending
 * download on an AsyncTask, and publishes them together as a LoadResult. The caller picks the note
 * with loadData. onActive reloads the note and registers for change events. Any notes-changed
 * event, or a change to this note's id, triggers a fresh load.
 */
package nl.prinelia.notes.data.livedata

import android.arch.lifecycle.LiveData
import android.os.AsyncTask

import javax.inject.Inject

import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.models.Note

/** LiveData for a single note. */
class NoteLiveData @Inject constructor(
        private val db: NotesDb,
        private val dataValidity: DataValidity
) : LiveData<NoteLiveData.LoadResult>(), DataValidity.Listener {

    class LoadResult(val note: Note?,
                     val attachments: List<Attachment>?,
                     val attachmentsPendingDownload: Int)

    /**
     * Stays 0 until loadData is called; activation before that stores 0 again and runs no query.
     */
    private var noteId = 0L

    private fun loadNote() {
        object : AsyncTask<Void, Void, LoadResult>() {
            override fun doInBackground(vararg params: Void): LoadResult {
                val note = db.notes.get(noteId)
                val attachments = db.attachments.getNonDeletedForNote(noteId, false)
                val countMissingAttachments = db.attachments.countPendingDownloadForNote(noteId)
                return LoadResult(note, attachments, countMissingAttachments)
            }

            override fun onPostExecute(result: LoadResult?) {
                // Runs on the main thread, so all three parts of the result reach observers
                // together.
                value = result
            }
        }.execute()
    }

    /** Load data for a given note id. */
    fun loadData(noteId: Long) {
        this.noteId = noteId

        // Ids of 0 or below are stored but not loaded, so loadData(0) leaves the current value
        // unchanged.
        if (noteId > 0L) {
            loadNote()
        }
    }

    override fun onActive() {
        loadData(noteId)
        dataValidity.addListener(this)
    }

    override fun onInactive() {
        dataValidity.removeListener(this)
    }

    override fun onNoteChanged(noteId: Long) {
        // Events for other notes are skipped: while showing note 5, onNoteChanged(9) does not
        // reload.
        if (this.noteId == noteId) {
            loadData(noteId)
        }
    }

    override fun onNotebooksChanged() {}

    override fun onNotesChanged() {
        loadData(this.noteId)
    }
}
