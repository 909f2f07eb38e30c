/*
 * Holds the state for resuming DriveCloudService.executeWithRetry. It stores a service, a
 * Function1 and four ints between suspensions. invokeSuspend saves the resume value, sets label's
 * sign bit, and re-enters the static executeWithRetry with the owner and this continuation.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import nl.prinelia.notes.util.io.RequestException;

public final class RequestContinuation extends ContinuationImpl {
  public DriveCloudService L$0;
  /**
   * The Function1 held here is the request the retry loop runs again on each attempt.
   */
  public Function1 L$1;
  public int I$0;
  public int I$1;
  public int I$2;
  public int I$3;
  public Object result;
  public int label;
  public final DriveCloudService owner;

  public RequestContinuation(DriveCloudService owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) throws RequestException {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    int i = 6 << 0;
    return DriveCloudService.executeWithRetry(this.owner, 0, null, this);
  }
}
