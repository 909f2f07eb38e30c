/*
 * Deletes one Drive file as a one-argument suspend lambda. invoke uses create to bind a fresh copy
 * to the caller's continuation, then runs invokeSuspend at once. invokeSuspend logs the id and
 * issues a blocking delete through the owner's Drive client. The body never suspends, so the
 * request's result comes straight back from invoke, and an IOException leaves unwrapped through
 * rethrow.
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

public final class DeleteFileAction extends SuspendLambda implements Function1<Object, Object> {
  public final CloudFileRequest file;
  public final DriveService owner;

  public DeleteFileAction(CloudFileRequest file, DriveService owner, Continuation continuation) {
    super(1, continuation);
    this.file = file;
    this.owner = owner;
  }

  @Override
  public final Continuation create(Continuation continuation) {
    // A new instance keeps the captured file and owner but binds the continuation given here.
    return new DeleteFileAction(this.file, this.owner, continuation);
  }

  @Override
  public final Object invoke(Object obj) {
    return ((DeleteFileAction) this.create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    Logger2 log2 = Log2.INSTANCE;
    CloudFileRequest cloudFileRequest = this.file;
    // String.concat throws NullPointerException if getId() returns null, so a file without an id
    // fails here, before any request is sent.
    String string = "Going to delete file at ".concat(cloudFileRequest.getId());
    int flag = 1 & 0;
    log2.info(string);
    try {
      return this.owner.getAccount().requireDrive().files().delete(this.file.getId()).execute();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  // Lets the checked IOException pass through the Kotlin-declared override unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    // T is erased, so the cast does nothing at runtime and the same exception object is thrown;
    // the RuntimeException return type only lets callers write throw rethrow(e).
    throw (T) throwable;
  }
}
