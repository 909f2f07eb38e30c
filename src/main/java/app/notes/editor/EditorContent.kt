/*
 * Renders one of seven composable pieces, chosen by kind: a save button, a note card, note card
 * boxes, the template editor toolbar, the template or note editor content, or a tinted icon. It
 * builds each piece from four untyped fields whose meaning changes with kind. Each branch first
 * lets the composer skip when nothing changed, then casts the fields to the types it needs. A
 * field of the wrong type for its kind therefore fails with ClassCastException during composition.
 */
package app.notes.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.TextButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.notebook.model.EditDialogViewData
import app.notes.entries.NoteEntry
import app.notes.template.TemplateMenuAction
import app.notes.template.TemplateNavigationAction
import app.notes.ui3.NotesUiKt
import editor.toolbar.ToolbarState
import app.richcontent.BlockEditorValue
import app.ui.layout.WindowSizeUtil
import app.ui.menu.ActionVisibility
import ui.menu.ClickableAction
import app.ui.screen.ClickableActionSet
import app.ui.screen.ComposableBlockLambda
import app.ui.state.Dimens
import app.ui.state.ResourceText
import app.ui.state.SectionViewData
import app.ui.theme.ThemeColor
import app.ui.toolbar.Toolbars
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

/**
 * The four Any? fields are read differently by each branch. For example, handler is a MutableState
 * in kind 0, a click callback in kind 1 and the EditTemplateActivity in kind 3.
 */
