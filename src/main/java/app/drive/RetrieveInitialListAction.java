/*
 * Requests one page of the app's Drive files for the initial full listing, as a one-argument
 * suspend lambda. invoke binds a copy to the caller's continuation and returns invokeSuspend's
 * result. invokeSuspend logs the token and lists files in the appDataFolder space, excluding zip
 * files. It returns up to 1000 entries with selected fields and a nextPageToken. An IOException is
 * rethrown unchanged.
 */
package app.drive;

import java.io.IOException;

import app.storage2.FileType;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import logging.Log2;
import logging.Logger2;

public final class RetrieveInitialListAction extends SuspendLambda implements Function1 {
  public final String token;
  public final DriveCloudService owner;

  public RetrieveInitialListAction(Continuation continuation, DriveCloudService owner, String token) {
    super(1, continuation);
    this.token = token;
    this.owner = owner;
  }

  @Override
  public final Continuation create(Continuation continuation) {
    String msg2 = this.token;
    // Builds the bound copy with the same token and owner; argument order is continuation, owner,
    // token.
    return new RetrieveInitialListAction(continuation, this.owner, msg2);
  }

  @Override
  public final Object invoke(Object obj) {
    return ((RetrieveInitialListAction) this.create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    Logger2 log2 = Log2.INSTANCE;
    // A null token prints as "null" here rather than failing.
    String string = "Going to do retrieve initial Drive list for token " + this.token;
    log2.info(string);
    FileType fileType = FileType.PICTURE;
    try {
      // The query filters out application/zip entries on the server. The page token picks which
      // page to return. The listing is complete only when a response comes back without
      // nextPageToken, so the caller must loop, passing each returned token back in. This reads
      // owner.account directly rather than a getter.
      return this.owner.account.requireDrive().files().list().setPageToken(this.token).setQ("mimeType != 'application/zip'").setSpaces("appDataFolder").setFields("files(id, name, mimeType, trashed, version, md5Checksum, size, createdTime, modifiedTime, appProperties), nextPageToken").setPageSize(new Integer(1000)).execute();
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
