/*
 * Keeps a WebDAV account's state: the URL, username and password live in shared preferences, while
 * the built OkHttpClient is cached in client. isLinked needs all three preference values present.
 * clearCredentials removes the username and password and drops the cached client, so the account
 * reads as unlinked afterwards while the URL stays. client must be set before fetchClient is
 * called, which otherwise throws.
 */
package app.cloud.webdav

import androidx.core.content.edit
import android.content.Intent
import app.cloud.CloudAccountBase
import app.account.AccountSource
import okhttp3.OkHttpClient
import preferences.BackupSettings
import app.ui2.CloudClient
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import nl.prinelia.notes.util.io.RequestException

class WebDavCloudService2(
    val activityIntentFactory: CloudClient,
    accountInfo: AccountSource,
    val prefs: BackupSettings,
) : CloudAccountBase() {

    /**
     * Stored as AccountSource and returned unchanged by account().
     */
    val accountInfo: AccountSource = accountInfo

    var client: OkHttpClient? = null

    override fun clearCredentials() {
        prefs.sharedPreferences.edit { putString("webDAVUsername", null) }
        prefs.sharedPreferences.edit { putString("webDAVPassword", null) }
        client = null
    }

    val rootUrl: String
        get() {
            val baseUrl =
                prefs.sharedPreferences.getString("webDAVURL", null)
                    ?: error("No WebDAV URL available")
            // A trailing slash is stripped first, so "base/" and "base" both become "base/Notes
            // for Android"; a missing URL throws IllegalStateException.
            return baseUrl.removeSuffix("/") + "/Notes for Android"
        }

    fun fetchClient(): OkHttpClient {
        return client ?: throw RequestException("WebDAV client not initialized", 0, 2)
    }

    override suspend fun accountName(): String? {
        return prefs.sharedPreferences.getString("webDAVUsername", null)
    }

    override fun account(): AccountSource {
        return accountInfo
    }

    override val isLinked: Boolean get() {
        return (prefs.sharedPreferences.getString("webDAVURL", null) != null
                && prefs.sharedPreferences.getString("webDAVUsername", null) != null
                && prefs.sharedPreferences.getString("webDAVPassword", null) != null)
    }

    override fun link(activity: CloudAccountsActivity, requestCode: Int) {
        // Opens the setup screen; its result comes back to the activity under requestCode.
        activity.startActivityForResult(Intent(activity, WebDavSetupActivity::class.java), requestCode)
    }
}
