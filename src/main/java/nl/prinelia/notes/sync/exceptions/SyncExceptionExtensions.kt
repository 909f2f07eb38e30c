package nl.prinelia.notes.sync.exceptions

import com.dropbox.core.BadRequestException
import com.dropbox.core.InvalidAccessTokenException
import com.dropbox.core.NetworkIOException
import com.dropbox.core.RateLimitException
import com.dropbox.core.ServerException
import com.dropbox.core.v2.files.DeleteErrorException
import com.dropbox.core.v2.files.ListFolderErrorException
import com.dropbox.core.v2.files.UploadErrorException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException


import java.io.IOException
import timber.log.Timber

/**
 * Wrap exception [this] into a more specific [SyncException] based on the types of exceptions
 * we may encounter during sync.
 *
 * [SyncException]s are returned as they are; [NullPointerException], [IllegalStateException]
 * and [IllegalArgumentException] are rethrown.
 */
fun Exception.wrapInSyncException(path: String?): SyncException {
    return when {
        this is SyncException -> this
        // These exceptions are rethrown rather than turned into a sync failure.
        this is NullPointerException -> throw this
        this is IllegalStateException -> throw this
        this is IllegalArgumentException -> throw this
        else -> {
            Timber.w("Wrapping exception with message '${message}' into SyncException")

            wrapInternal(this, path)
                ?: CriticalSyncException(this) //Unknown exception
        }
    }
}

/**
 * [wrapInSyncException] but makes sure we get a [CriticalSyncException].
 */
fun Exception.wrapInCriticalSyncException(path: String?): CriticalSyncException {
    Timber.w("Wrapping exception with message '${message}' into SyncException")

    // Any non-critical result, such as a ConnectionException, is dropped and replaced by a new
    // CriticalSyncException with logging enabled.
    return wrapInternal(this, path) as? CriticalSyncException
        ?: CriticalSyncException(this).also { it.enableLogging() }
}

/** Wrap [e] into a [SyncException], or return null. The order of the checks matters. */
@Suppress("CyclomaticComplexMethod")
private fun wrapInternal(
    e: Exception,
    path: String?
): SyncException? {
    return when {
        // A null path becomes a placeholder, so a NotFoundException can still be built.
        e.isNotFoundException() -> NotFoundException(path ?: "[unknown path]")
        e.isRateLimitException() -> RateException(e)
        e.isAccountUnlinked() -> AccountUnlinkedException()
        // isAccountUnauthorized only matches this type, so the cast holds.
        e.isAccountUnauthorized() -> AccountUnauthorizedException(e as UserRecoverableAuthIOException)
        e.isAccountFull() -> AccountFullException()
        // Must come before isUnknownException, which matches every BadRequestException; a cursor
        // error is reported as an unlinked account instead.
        e.isInvalidCursorException() -> {
            AccountUnlinkedException().apply {
                enableLogging()
            }
        }
        e.isServerException() -> CriticalSyncException(e).apply {
            enableLogging()
        }
        e.isUnknownException() -> UnknownServerException(e)
        // Must come after isAccountFull, since insufficient space also arrives as an
        // UploadErrorException.
        e.isUploadError() -> NonCriticalSyncException(e).apply {
            enableLogging()
        }
        // Kept last because the Google Drive exception types checked above are IOException
        // subclasses and would otherwise end up as ConnectionException.
        e.isNetworkException() -> ConnectionException(e)
        else -> null
    }
}

private fun Exception.isNotFoundException() =
    ((this is ListFolderErrorException && errorValue.isPath)
            || (this is DeleteErrorException && errorValue.isPathLookup)
            || (this is GoogleJsonResponseException && statusCode == 404) //Google Drive: check status code
            )

private fun Exception.isRateLimitException() =
    (this is RateLimitException //Dropbox
            || (this is GoogleJsonResponseException && details?.errors?.any { it.reason == "userRateLimitExceeded" } == true) //Google Drive
            )

private fun Exception.isAccountUnlinked() =
    this is InvalidAccessTokenException //Dropbox

private fun Exception.isAccountUnauthorized() =
    this is UserRecoverableAuthIOException //Google Drive

private fun Exception.isAccountFull() =
    ((this is UploadErrorException && errorValue.isPath && errorValue.pathValue.reason.isInsufficientSpace) //Dropbox
            || (this is GoogleJsonResponseException && details?.errors?.any { it.reason == "storageQuotaExceeded" } == true) //Google Drive
            )

/** Dropbox throws a 'bad request' mentioning the cursor. */
private fun Exception.isInvalidCursorException() =
    (this is BadRequestException && message?.contains("cursor") == true) //Dropbox

private fun Exception.isServerException() =
    this is ServerException //Dropbox

private fun Exception.isUnknownException() =
    this is BadRequestException //Dropbox

private fun Exception.isUploadError() =
    this is UploadErrorException //Dropbox

private fun Exception.isNetworkException() =
    (this is NetworkIOException //Dropbox
            || this is IOException //Shared, Dropbox & Google Drive
            )
