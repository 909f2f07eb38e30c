/*
 * Waits for the startLoadingTemplates job, then deletes the draft, then emits on saveDone.
 */
package app.editor

class SaveNoteAndEmit(private val viewModel: NoteEditorViewModel) {
    suspend operator fun invoke() {
        viewModel.startLoadingTemplates().join()
        viewModel.saveQueue.deleteDraft(true)
        viewModel.saveDone.emit(Unit)
    }
}
