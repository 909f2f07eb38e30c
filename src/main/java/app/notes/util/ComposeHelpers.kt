package app.notes.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.state.AppState
import app.ui.state.DrawerUiState
import app.ui.state.NoteDetailState
import app.ui.state.NotesListState

object ComposeHelpers {
    fun currentEpochSecond(): Long = helpers.currentEpochSecond()

    /** NotesMainScreen, called with the composer the decompiled screen content is given. */
    @Suppress("UNCHECKED_CAST")
    fun notesScreen(
        app: AppState,
        drawer: DrawerUiState,
        detail: NoteDetailState,
        list: NotesListState,
        onAppAction: (Any) -> Unit,
        onDetailAction: (Any) -> Unit,
        onListAction: (Any) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        (notesScreenCall as Function9<AppState, DrawerUiState, NoteDetailState, NotesListState, (Any) -> Unit, (Any) -> Unit, (Any) -> Unit, Composer, Int, Unit>)
            .invoke(app, drawer, detail, list, onAppAction, onDetailAction, onListAction, composer, changed)
    }
}

private val notesScreenCall: @Composable (AppState, DrawerUiState, NoteDetailState, NotesListState, (Any) -> Unit, (Any) -> Unit, (Any) -> Unit) -> Unit =
    { app, drawer, detail, list, onAppAction, onDetailAction, onListAction -> NotesMainScreen(app, drawer, detail, list, onAppAction, onDetailAction, onListAction) }
