/*
 * Holds the state for resuming SyncStatusHolder.dispatch, keeping a ChecklistEditorKt item and a
 * source holder across suspension. invokeSuspend records the resume value, sets label's sign bit,
 * and re-enters dispatch on the owner with itself.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
  /**
   * The item being dispatched, kept so the work continues with it after resuming.
   */
  public ChecklistEditorKt item;
  public int label;
  public final SyncStatusHolder owner;
  public Object result;
  public SyncStatusHolder source;

  public ResolveContinuation(SyncStatusHolder owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return owner.dispatch(null, this);
  }
}
