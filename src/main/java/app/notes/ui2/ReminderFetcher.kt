/*
 * Looks up the notebook for the selected id and clears reminderTrigger on success or failure;
 * failure also resets the selection.
 */
package app.notes.ui2

import app.notes2.InsertResult

internal suspend fun NotesViewModel.fetchReminder() {
    noteDeleteUseCase.getNotebookById(selectedNoteId.value.id)
        .onSuccess {
            reminderTrigger.clearItems()
        }
        .onFailure {
            selectedNoteId.value = InsertResult(-1L)
            reminderTrigger.clearItems()
        }
}
