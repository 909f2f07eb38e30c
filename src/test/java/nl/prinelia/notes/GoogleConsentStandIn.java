package nl.prinelia.notes;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.DriveStandInServer;

/**
 * Stand-in for Google's consent (GoogleAuthUtil.getToken, which Play services answers and which
 * can't be had here): the account's token comes from the stand-in Drive server, so the Drive
 * client's requests carry a token that server issued.
 */
@Implements(GoogleAuthUtil.class)
public class GoogleConsentStandIn {

    static DriveStandInServer server;

    @Implementation
    protected static String getToken(Context context, String accountName, String scope) {
        return server.issueToken(accountName);
    }
}
