/*
 * Does one of five things, chosen by kind. Kind 0 sends edit dialog data to
 * UiUtils.dispatchViewData, and kinds 1 to 3 add rows to the LazyListScope passed in as value. Any
 * other kind stores the chosen conflict resolution and launches a coroutine that expands the
 * resolution sheet. Each branch casts the four untyped fields to what it needs.
 */
package app.notes.editor

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.conflict2.ExpandResolutionSheet
import app.notebook.model.EditDialogViewData
import app.notebook.model.NotebookItemViewData
import app.notes.entries.NoteEntry
import app.notes.entries.NotebookEntry
import app.notes.list.EntryKeyLambda
import app.notes.model.ListEntry
import app.notes.ui3.KeyedIndexLambda
import app.lazy.ItemContentType
import app.notes.ui3.NoteRowsContent
import app.notes.ui3.NotebookRowsContent
import app.sync.conflict.ConflictResolution
import app.ui.common.UiUtils
import app.ui.screen.ComposableBlockLambda
import app.ui.state.NoteGridContent
import app.ui.state.SectionHeader
import app.ui.state.SectionViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class NotebookListContent(
    val items: Any?,
    val onClick: Any?,
    val onLongClick: Any?,
    val onDelete: Any?,
    val kind: Int,
) : (Any?) -> Unit {
    /**
     * The argument is ignored in kind 0, is the LazyListScope in kinds 1 to 3 and is the
     * ConflictResolution otherwise.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            // This is the same call as kind 0 of EditorSaveAction, with items acting as the
            // callback.
            0 -> {
                UiUtils.dispatchViewData(
                    items as Function3<*, *, *, *>,
                    onClick as EditDialogViewData,
                    onLongClick as MutableState<Any?>,
                    onDelete as MutableState<Any?>,
                )
            }
            1 -> {
                val scope = value as LazyListScope
                val notebooks = items as List<*>
                val defaultNotebook = onClick as NotebookItemViewData
                val onEditNotebookClick = onLongClick as Function1<*, *>
                val onDeleteNotebookClick = onDelete as Function2<*, *, *>
                // The default notebook row is always added first, even when notebooks is empty.
                scope.item(null, null, composableLambdaInstance(-40871, true, ComposableBlockLambda(defaultNotebook, 2)))
                // The separator and rows appear only when other notebooks exist. These rows get no
                // keys, so the list tracks them by position.
                if (notebooks.isNotEmpty()) {
                    scope.item(null, null, NotebookDialogLambdas.separator)
                    scope.items(
                        notebooks.size,
                        null,
                        ItemContentType(notebooks, 3),
                        composableLambdaInstance(
                            -632812321,
                            true,
                            NotebookDialogRows(notebooks, onEditNotebookClick, onDeleteNotebookClick),
                        ),
                    )
                }
            }
            2 -> {
                val scope = value as LazyListScope
                val sections = items as SectionViewData
                val itemClick = onClick as Function1<*, *>
                val itemLongClick = onLongClick as Function1<*, *>
                val notebookClick = onDelete as Function1<*, *>
                // Rows are keyed through KeyedIndexLambda over the note list, so each row's
                // remembered state follows its note when the list reorders.
                val keyLambda = EntryKeyLambda(28)
                val notes = sections.items
                scope.items(
                    notes.size,
                    KeyedIndexLambda(keyLambda, notes, 1),
                    ItemContentType(notes, 6),
                    composableLambdaInstance(-632812321, true, NoteRowsContent(notes, itemClick, itemLongClick, notebookClick)),
                )
            }
            3 -> {
                val scope = value as LazyListScope
                val entries = items as List<ListEntry>
                val notebookClick = onClick as Function1<*, *>
                val itemClick = onLongClick as Function1<*, *>
                val itemLongClick = onDelete as Function1<*, *>
                // Only the first SectionHeader is used, and minus removes just that one element.
                // When the list has no header, section is null and no header item is added.
                val section = entries.firstOrNull { it is SectionHeader }
                val notebookEntries = entries.minus(section).filterIsInstance<NotebookEntry>()
                val noteEntries = entries.minus(section).filterIsInstance<NoteEntry>()
                if (section is SectionHeader) {
                    // The key is built from the title, so a title of Work gives sectionWork. This
                    // keeps it apart from the fixed grid key.
                    val sectionId = "section" + section.title
                    scope.item(sectionId, null, composableLambdaInstance(-1982751254, true, ComposableBlockLambda(section, 5)))
                }
                val keyLambda = EntryKeyLambda(27)
                scope.items(
                    notebookEntries.size,
                    KeyedIndexLambda(keyLambda, notebookEntries, 0),
                    ItemContentType(notebookEntries, 5),
                    composableLambdaInstance(-632812321, true, NotebookRowsContent(notebookEntries, notebookClick)),
                )
                // All notes go into one item keyed grid, placed after the notebook rows, rather
                // than one item per note.
                scope.item(
                    "grid",
                    null,
                    composableLambdaInstance(-354280433, true, NoteGridContent(noteEntries, 2, itemClick, itemLongClick)),
                )
            }
            else -> {
                val resolution = value as ConflictResolution
                val previewResolution = items as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val coroutineScope = onClick as CoroutineScope
                val activity = onLongClick as ResolveConflictActivity
                val bottomSheetState = onDelete as ModalBottomSheetState
                // The ref is written before launch, so the shared ref already holds the choice
                // when the coroutine starts. launch returns at once, and the sheet expands
                // asynchronously.
                previewResolution.element = resolution
                coroutineScope.launch(
                    block = ExpandResolutionSheet(activity, resolution, bottomSheetState, null),
                )
            }
        }
    }
}
