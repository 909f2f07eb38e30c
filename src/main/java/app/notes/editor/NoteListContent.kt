package app.notes.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.notebooks.ui.DrawerEntry
import app.notes.drawer.DrawerOption
import app.notes.drawer.NotebookDrawerOption
import app.notes2.Notebook
import app.notes2.UserNotebook
import app.ui.state.PlainText
import nl.prinelia.notes.R
import app.ui.compose.composableCall

/**
 * Item content of the drawer's notebooks: the notebook at the index, indented when it is nested,
 * marked when it is the selection; a click hands its [NotebookDrawerOption] to [onClick].
 */
class NoteListContent(
    val notebooks: List<*>,
    val selected: DrawerOption,
    val onClick: (Any?) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val notebook = notebooks[index] as Notebook
        composableCall<Function6<Notebook, Int, DrawerOption, (Any?) -> Unit, Composer, Int, Unit>>(notebookRowCall)
            .invoke(notebook, depthOf(notebook), selected, onClick, composer, 0)
    }

    /** How many of the notebook's parents stand in the list; the root's notebooks have 0. */
    private fun depthOf(notebook: Notebook): Int {
        var depth = 0
        var current = notebook
        while (current is UserNotebook && current.isChild && depth < notebooks.size) {
            val parentId = current.parentId
            current = notebooks.firstOrNull { it is Notebook && it.id == parentId } as Notebook? ?: break
            depth++
        }
        return depth
    }
}

@Composable
private fun NotebookRow(notebook: Notebook, depth: Int, selected: DrawerOption, onClick: (Any?) -> Unit) {
    val id = notebook.id.value
    DrawerEntry(
        label = PlainText(notebook.title),
        iconResId = R.drawable.ic_notebook,
        selected = selected is NotebookDrawerOption && selected.id == id,
        onClick = { onClick(NotebookDrawerOption(id)) },
        indent = depth,
    )
}

private val notebookRowCall: @Composable (Notebook, Int, DrawerOption, (Any?) -> Unit) -> Unit =
    { notebook, depth, selected, onClick -> NotebookRow(notebook, depth, selected, onClick) }
