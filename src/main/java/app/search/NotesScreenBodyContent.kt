/*
 * Body content for a scaffold that picks one of three notebook layouts from AppState flags and
 * pads it by the scaffold's PaddingValues. First it folds a change bit for paddingValues into the
 * changed mask. It skips the whole body when the mask shows nothing new and the composer allows
 * skipping. Otherwise it renders the detail, list or section layout, handing each one the captured
 * state holders and the two callbacks with changed flags 0.
 */
package app.search

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import app.notes.util.ComposeHelpers
import app.ui.state.AppState
import app.ui.state.DrawerUiState
import app.ui.state.NoteDetailState
import app.ui.state.NotesListState
import androidx.compose.runtime.Composer

class NotesScreenBodyContent(
    val app: AppState,
    val drawer: DrawerUiState,
    val noteDetail: NoteDetailState,
    val notesList: NotesListState,
    val onAppAction: (Any) -> Unit,
    val onDetailAction: (Any) -> Unit,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        // When bits 1–3 are zero the caller has not classified paddingValues, so the code records
        // 4 if the composer reports a change and 2 if not. For example, changed 0 with the same
        // padding becomes 2.
        val changedInt2 = if ((changed and 0xE) == 0) {
            changed or (if (composer.changed(paddingValues)) 4 else 2)
        } else changed
        // The body is skipped only when changedInt2 masked by 0x5B equals 0x12 and the composer is
        // skipping. For example, 0x12 skips, while 0x14 (padding changed) masks to 0x10 and
        // re-renders.
        if ((changedInt2 and 0x5B) == 0x12 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier
            // useDetailLayout is checked first, so it wins when both flags are true. Each branch
            // brackets its call between startReplaceableGroup with its own constant and endReplaceableGroup(), and pads Modifier by
            // the scaffold insets.
            if (app.useDetailLayout) {
                val composerImpl = composer
                composerImpl.startReplaceableGroup(510946841)
                val appStateParams = modifier.padding(paddingValues)
                ComposeHelpers.NotebookDetailLayout(appStateParams, app, drawer, noteDetail, notesList, onAppAction, onDetailAction, composerImpl, 0)
                composerImpl.endReplaceableGroup()
            } else if (app.useListLayout) {
                val composerImpl = composer
                composerImpl.startReplaceableGroup(511364256)
                val notesListModifier = modifier.padding(paddingValues)
                ComposeHelpers.NotebookListLayout(notesListModifier, app, noteDetail, notesList, onAppAction, onDetailAction, composerImpl, 0)
                composerImpl.endReplaceableGroup()
            } else {
                val composerImpl = composer
                composerImpl.startReplaceableGroup(511729405)
                val appStateParams = modifier.padding(paddingValues)
                ComposeHelpers.NotebookSection(appStateParams, app, noteDetail, notesList, onAppAction, onDetailAction, composerImpl, 0)
                composerImpl.endReplaceableGroup()
            }
        }
    }
}
