/*
 * Connects the account and takes a backoff permit, then runs the action with the given number of
 * retries.
 */
package app.cloud.dropbox

import logging.Log2
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException

class SyncWithRetryLambda(
    private val repository: DropboxRepository,
    private val retries: Int,
    private val action: suspend () -> Any?,
) {
    suspend operator fun invoke(): Any? {
        repository.account.connect()
        repository.backoff.acquire()
        return try {
            // If the unlinked exception escapes the retries, the account is unlinked and the
            // exception is rethrown so callers still see it.
            repository.retryWithBackoff(retries, action)
        } catch (e: CloudServiceAccountUnlinkedException) {
            Log2.warn("Account seems to be unlinked, going to remove sync token.")
            repository.account.unlink()
            throw e
        }
    }
}
