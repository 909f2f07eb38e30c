/*
 * Builds the per-index item lambda for a LazyColumn: it looks up the entry at that position and
 * picks a composable by its runtime type. Notes and notebooks are drawn as cards followed by a
 * divider, section entries as padded titles, and paragraph entries as padded resolved text.
 */
package app.notes.ui3

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.UiUtils
import app.ui.state.ListItemDefaults
import app.ui.state.ParagraphViewData
import app.ui.state.SectionViewData
import app.ui2.NoteItem2

/**
 * Item content of the notes list: renders the entry at the given index as a note, a notebook,
 * a section title or a paragraph.
 */
internal fun listItemContent(
    items: List<Any>,
    onNoteClick: (NoteEntry) -> Unit,
    onNoteLongClick: (NoteEntry) -> Unit,
    onNotebookClick: (NotebookEntry) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    when (val item = items[index]) {
        is NoteEntry -> {
            // The lazy item scope is passed along so the card can size itself against the list's
            // parent width, and true turns the card actions on.
            NoteItem(this, item, true, onNoteClick, onNoteLongClick)
            Divider()
        }
        is NotebookEntry -> {
            // Notebooks get no long-click handler; only the click callback is forwarded.
            NotebookItem(item, true, onNotebookClick)
            Divider()
        }
        is SectionViewData -> SectionDivider(
            Modifier.padding(vertical = ListItemDefaults.Spacing.big),
            title = item.title
        )
        is ParagraphViewData -> Text(
            modifier = Modifier.padding(
                horizontal = ListItemDefaults.horizontalPadding, vertical = ListItemDefaults.Spacing.big
            ),
            text = UiUtils.resolveUiText(item.text)
        )
        else -> {}
    }
}
