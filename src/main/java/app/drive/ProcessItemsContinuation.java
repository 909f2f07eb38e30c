/*
 * Holds the state for resuming DriveCloudService.fetchChanges. It keeps a service reference, a
 * Collection, an Iterator and a String across suspension. invokeSuspend records the resume value,
 * sets label's sign bit, and calls fetchChanges on the captured service with itself.
 */
package app.drive;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessItemsContinuation extends ContinuationImpl {
  public DriveCloudService L$0;
  public Object L$1;
  public Collection L$2;
  /**
   * The Iterator stored here lets the loop over items continue from the same position after
   * resuming.
   */
  public Iterator L$3;
  public String L$4;
  public Object result;
  public int label;
  public final DriveCloudService service;

  public ProcessItemsContinuation(DriveCloudService service, Continuation completion) {
    super(completion);
    this.service = service;
  }

  @Override
  public final Object invokeSuspend(Object params) {
    this.result = params;
    this.label |= Integer.MIN_VALUE;
    return this.service.fetchChanges(null, this);
  }
}
