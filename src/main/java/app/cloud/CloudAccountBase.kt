package app.cloud

import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity

/**
 * Base of the per-provider cloud services (Dropbox, WebDAV, Drive): the stored link to the user's
 * account, and linking and unlinking it.
 */
abstract class CloudAccountBase {

    /**
     * True while the credentials the service needs are stored.
     */
    abstract val isLinked: Boolean

    /**
     * The account this service was created for.
     */
    abstract fun account(): Any

    abstract suspend fun accountName(): String?

    /**
     * Starts linking from [activity]; the result comes back to it under [requestCode].
     */
    abstract fun link(activity: CloudAccountsActivity, requestCode: Int)

    /**
     * Drops the stored credentials and the client built from them.
     */
    abstract fun clearCredentials()

    fun unlink() {
        clearCredentials()
    }
}
