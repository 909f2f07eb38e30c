package app.logbook

import android.app.Application
import app.data2.FolderDao
import app.notes.events.NoteListeners

/**
 * The notebooks (folders) of the Room database.
 */
class NotesDatabase(
    private val application: Application,
    private val listeners: NoteListeners,
    val folderDao: FolderDao,
)