class EditorContent(
    val activity: Any?,
    val state: Any?,
    val handler: Any?,
    val extra: Any?,
    val kind: Int,
) : (Composer, Int) -> Unit {
    /**
     * Called by the composer with its change flags. The kind fixed at construction picks the
     * branch, and every kind above 5 falls into the icon branch.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // The plain Modifier is the base that kind 0 adds its test tag to and that kind 2 passes
        // on unchanged.
        val modifier = Modifier
        when (kind) {
            0 -> {
                // Nothing changed: let the composer skip this group.
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // The tag lets UI tests find this button.
                val modifier0 = modifier.testTag("editNotebookSaveButton")
                // Kind 0 expects activity to be a three-argument function and state the dialog
                // data. Handler and extra are the two mutable states handed on to
                // EditorSaveAction.
                val outer = activity as Function3<*, *, *, *>
                val dialogData = state as EditDialogViewData
                val titleState = handler as MutableState<Any?>
                val selectionState = extra as MutableState<Any?>
                // A click runs the kind 0 branch of EditorSaveAction, and the button content is
                // composed from the same dialogData.
                TextButton(
                    EditorSaveAction(outer, dialogData, titleState, selectionState),
                    modifier0,
                    false,
                    null,
                    null, null, null, null,
                    null,
                    composableLambda(composer, -1513763911, true, ComposableBlockLambda(dialogData, 1)),
                    composer,
                    805306416,
                    508,
                )
            }
            1 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // In kind 1, handler is the card's click callback and extra its long-click
                // callback. Activity must be the LazyItemScope of the surrounding list item.
                val onLongClick = extra as Function1<*, *>
                NotesUiKt.NoteCard(
                    activity as LazyItemScope,
                    state as NoteEntry,
                    false,
                    handler as Function1<*, *>,
                    onLongClick,
                    composer,
                    384,
                )
            }
            2 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // Moved to EditorContent.internal.kt (inlined Box needs Compose internals).
                noteCardBoxes(modifier, composer)
            }
            3 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // Wide windows get a flat toolbar; narrow ones use the default top app bar
                // elevation.
                val elevation = if (WindowSizeUtil.isWide(activity as WindowSizeClass)) 0f else AppBarDefaults.TopAppBarElevation
                // In this branch, activity must be a WindowSizeClass, and state and extra must be
                // Boolean states.
                val navigationIcon = ClickableActionSet.BACK
                val title = ResourceText(2131886306, arrayOf<Any>())
                val undoTitle = stringResource(2131886804, composer, 0)
                val undoIcon = painterResource(2131231007, composer, 0)
                val ifRoom = ActionVisibility.IF_ROOM
                // Reading State.value during composition subscribes this group, so the toolbar
                // recomposes when either the undo flag in state or the redo flag in extra changes.
                val canUndo = (state as State<*>).value as Boolean
                val templateActivity = handler as EditTemplateActivity
                // Each action carries a TemplateMenuAction on the same templateActivity with its
                // own number, from 2 for undo up to 5 for save. Undo and redo use IF_ROOM, while
                // info and save use ALWAYS.
                val undoAction = ClickableAction(
                    "undo",
                    undoTitle,
                    undoIcon,
                    canUndo,
                    ifRoom,
                    TemplateMenuAction(templateActivity, 2),
                    8,
                )
                val redoTitle = stringResource(2131886707, composer, 0)
                val redoIconCompat = painterResource(2131230982, composer, 0)
                val canRedo = (extra as State<*>).value as Boolean
                val redoAction = ClickableAction(
                    "redo",
                    redoTitle,
                    redoIconCompat,
                    canRedo,
                    ifRoom,
                    TemplateMenuAction(templateActivity, 3),
                    8,
                )
                val infoTitle = stringResource(2131886383, composer, 0)
                val infoIconCompat = painterResource(2131230960, composer, 0)
                val always = ActionVisibility.ALWAYS
                // Info and save pass a fixed false in the position where undo and redo pass their
                // flags read from state.
                val infoAction = ClickableAction(
                    "info",
                    infoTitle,
                    infoIconCompat,
                    false,
                    always,
                    TemplateMenuAction(templateActivity, 4),
                    24,
                )
                val saveTitle = stringResource(2131886725, composer, 0)
                val saveIcon = painterResource(2131230945, composer, 0)
                // The actions reach the toolbar in this list order: undo, redo, info, save.
                val actions = listOf(*
                    arrayOf(
                        undoAction,
                        redoAction,
                        infoAction,
                        ClickableAction(
                            "save",
                            saveTitle,
                            saveIcon,
                            false,
                            always,
                            TemplateMenuAction(templateActivity, 5),
                            24,
                        ),
                    )
                )
                // The back icon runs TemplateNavigationAction number 1 on the same activity, and
                // the elevation picked from the window width is passed through here.
                Toolbars.Toolbar(
                    null,
                    title,
                    null,
                    navigationIcon,
                    null,
                    SectionViewData(actions),
                    0L,
                    null,
                    TemplateNavigationAction(templateActivity, 1),
                    elevation,
                    composer,
                    3072,
                    213,
                )
            }
            4 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // Kinds 4 and 5 read the same three states: the editor value from state, the focus
                // flag from handler and the toolbar state from extra. They differ only in whether
                // activity is an EditTemplateActivity or an EditNoteActivity.
                val value = (state as State<*>).value as BlockEditorValue
                val focused = (handler as State<*>).value as Boolean
                val block = (extra as State<*>).value as ToolbarState
                (activity as EditTemplateActivity).TemplateEditorContent(
                    androidx.compose.foundation.layout.BoxScopeInstance,
                    value,
                    focused,
                    block,
                    composer,
                    32768,
                )
            }
            5 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // Each read subscribes this group, so a change to any of the three states
                // recomposes the editor.
                val value = (state as State<*>).value as BlockEditorValue
                val focused = (handler as State<*>).value as Boolean
                val block = (extra as State<*>).value as ToolbarState
                (activity as EditNoteActivity).showEditorContent(
                    androidx.compose.foundation.layout.BoxScopeInstance,
                    value,
                    focused,
                    block,
                    composer,
                    32768,
                )
            }
            else -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // The selected option is tinted differently from the others.
                val tint = if (extra as ThemeColor === handler as ThemeColor) Color.DarkGray else Color.Gray
                val label = state as String
                // Here activity is the painter and state is used as the icon's content
                // description.
                Icon(activity as Painter, label, null, tint, composer, 8, 4)
            }
        }
    }
}
