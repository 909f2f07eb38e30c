/*
 * Keeps the Dropbox link for one account in shared preferences and builds the SDK client from it.
 * link starts authorization, and connect turns a stored credential or an older plain access token
 * into a client held in memory. getClient hands that client out, so connect must succeed before
 * any request. clearCredentials wipes both stored forms and the client.
 */
package app.cloud.dropbox

import androidx.core.content.edit
import app.account.AccountSource
import app.cloud.CloudAccountBase
import app.storage2.Dispatchers
import com.dropbox.core.DbxHost
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.oauth.DbxCredential
import com.dropbox.core.v2.DbxClientV2
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import logging.Log2
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.util.io.RequestException
import preferences.BackupSettings

class DropboxCloudService(
    private val account: AccountSource,
    val prefs: BackupSettings,
) : CloudAccountBase() {

    /**
     * Stays null until connect succeeds and is reset only by clearCredentials; getClient throws
     * while it is null.
     */
    private var dbxClient: DbxClientV2? = null
    @JvmField var accessToken: String? = null

    val client: DbxClientV2
        @JvmName("requireClient") get() = getClient()

    override fun clearCredentials() {
        prefs.sharedPreferences.edit { putString("dropboxAccessToken", null) }
        prefs.sharedPreferences.edit { putString("dropboxCredential", null) }
        dbxClient = null
        accessToken = null
    }

    /**
     * Runs AccountNameLoader for this service under Dispatchers.IO and returns the name it yields,
     * which may be null.
     */
    override suspend fun accountName() =
        withContext(Dispatchers.IO, AccountNameLoader(this@DropboxCloudService, null) as suspend CoroutineScope.() -> String?)

    override fun account(): AccountSource {
        return account
    }

    /**
     * Either stored form counts as linked. The value is not parsed, so a malformed credential
     * still reads as linked until connect fails on it.
     */
    override val isLinked: Boolean get() {
        return prefs.sharedPreferences.getString("dropboxCredential", null) != null
                || prefs.sharedPreferences.getString("dropboxAccessToken", null) != null
    }

    override fun link(activity: CloudAccountsActivity, requestCode: Int) {
        Log2.info("Going to link Dropbox")

        Auth.startOAuth2PKCE(
            activity,
            "YOUR_DROPBOX_APP_KEY",
            DbxRequestConfig("Notes/12.2.3"),
        )
    }

    @Throws(RequestException::class)
    fun connect() {
        // Returning early keeps the first client, so credentials stored later are not picked up
        // while dbxClient is set.
        if (dbxClient != null) return

        val cred = prefs.sharedPreferences.getString("dropboxCredential", null)
        val legacyToken = prefs.sharedPreferences.getString("dropboxAccessToken", null)

        // With neither value stored, the account counts as unlinked and
        // CloudServiceAccountUnlinkedException is thrown.
        if (cred != null || legacyToken != null) {

            val config = DbxRequestConfig.newBuilder("Notes/12.2.3")
                .withUserLocale(Locale.getDefault().toString())
                .build()

            dbxClient = when {
                // The credential wins when both are stored, so a leftover legacy token is ignored.
                cred != null -> {
                    Log2.info("Connecting to Dropbox using DbxCredential")
                    // readFully parses the stored credential text; a malformed value makes connect
                    // throw before dbxClient is set.
                    val dbxCredential = DbxCredential.Reader.readFully(cred)
                    dropboxClient(config, dbxCredential)
                }

                legacyToken != null -> {
                    Log2.info("Connecting to Dropbox using legacy token")
                    DbxClientV2(config, legacyToken, prefs.dropboxHost())
                }

                else -> {
                    Log2.error("No credential or token available to connect to Dropbox")
                    throw CloudServiceAccountUnlinkedException(null)
                }
            }
        } else {
            throw CloudServiceAccountUnlinkedException(null)
        }
    }

    /**
     * A client for the servers the "dropboxServer" setting names. Only Dropbox's own take the
     * credential itself (the SDK refreshes it against them); others get its access token.
     */
    private fun dropboxClient(config: DbxRequestConfig, credential: DbxCredential): DbxClientV2 {
        val host = prefs.dropboxHost()
        return if (host == DbxHost.DEFAULT) DbxClientV2(config, credential) else DbxClientV2(config, credential.accessToken, host)
    }

    fun getClient(): DbxClientV2 {
        return dbxClient ?: throw RequestException("Drive client not initialized")
    }
}
