/*
 * Publishes the notebook list, loading it from the database on an AsyncTask and caching it while
 * observed. onActive loads it, or re-emits the cached copy, and then registers with DataValidity.
 * A notebooks-changed event drops the cache and reloads. onInactive unregisters and clears the
 * cache, so the next activation queries the database again. Note events are ignored.
 */
package nl.prinelia.notes.data.livedata

import android.arch.lifecycle.LiveData
import android.content.Context
import android.os.AsyncTask

import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.NotebooksHelper
import nl.prinelia.notes.models.Notebook

/**
 * LiveData collection of notebooks.
 */
open class BaseNotebooksLiveData(
        private val context: Context,
        private val db: NotesDb,
        private val dataValidity: DataValidity,
        private val includeChildNotebooks: Boolean
) : LiveData<List<Notebook>>(), DataValidity.Listener {

    private var cachedData: List<Notebook>? = null

    private fun loadNotebooks() {
        // A cache hit sets the value at once and skips the database query.
        cachedData?.let {
            value = it
            return
        }

        object : AsyncTask<Void, Void, List<Notebook>>() {
            override fun doInBackground(vararg params: Void): List<Notebook> {
                val notebooks = db.notebooks.getAll(false, includeChildNotebooks, false)
                if (includeChildNotebooks) {
                    NotebooksHelper.groupByParentNotebook(notebooks)
                }

                // Inserting the default notebook at index 0 puts it first in every list this task
                // returns.
                notebooks.add(0, Notebook.getDefault(context))

                return notebooks
            }

            override fun onPostExecute(result: List<Notebook>?) {
                // Runs on the main thread, so the cache and the value are updated together.
                cachedData = result
                value = result
            }
        }.execute()
    }

    override fun onActive() {
        loadNotebooks()
        dataValidity.addListener(this)
    }

    override fun onInactive() {
        dataValidity.removeListener(this)
        cachedData = null
    }

    override fun onNoteChanged(noteId: Long) {}

    override fun onNotebooksChanged() {
        // The cache must be cleared first, or loadNotebooks would re-emit the stale list.
        cachedData = null
        loadNotebooks()
    }

    override fun onNotesChanged() {}
}
