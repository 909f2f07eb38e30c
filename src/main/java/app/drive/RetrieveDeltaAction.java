/*
 * Fetches one page of Drive changes for a stored page token, as a one-argument suspend lambda.
 * invoke binds a copy to the caller's continuation and returns invokeSuspend's result directly.
 * invokeSuspend logs the token, then lists changes in the appDataFolder space. It limits the
 * response to selected change and file fields and to at most 300 entries per page. An IOException
 * is rethrown unchanged.
 */
package app.drive;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import logging.Log2;
import logging.Logger2;

public final class RetrieveDeltaAction extends SuspendLambda implements Function1<Object, Object> {
  public final String token;
  public final DriveService owner;

  public RetrieveDeltaAction(Continuation continuation, DriveService owner, String token) {
    super(1, continuation);
    this.token = token;
    this.owner = owner;
  }

  @Override
  public final Continuation create(Continuation continuation) {
    String msg2 = this.token;
    // The token and owner are carried into the new instance; the constructor takes the
    // continuation first, then owner, then token.
    return new RetrieveDeltaAction(continuation, this.owner, msg2);
  }

  @Override
  public final Object invoke(Object obj) {
    return ((RetrieveDeltaAction) this.create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    Logger2 log2 = Log2.INSTANCE;
    // String + renders a null token as "null" instead of throwing, unlike the concat used by the
    // delete actions.
    String string = "Going to retrieve delta for token " + this.token;
    log2.info(string);
    try {
      // A page carries nextPageToken when more changes remain and newStartPageToken once the last
      // page is reached, so callers must keep requesting until the latter appears. The removed
      // flag and fileId are still returned for deleted files.
      return this.owner.getAccount().requireDrive().changes().list(this.token).setSpaces("appDataFolder").setFields("changes(fileId, file(id, name, mimeType, trashed, version, md5Checksum, size, createdTime, modifiedTime, appProperties), removed), nextPageToken, newStartPageToken").setPageSize(new Integer(300)).execute();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  // Lets the checked IOException pass through the Kotlin-declared override unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
