package app.cloud.dropbox;

import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.users.DbxUserUsersRequests;
import com.dropbox.core.v2.users.FullAccount;

import nl.prinelia.notes.util.io.RequestException;

import A4.d_2;
import B4.a_2;
import C4.j_2;
import K4.e_2;
import V4.y_2;
import app.common.u_2;
import i0.f_2;
import H9.b_2;

/**
 * Coroutine body that looks up the account email once and stores it in storage.accessToken. Later
 * runs return the stored value.
 */
public final class AccountNameLoader extends j_2 implements e_2 {
    public final DropboxCloudService storage;

    public AccountNameLoader(DropboxCloudService dropboxcloudservice, d_2 continuation) {
        super(2, continuation);
        this.storage = dropboxcloudservice;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        AccountNameLoader accountnameloader;
        accountnameloader = new AccountNameLoader(storage, continuation);
        return accountnameloader;
    }

    @Override
    public final Object invoke(Object coroutinescope, Object continuation) {
        return ((AccountNameLoader) create((y_2) coroutinescope, (d_2) continuation)).invokeSuspend(u_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutinesingletons;
        coroutinesingletons = a_2.COROUTINE_SUSPENDED;
        f_2.K(obj);
        DropboxCloudService dropboxcloudservice = storage;
        // A lookup happens only while the field is null, so a stored email is never refreshed
        // here.
        if (dropboxcloudservice.accessToken == null) {
            try {
                dropboxcloudservice.connect();
                String s = null;
                DbxClientV2Base client = storage.client;
                DbxUserUsersRequests userRequests = null;
                // A missing client, request object or account leaves s null, which is stored and
                // allows another try on the next call.
                if (client != null) {
                    userRequests = client.users();
                }
                if (userRequests != null) {
                    FullAccount fullAccount = userRequests.getCurrentAccount();
                    if (fullAccount != null) {
                        s = fullAccount.getEmail();
                    }
                }
                storage.accessToken = s;
            } catch (RequestException e) {
                // The exception is logged and not rethrown; the field keeps its null, so null is
                // returned.
                b_2.a.e(e, "Failed to load account name");
            }
        }
        return storage.accessToken;
    }
}
