package nl.prinelia.notes.data.livedata

import android.app.Application

import javax.inject.Inject
import javax.inject.Singleton

import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb

/** LiveData collection of notebooks with their children included. */
@Singleton
class NotebooksWithChildrenLiveData @Inject constructor(
        context: Application,
        db: NotesDb,
        dataValidity: DataValidity
) : BaseNotebooksLiveData(context, db, dataValidity, true)
