package nl.prinelia.notes.data.livedata

import android.app.Application

import javax.inject.Inject
import javax.inject.Singleton

import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb

/** LiveData collection of notebooks without their children included. */
@Singleton
class NotebooksLiveData @Inject constructor(
        context: Application,
        db: NotesDb,
        dataValidity: DataValidity
) : BaseNotebooksLiveData(context, db, dataValidity, false)
