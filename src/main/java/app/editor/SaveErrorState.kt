package app.editor

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A failed save of the note (SaveNoteJob reports it as `saveErrorEvents.emit`): the editor shows it
 * until it is retried (EditNoteCallback kind 3, which saves again) or dismissed (kind 4).
 */
class SaveErrorState(private val viewModel: NoteEditorViewModel) {
    val failed = MutableStateFlow(false)

    suspend fun emit(value: Unit) {
        failed.value = true
    }

    fun retry() {
        failed.value = false
        viewModel.launchSave()
    }

    fun dismiss() {
        failed.value = false
    }
}
