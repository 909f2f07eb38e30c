/*
 * Holds the suspended state of NoteEditorViewModel.loadNoteSafely. On resume it stores the result
 * and calls loadNoteSafely again with 0L and this continuation.
 */
package app.editor;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public NoteEditorViewModel L$0;
    public Object result;
    public int label;
    public final NoteEditorViewModel this$0;

    public LoadContinuation(NoteEditorViewModel $this, Continuation $completion) {
        super($completion);
        this.this$0 = $this;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The top bit tells loadNoteSafely that this is a resumption, so it continues from label.
        this.label |= Integer.MIN_VALUE;
        return NoteEditorViewModel.loadNoteSafely(this.this$0, 0L, this);
    }
}
