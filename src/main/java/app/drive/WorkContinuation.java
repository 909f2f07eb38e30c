/*
 * Holds the state for resuming DriveCloudService.queryFolder. invokeSuspend stores the resume
 * value, sets the sign bit of label, and calls queryFolder again, passing this continuation first
 * and the owner second.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final DriveCloudService owner;

  public WorkContinuation(DriveCloudService owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    // Argument order matches queryFile: continuation, then owner.
    return DriveCloudService.queryFolder(this, this.owner, null);
  }
}
