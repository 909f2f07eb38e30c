package app.notes.editor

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
 * Composable body shared by several screens. Kind picks the layout, and with it the type each of
 * activity, state, handler and extra must have.
 */
class EditorContent(
    val activity: Any?,
    val state: Any?,
    val handler: Any?,
    val extra: Any?,
    val kind: Int,
) : (T.l_2, Int) -> Unit {
    override fun invoke(composer: T.l_2, changed: Int) {
        val modifier = g0.i_2.b
        when (kind) {
            0 -> {
                // Nothing changed: let the composer skip this group.
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                val modifier0 = C0.Q_2.B(modifier, "editNotebookSaveButton")
                val outer = activity as Function3<*, *, *, *>
                val dialogData = state as EditDialogViewData
                val titleState = handler as T.V_2
                val selectionState = extra as T.V_2
                N.u0_2.n(
                    EditorSaveAction(outer, dialogData, titleState, selectionState),
                    modifier0,
                    false,
                    null,
                    null,
                    b0.g_2.b(composer, -1513763911, ComposableBlockLambda(dialogData, 1)),
                    composer,
                    805306416,
                    508,
                )
            }
            1 -> {
                // Same skip check as kind 0; every branch repeats it before drawing.
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                val onLongClick = extra as Function1<*, *>
                NotesUiKt.NoteCard(
                    activity as E.b_2,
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
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                // One padded box with a card per note; an empty list draws nothing.
                for (note in activity as List<NoteEntry>) {
                    val scopeInit = androidx.compose.foundation.layout.a_2.h(modifier, Dimens.cardPadding)
                    val scopeComposer = composer as T.p_2
                    scopeComposer.V(733328855)
                    val measurePolicy = D.o_2.c(g0.a_2.c, false, scopeComposer)
                    scopeComposer.V(-1323940314)
                    val scopeCurrentValue = scopeComposer.P
                    val layoutDirection = scopeComposer.p()
                    val composeUiNode = B0.i_2.b
                    val modifierComposeValue = z0.T_2.i(scopeInit)
                    // Any other applier type ends in an exception before a node is added.
                    if (scopeComposer.a !is T.d_2) {
                        T.q_2.H()
                        throw NullPointerException()
                    }
                    scopeComposer.Y()
                    if (scopeComposer.O) {
                        scopeComposer.o(composeUiNode)
                    } else {
                        scopeComposer.j0()
                    }
                    T.q_2.T(B0.i_2.e, scopeComposer, measurePolicy)
                    T.q_2.T(B0.i_2.d, scopeComposer, layoutDirection)
                    val compareSetCurrentValue = B0.i_2.f
                    // The value is written again only when O is set or the stored value differs,
                    // so an unchanged value costs no update.
                    if (scopeComposer.O || scopeComposer.K() != scopeCurrentValue) {
                        q4.a_2.v(scopeCurrentValue, scopeComposer, scopeCurrentValue, compareSetCurrentValue)
                    }
                    modifierComposeValue.invoke(T.y0_2(scopeComposer), scopeComposer, 0)
                    scopeComposer.V(2058660585)
                    val onLongClick = extra as Function1<*, *>
                    val itemScope = state as E.b_2
                    val onClick = handler as Function1<*, *>
                    val content = b0.g_2.b(
                        scopeComposer,
                        -524320512,
                        EditorContent(itemScope, note, onClick, onLongClick, 1),
                    )
                    N.u0_2.d(null, null, 0L, 0.0f, content, scopeComposer, 1572864, 63)
                    q4.a_2.y(scopeComposer, false, true, false, false)
                }
            }
            3 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                // Wide windows get a flat toolbar; narrow ones use N.J_2.a as elevation.
                val elevation = if (WindowSizeUtil.isWide(activity as S.b_2)) 0f else N.J_2.a
                val navigationIcon = ClickableActionSet.BACK
                val title = ResourceText(2131886306, arrayOf<Any>())
                val undoTitle = u0.c_2.W(2131886804, composer)
                val undoIcon = j9.a_2.C(2131231007, composer)
                val ifRoom = ActionVisibility.IF_ROOM
                // Undo is enabled from the current state value, so it follows each recomposition.
                val canUndo = (state as T.R0_2).value as Boolean
                val templateActivity = handler as EditTemplateActivity
                val undoAction = ClickableAction(
                    "undo",
                    undoTitle,
                    undoIcon,
                    canUndo,
                    ifRoom,
                    TemplateMenuAction(templateActivity, 2),
                    8,
                )
                val redoTitle = u0.c_2.W(2131886707, composer)
                val redoIconCompat = j9.a_2.C(2131230982, composer)
                // Redo follows its own state in the same way as undo.
                val canRedo = (extra as T.R0_2).value as Boolean
                val redoAction = ClickableAction(
                    "redo",
                    redoTitle,
                    redoIconCompat,
                    canRedo,
                    ifRoom,
                    TemplateMenuAction(templateActivity, 3),
                    8,
                )
                val infoTitle = u0.c_2.W(2131886383, composer)
                val infoIconCompat = j9.a_2.C(2131230960, composer)
                // Info and save always show; undo and redo show only if there is room.
                val always = ActionVisibility.ALWAYS
                val infoAction = ClickableAction(
                    "info",
                    infoTitle,
                    infoIconCompat,
                    false,
                    always,
                    TemplateMenuAction(templateActivity, 4),
                    24,
                )
                val saveTitle = u0.c_2.W(2131886725, composer)
                val saveIcon = j9.a_2.C(2131230945, composer)
                val actions = x4.m_2.S(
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
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                // Kinds 4 and 5 unpack the same three states; only the screen that receives them
                // differs.
                val value = (state as T.R0_2).value as BlockEditorValue
                val focused = (handler as T.R0_2).value as Boolean
                val block = (extra as T.R0_2).value as ToolbarState
                (activity as EditTemplateActivity).TemplateEditorContent(
                    androidx.compose.foundation.layout.b_2.a,
                    value,
                    focused,
                    block,
                    composer,
                    32768,
                )
            }
            5 -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                val value = (state as T.R0_2).value as BlockEditorValue
                val focused = (handler as T.R0_2).value as Boolean
                val block = (extra as T.R0_2).value as ToolbarState
                (activity as EditNoteActivity).showEditorContent(
                    androidx.compose.foundation.layout.b_2.a,
                    value,
                    focused,
                    block,
                    composer,
                    32768,
                )
            }
            else -> {
                if ((changed and 0xb) == 2) {
                    val composerImpl = composer as T.p_2
                    if (composerImpl.B()) {
                        composerImpl.P()
                        return
                    }
                }
                // The selected option is tinted differently from the others.
                val tint = if (extra as ThemeColor === handler as ThemeColor) m0.r_2.c else m0.r_2.d
                val label = state as String
                N.h1_2.a(activity as p0.c_2, label, null, tint, composer, 8, 4)
            }
        }
    }
}
