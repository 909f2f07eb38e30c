/*
 * Holds the state for resuming AppUtils.emitSyncState, keeping a LogbookContext across suspension.
 * invokeSuspend stores the resume value, sets label's sign bit, and re-enters the static
 * emitSyncState with this continuation.
 */
package app.ui;

import app.logbook.LogbookContext;
import app.ui.common2.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncStateContinuation extends ContinuationImpl {
  /**
   * The LogbookContext kept here remains available to emitSyncState after it resumes.
   */
  public LogbookContext L$0;
  public Object result;
  public int label;

  public SyncStateContinuation(Continuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return AppUtils.emitSyncState(null, null, null, this);
  }
}
