/*
 * Holds the state for resuming DriveCloudService.queryFile. On resumption it saves the incoming
 * result, flags label's sign bit, and re-enters queryFile. This continuation is passed as the
 * first argument, with the owner second.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncStepContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final DriveCloudService owner;

  public SyncStepContinuation(DriveCloudService owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    // Unlike the other Drive continuations, the continuation comes before the service in this
    // call's argument list.
    return DriveCloudService.queryFile(this, this.owner, null);
  }
}
