/*
 * Derives the editor toolbar state from the block editor value as a four-argument suspend
 * function. Only the first argument and the continuation are read; the second and third are
 * ignored. invoke makes a new instance, stores the value in L$0 and runs invokeSuspend at once,
 * which never suspends. Both classId branches inspect the focused block in the same order. Each
 * returns a ToolbarState, or null for a block kind they do not handle.
 */
package app.editor;

import app.blockstate.ContentState;

import app.blockstate.EmptyState;

import app.blockstate.LoadedState;

import app.blockstate.ReadyState;

import app.richcontent.BlockEditorValue;

import app.richtext.RichTextStyle;

import editor.toolbar.ToolbarState;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

public final class EditorStateCalculator extends SuspendLambda implements Function4 {
    /**
     * Block editor value read by invokeSuspend; invoke sets it on the fresh instance before
     * running it.
     */
    public BlockEditorValue L$0;
    // Selects the switch branch; both variants compute the same toolbar state
    public final int classId;

    public EditorStateCalculator(int arity, Continuation $completion, int classId) {
        super(arity, $completion);
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Only 0 keeps its own branch; any other classId lands in default, which creates an
        // instance with classId 1.
        int classId = this.classId;
        BlockEditorValue blockEditorValue = (BlockEditorValue) obj;
        Continuation continuation = (Continuation) obj4;
        switch (classId) {
            case 0: {
                EditorStateCalculator calculator = new EditorStateCalculator(4, continuation, 0);
                calculator.L$0 = blockEditorValue;
                return calculator.invokeSuspend(Unit.INSTANCE);
            }
            default: {
                EditorStateCalculator calculator = new EditorStateCalculator(4, continuation, 1);
                calculator.L$0 = blockEditorValue;
                return calculator.invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.classId) {
            case 0: {
                ToolbarState toolbarState;
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                // The toolbar depends only on the focused block, never on the other blocks.
                ContentState focusedBlock = this.L$0.getFocusedBlock();
                if (focusedBlock instanceof LoadedState) {
                    // The counter splits the two flags so exactly one is true. For example, a
                    // count of 2 gives canUndo true and canRedo false, while a count of 3 gives
                    // the reverse.
                    int count = ((LoadedState) focusedBlock).counter.getCount();
                    boolean canUndo = count < 3;
                    boolean canRedo = count > 2;
                    return new ToolbarState(false, false, false, false, false, false, false, false, false, canUndo, canRedo, true, true, 32767);
                }
                // ReadyState falls through to the styling code below. EmptyState gets a toolbar
                // with only the seventh flag set, and any other state yields null, so callers must
                // accept a missing toolbar.
                if (!(focusedBlock instanceof ReadyState)) {
                    if (focusedBlock instanceof EmptyState) {
                        return new ToolbarState(false, false, false, false, false, false, true, false, false, false, false, false, false, 520191);
                    }
                    return null;
                }
                // An empty ready block enables only the first six flags. One with content also
                // enables the seventh to ninth.
                if (((ReadyState) focusedBlock).isEmptyContent()) {
                    toolbarState = new ToolbarState(true, true, true, true, true, true, false, false, false, false, false, false, false, 522922);
                } else {
                    toolbarState = new ToolbarState(true, true, true, true, true, true, true, true, true, false, false, false, false, 494250);
                }
                // The base state goes to withStyles along with the block's heading, bold, italic,
                // underline and strike spans and its current selection.
                return ToolbarState.withStyles(toolbarState, ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.HEADING), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.BOLD), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.ITALIC), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.UNDERLINE), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.STRIKE), ((ReadyState) focusedBlock).getSelection());
            }
            // Same steps as branch 0, line for line. An edit to one branch has to be repeated
            // here, or the two classIds will produce different toolbars.
            default: {
                ToolbarState toolbarState;
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                ContentState focusedBlock = this.L$0.getFocusedBlock();
                if (focusedBlock instanceof LoadedState) {
                    int count = ((LoadedState) focusedBlock).counter.getCount();
                    boolean canUndo = count < 3;
                    boolean canRedo = count > 2;
                    return new ToolbarState(false, false, false, false, false, false, false, false, false, canUndo, canRedo, true, true, 32767);
                }
                if (!(focusedBlock instanceof ReadyState)) {
                    if (focusedBlock instanceof EmptyState) {
                        return new ToolbarState(false, false, false, false, false, false, true, false, false, false, false, false, false, 520191);
                    }
                    return null;
                }
                if (((ReadyState) focusedBlock).isEmptyContent()) {
                    toolbarState = new ToolbarState(true, true, true, true, true, true, false, false, false, false, false, false, false, 522922);
                } else {
                    toolbarState = new ToolbarState(true, true, true, true, true, true, true, true, true, false, false, false, false, 494250);
                }
                return ToolbarState.withStyles(toolbarState, ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.HEADING), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.BOLD), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.ITALIC), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.UNDERLINE), ((ReadyState) focusedBlock).getStyleSpan(RichTextStyle.STRIKE), ((ReadyState) focusedBlock).getSelection());
            }
        }
    }
}
