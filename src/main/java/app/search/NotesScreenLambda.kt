/*
 * A restart lambda that redraws either the whole notebook screen (kind 0) or its detail layout
 * (kind 1) from captured arguments. The two public constructors fix kind and store their odd
 * argument in extra. invoke casts extra back to its type and forwards everything, with the
 * captured flags plus bit 0 passed through updateChangedFlags.
 */
package app.search

import androidx.compose.ui.Modifier
import app.notes.util.ComposeHelpers
import app.ui.state.AppState
import app.ui.state.DrawerUiState
import app.ui.state.NoteDetailState
import app.ui.state.NotesListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Kept private so that kind and the runtime type of extra can only be paired by the two
 * constructors below. A mismatch would fail at the cast in invoke.
 */
class NotesScreenLambda private constructor(
    val kind: Int,
    val app: AppState,
    val drawer: DrawerUiState,
    val noteDetail: NoteDetailState,
    val notesList: NotesListState,
    val onAppAction: (Any) -> Unit,
    val onDetailAction: (Any) -> Unit,
    val extra: Any,
    val flags: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Kind 0 stores onListAction in extra, and invoke casts it back to a callback for
     * NotebookScreen.
     */
    constructor(
        app: AppState,
        drawer: DrawerUiState,
        noteDetail: NoteDetailState,
        notesList: NotesListState,
        onAppAction: (Any) -> Unit,
        onDetailAction: (Any) -> Unit,
        onListAction: (Any) -> Unit,
        flags: Int,
    ) : this(0, app, drawer, noteDetail, notesList, onAppAction, onDetailAction, onListAction, flags)

    /**
     * Kind 1 stores the modifier in extra. Its onDetailAction and onListAction arguments fill the
     * onAppAction and onDetailAction fields, which is the order NotebookDetailLayout receives them
     * in.
     */
    constructor(
        modifier: Modifier,
        app: AppState,
        drawer: DrawerUiState,
        noteDetail: NoteDetailState,
        notesList: NotesListState,
        onDetailAction: (Any) -> Unit,
        onListAction: (Any) -> Unit,
        flags: Int,
    ) : this(1, app, drawer, noteDetail, notesList, onDetailAction, onListAction, modifier, flags)

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val changedInt = flags or 0x1
                val onListAction = extra as (Any) -> Unit
                ComposeHelpers.NotebookScreen(app, drawer, noteDetail, notesList, onAppAction, onDetailAction, onListAction, composer, updateChangedFlags(changedInt))
            }

            else -> {
                val changedInt = flags or 0x1
                val modifier = extra as Modifier
                ComposeHelpers.NotebookDetailLayout(modifier, app, drawer, noteDetail, notesList, onAppAction, onDetailAction, composer, updateChangedFlags(changedInt))
            }
        }
    }
}
