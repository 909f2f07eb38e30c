/*
 * Streams one Drive file's content into a caller-supplied FileOutputStream as a one-argument
 * suspend lambda. invoke binds a fresh copy to the caller's continuation, runs invokeSuspend
 * synchronously, and always returns Unit. invokeSuspend logs the id, then fetches the file's media
 * and writes it into output. An IOException from the request or the write is rethrown unchanged.
 */
package app.drive;

import java.io.FileOutputStream;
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

public final class DownloadFileAction extends SuspendLambda implements Function1<Object, Object> {
  public final CloudFileRequest file;
  public final DriveService owner;
  /**
   * Written to but never closed here; whoever built the action keeps ownership of the stream and
   * must close it.
   */
  public final FileOutputStream output;

  public DownloadFileAction(CloudFileRequest file, DriveService owner, FileOutputStream output, Continuation continuation) {
    super(1, continuation);
    this.file = file;
    this.owner = owner;
    this.output = output;
  }

  @Override
  public final Continuation create(Continuation continuation) {
    return new DownloadFileAction(this.file, this.owner, this.output, continuation);
  }

  @Override
  public final Object invoke(Object obj) {
    DownloadFileAction action = (DownloadFileAction) this.create((Continuation) obj);
    Unit unit = Unit.INSTANCE;
    action.invokeSuspend(unit);
    // Unit is returned whatever invokeSuspend returned, unlike the delete actions, which hand back
    // the request result.
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    Logger2 log2 = Log2.INSTANCE;
    CloudFileRequest cloudFileRequest = this.file;
    log2.info("Going to download file ".concat(cloudFileRequest.getId()));
    try {
      // The media download writes bytes into output as they arrive, so a failure partway may leave
      // a partial file in the stream.
      this.owner.getAccount().requireDrive().files().get(this.file.getId()).executeMediaAndDownloadTo(this.output);
    } catch (IOException e) {
      throw rethrow(e);
    }
    return Unit.INSTANCE;
  }

  // Lets the checked IOException pass through the Kotlin-declared override unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
