/*
 * Holds the state for resuming DriveSyncUtils.resolveChangedFile. It keeps a Change, a
 * DriveChangeProcessor, a List and a boolean across suspension. It has no owner, since the target
 * is static: invokeSuspend stores the resume value, sets label's sign bit and re-enters it with
 * itself.
 */
package app.drive;

import com.google.api.services.drive.model.Change;

import java.util.List;

import app.sync.DriveSyncUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
  /**
   * The Drive change being resolved, kept so processing continues on the same change after
   * resuming.
   */
  public Change L$0;
  public DriveChangeProcessor L$1;
  public List L$2;
  public boolean Z$0;
  public Object result;
  public int label;

  public SyncContinuation(Continuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return DriveSyncUtils.resolveChangedFile(null, null, null, this);
  }
}
