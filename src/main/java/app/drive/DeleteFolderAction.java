/*
 * Deletes one Drive folder as a one-argument suspend lambda. invoke binds a copy to the given
 * continuation and runs invokeSuspend synchronously. invokeSuspend logs the folder id and returns
 * the result of a blocking delete request. It uses the same files().delete call as a file
 * deletion, keyed only by the folder's id.
 */
package app.drive;

import java.io.IOException;

import app.cloud.CloudFileRequest;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import logging.Log2;
import logging.Logger2;

public final class DeleteFolderAction extends SuspendLambda implements Function1<Object, Object> {
  public final CloudFileRequest folder;
  public final DriveService owner;

  public DeleteFolderAction(CloudFileRequest folder, DriveService owner, Continuation continuation) {
    super(1, continuation);
    this.folder = folder;
    this.owner = owner;
  }

  @Override
  public final Continuation create(Continuation continuation) {
    // Copies the captured folder and owner into a new instance tied to the supplied continuation.
    return new DeleteFolderAction(this.folder, this.owner, continuation);
  }

  @Override
  public final Object invoke(Object obj) {
    return ((DeleteFolderAction) this.create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    Logger2 log2 = Log2.INSTANCE;
    CloudFileRequest cloudFileRequest = this.folder;
    // As with concat elsewhere, a null id throws NullPointerException while the message is built,
    // so no request is made.
    log2.info("Going to delete folder at ".concat(cloudFileRequest.getId()));
    try {
      return this.owner.getAccount().requireDrive().files().delete(this.folder.getId()).execute();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  // Lets the checked IOException pass through the Kotlin-declared override unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    // Throws the original object unchanged; the cast to the erased T only silences the compiler's
    // checked-exception rule.
    throw (T) throwable;
  }
}
