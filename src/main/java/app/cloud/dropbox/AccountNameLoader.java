/*
 * Loads the email address of the linked Dropbox account on demand and caches it in the service's
 * accessToken field. It runs as a two-argument suspend block inside a CoroutineScope. invoke
 * builds a fresh instance through create and runs invokeSuspend at once. A cached non-null value
 * skips all network work, and a RequestException is logged and yields null instead of failing.
 */
package app.cloud.dropbox;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.users.DbxUserUsersRequests;
import com.dropbox.core.v2.users.FullAccount;

import nl.prinelia.notes.util.io.RequestException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.ResultKt;
import timber.log.Timber;

public final class AccountNameLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The service is shared with every copy made by create, and its accessToken field is both read
     * and written here.
     */
    public final DropboxCloudService storage;

    public AccountNameLoader(DropboxCloudService dropboxcloudservice, Continuation continuation) {
        super(2, continuation);
        this.storage = dropboxcloudservice;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AccountNameLoader accountnameloader;
        accountnameloader = new AccountNameLoader(storage, continuation);
        return accountnameloader;
    }

    @Override
    public final Object invoke(Object coroutinescope, Object continuation) {
        return ((AccountNameLoader) create((CoroutineScope) coroutinescope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutinesingletons;
        coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows at once if the block was resumed with a failure, before any work starts.
        ResultKt.throwOnFailure(obj);
        DropboxCloudService dropboxcloudservice = storage;
        // Only a null cached value triggers connect and the account lookup, so a null left by a
        // failed or empty lookup is retried on the next run.
        if (dropboxcloudservice.accessToken == null) {
            try {
                dropboxcloudservice.connect();
                String s = null;
                DbxClientV2Base client = storage.getClient();
                DbxUserUsersRequests userRequests = null;
                if (client != null) {
                    userRequests = client.users();
                }
                // A null client or a null users request object leaves s null, and that null is
                // then stored.
                if (userRequests != null) {
                    FullAccount fullAccount;
                    try {
                        fullAccount = userRequests.getCurrentAccount();
                    } catch (DbxException e) {
                        // A DbxException is not a RequestException, so it escapes the catch below
                        // and propagates to the caller.
                        throw rethrow(e);
                    }
                    if (fullAccount != null) {
                        s = fullAccount.getEmail();
                    }
                }
                // The value is stored even when it is null.
                storage.accessToken = s;
            } catch (RequestException e) {
                Timber.Forest.e(e, "Failed to load account name");
            }
        }
        // Returns the cached value, the freshly loaded email, or null.
        return storage.accessToken;
    }

    // Lets the checked DbxException pass through the Kotlin-declared override unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
