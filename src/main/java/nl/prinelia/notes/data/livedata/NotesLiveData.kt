package nl.prinelia.notes.data.livedata

import android.arch.lifecycle.LiveData
import android.os.AsyncTask

import javax.inject.Inject

import nl.prinelia.notes.SortMode
import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook

/** LiveData for a notes collection. */
class NotesLiveData @Inject constructor(
        private val db: NotesDb,
        private val dataValidity: DataValidity,
        private val loginHelper: LoginHelper
) : LiveData<NotesLiveData.LoadResult>(), DataValidity.Listener {

    class LoadResult(val notes: List<Note>,
                     val childNotebooks: List<Notebook>)

    /** The notebook id to load notes from. */
    var notebookId = 0L

    /** Flag to also load the child notebooks of the notebook. */
    var loadChildNotebooks = false

    /** Set to true when viewing notes in trash instead of a specific notebook. */
    var isViewingTrash = false

    /** Search query to use instead of a notebook id. */
    var searchQuery: String? = null

    /** Notes sort order. */
    var sortMode = SortMode.Title

    private fun loadNotes(): List<Note> {
        // Trash wins over search, and a non-empty search wins over notebookId, which is then
        // ignored.
        if (isViewingTrash) {
            return db.notes.getAllInTrash()

        } else if (!searchQuery.isNullOrEmpty()) {
            // A local copy is needed because the mutable property cannot be smart-cast; the null
            // or empty check above guarantees a value.
            val searchQuery = searchQuery!!
            return db.notes.search(searchQuery, !loginHelper.isLocked)

        } else {
            return db.notes.getAllInNotebook(notebookId, sortMode, !loginHelper.isLocked)
        }
    }

    private fun fetchChildNotebooks(): List<Notebook>? {
        // With notebookId 0, or the flag off, no children are fetched, and the result holds an
        // empty list.
        if (loadChildNotebooks && notebookId != 0L) {
            return db.notebooks.getChildren(notebookId)
        }
        return null
    }

    /** Load the notes for the current parameters set. */
    fun loadData() {
        object : AsyncTask<Void, Void, LoadResult>() {
            /**
             * Parameters are read when the task runs on the background thread, not when loadData
             * is called.
             */
            override fun doInBackground(vararg params: Void): LoadResult {
                return LoadResult(loadNotes(), fetchChildNotebooks().orEmpty())
            }

            override fun onPostExecute(result: LoadResult?) {
                value = result
            }
        }.execute()
    }

    override fun onActive() {
        // Activation alone loads nothing; loadData must be called after the parameters are set.
        dataValidity.addListener(this)
    }

    override fun onInactive() {
        dataValidity.removeListener(this)
    }

    /**
     * Any single note change reloads the whole list, since that note may be in it.
     */
    override fun onNoteChanged(noteId: Long) {
        loadData()
    }

    override fun onNotebooksChanged() {
        loadData()
    }

    override fun onNotesChanged() {
        loadData()
    }
}
