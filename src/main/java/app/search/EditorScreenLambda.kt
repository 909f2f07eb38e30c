/*
 * A restart lambda that redraws one notebook layout with captured arguments: kind 0 draws
 * NotebookListLayout and any other kind draws NotebookSection. The incoming changed value is
 * ignored. Each call instead gets the captured flags with bit 0 set, passed through
 * updateChangedFlags. For example, a captured flags value of 0x6 is sent as 0x7.
 */
package app.search

import androidx.compose.ui.Modifier
import app.notes.util.ComposeHelpers
import app.ui.state.AppState
import app.ui.state.NoteDetailState
import app.ui.state.NotesListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class EditorScreenLambda(
    val modifier: Modifier,
    val app: AppState,
    val noteDetail: NoteDetailState,
    val notesList: NotesListState,
    val onDetailAction: (Any) -> Unit,
    val onListAction: (Any) -> Unit,
    val flags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Bit 0 is ORed in whatever the captured flags held, so a value that already has
                // it set passes through unchanged.
                val changedInt = flags or 0x1
                ComposeHelpers.NotebookListLayout(modifier, app, noteDetail, notesList, onDetailAction, onListAction, composer, updateChangedFlags(changedInt))
            }

            else -> {
                val changedInt = flags or 0x1
                ComposeHelpers.NotebookSection(modifier, app, noteDetail, notesList, onDetailAction, onListAction, composer, updateChangedFlags(changedInt))
            }
        }
    }
}
