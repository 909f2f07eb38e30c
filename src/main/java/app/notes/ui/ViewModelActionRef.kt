/*
 * A zero-argument callback switched by kind. Kind 0 refreshes notebooks in the view model scope,
 * and kinds 1 and 2 launch the print and selected-note tasks on a NotesActivity. Any other kind
 * runs FirstStartNoteCreator in the host's view model scope.
 */
package app.notes.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.notes.main.NotesActivity

internal class ViewModelActionRef(private val target: Any, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> (target as NotebookViewModel).run { viewModelScope.launch { refreshNotebooks() } }
            1 -> (target as NotesActivity).run { launch { PrintNotebookTask(this@run) } }
            2 -> (target as NotesActivity).run { launch { SelectedNoteTask(this@run) } }
            else -> (target as FirstStartNoteCreatorHost).run { viewModelScope.launch { FirstStartNoteCreator(this@run) } }
        }
    }
}
