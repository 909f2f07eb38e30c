package app.notes.ui2

import androidx.lifecycle.MutableLiveData
import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes2.NotebookId

// Gets the parent notebook of the selected notebook
internal suspend fun NotesViewModel.loadParentNotebook(resultData: MutableLiveData<Notebook?>) {
    val notebook = getSelectedNoteLiveData().value
    // Anything but a Notebook2 posts the shown notebook, which the menu's notebook items read; a
    // failed parent lookup throws instead of posting.
    val notebook2: Notebook? = if (notebook is Notebook2) {
        noteDeleteUseCase.getNotebookById(NotebookId(notebook.parentId)).getOrThrow()
    } else {
        currentNotebook.value
    }
    resultData.value = notebook2
}
