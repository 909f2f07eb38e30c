/*
 * Verifies that the Drive connection works, as a two-argument suspend lambda whose first argument
 * is a CoroutineScope. invoke builds a bound copy through create and runs invokeSuspend
 * synchronously, returning Unit. invokeSuspend lists at most one file in the appDataFolder space
 * and discards the response. Success is logged. An IOException is logged as a failure, converted
 * by DriveExceptions.toRequestException and rethrown unchecked.
 */
package app.drive;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import logging.Log2;
import logging.Logger2;

public final class DriveLinkCheck extends SuspendLambda implements Function2<Object, Object, Object> {
  public final GoogleDriveService drive;

  public DriveLinkCheck(GoogleDriveService drive, Continuation continuation) {
    super(2, continuation);
    this.drive = drive;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    // The scope argument is ignored; only the captured service and the continuation carry over.
    return new DriveLinkCheck(this.drive, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    DriveLinkCheck check = (DriveLinkCheck) this.create((CoroutineScope) obj, (Continuation) obj2);
    Unit unit = Unit.INSTANCE;
    check.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    try {
      Logger2 log2 = Log2.INSTANCE;
      log2.info("Going to check Drive link");
      // A single-item listing of appDataFolder is a small authenticated request: it fails if
      // credentials or network are broken, and its content is never read.
      this.drive.requireDrive().files().list().setSpaces("appDataFolder").setPageSize(new Integer(1)).execute();
      log2.info("Drive link OK!");
      } catch (IOException throwable) {
      String msg3 = "Drive link check failed";
      Log2.INSTANCE.error(msg3);
      // Only IOException is converted; any other exception from requireDrive or the request passes
      // through without the error log.
      throw rethrow(DriveExceptions.toRequestException(throwable));
    }
    return Unit.INSTANCE;
  }

  // Lets the checked RequestException pass through the Kotlin-declared override unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
