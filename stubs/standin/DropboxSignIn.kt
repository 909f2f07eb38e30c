// Stand-in for Dropbox's sign-in (the OAuth pages and token exchange behind the SDK's
// AuthActivity, which can't be had here): hands back, as AuthActivity hands back a finished
// sign-in, an access token the stand-in server issued for the account, so the app's own linking
// (Auth.getDbxCredential in CloudAccountsActivity.onResumeAllowed) runs on.
package standin

import android.content.Intent
import com.dropbox.core.android.AuthActivity

object DropboxSignIn {

    /** The account [email] signed in: its token from [server] is the result AuthActivity holds. */
    fun complete(server: DropboxStandInServer, email: String) {
        AuthActivity.result = Intent()
            .putExtra("ACCESS_TOKEN", "oauth2:")
            .putExtra("ACCESS_SECRET", server.issueToken(email))
            .putExtra("UID", email.hashCode().toUInt().toString())
    }

    /** No sign-in pending any more (what a new start of the app holds). */
    fun clear() {
        AuthActivity.result = null
    }
}
