/*
 * Holds the state for resuming DriveCloudService.queryAll. On resumption it stores the incoming
 * result, sets the sign bit of label, and re-enters queryAll with itself.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DriveStateContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final DriveCloudService owner;

  public DriveStateContinuation(DriveCloudService owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Setting the sign bit marks the resumed call, letting queryAll reuse this object instead of
    // starting a fresh continuation.
    this.label |= Integer.MIN_VALUE;
    return DriveCloudService.queryAll(this.owner, this);
  }
}
