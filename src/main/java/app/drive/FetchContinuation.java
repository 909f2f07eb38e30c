/*
 * Holds the state for resuming DriveCloudService.fetchWithLock. Its fields include a Mutex and an
 * int. invokeSuspend stores the resume value, flags label's sign bit, and calls fetchWithLock
 * again on the owner with this object.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class FetchContinuation extends ContinuationImpl {
  public Object L$0;
  /**
   * The Mutex kept alongside the other fields is the lock the fetch holds across its suspension.
   */
  public Mutex L$1;
  public int I$0;
  public Object result;
  public int label;
  public final DriveCloudService owner;

  public FetchContinuation(DriveCloudService owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return this.owner.fetchWithLock(0, this);
  }
}
