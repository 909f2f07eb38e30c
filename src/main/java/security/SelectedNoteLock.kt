package security

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.notes.ui2.NotesViewModel
import app.notes.ui2.updateNoteLock
import app.notes2.Note
import app.notes2.Notebook2
import app.notes2.UserNotebook
import app.notes3.NoteDetails

// What unlockApp hands to the notes screen: the shown notebook and note, whose lock the user asked
// to change.

internal fun NotesViewModel.getSelectedNotebookLiveData(): LiveData<Notebook2?> =
    MutableLiveData((currentNotebook.value as? UserNotebook)?.notebook)

internal val NotesViewModel.selectedNoteLiveData: LiveData<NoteDetails>
    get() = currentNoteLiveData

internal suspend fun NotesViewModel.onNoteUpdated(newNotebook: Notebook2?, newNote: Note?) =
    updateNoteLock(newNote, newNotebook)
