/*
 * Routes one-argument callbacks from the edit-note screen to the view model, chosen by kind.
 * Depending on kind it loads templates, pushes an editor state, stores a picked index and calls
 * the result handler, retries or dismisses a save error, opens the colour picker, or saves the
 * note. The argument is cast to the type its kind expects, and the method always returns Unit.
 */
package app.editor

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import app.richcontent.BlockEditorValue
import richcontent.EditorUtils

class EditNoteCallback(
    val activity: EditNoteActivity,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val callback = p as OnBackPressedCallback
                val viewModel = activity.viewModel
                // The back-press callback is only cast; the work is loading templates in the view
                // model's scope.
                viewModel.viewModelScope.launch { viewModel.startLoadingTemplates() }
            }

            1 -> {
                val state = p as BlockEditorValue
                activity.viewModel.updateState(state)
            }

            2 -> {
                val index = p as Int
                with(activity.viewModel) {
                    // selectedIndex is set before the result handler runs, so the handler sees the
                    // new index.
                    selectedIndex = index
                }
                activity.resultHandler.handle(activity)
            }

            3 -> {
                val ex = p as String
                // The error text is cast but not used; only retry is called.
                activity.viewModel.saveErrorEvents.retry()
            }

            4 -> {
                val it = p as String
                activity.viewModel.saveErrorEvents.dismiss()
            }

            5 -> {
                val noteId = p as String
                // The picker gets the view model's noteFilter and calls setColor with the chosen
                // colour.
                EditorUtils.showColorPicker(
                    activity,
                    activity.viewModel.noteFilter,
                    activity.viewModel::setColor,
                )
            }

            else -> {
                val noteId = p as String
                val viewModel = activity.viewModel
                // The save runs in viewModelScope, so it continues while the view model lives,
                // whichever note id was passed.
                viewModel.viewModelScope.launch { viewModel.saveNoteInternal() }
            }
        }
        return Unit
    }
}
