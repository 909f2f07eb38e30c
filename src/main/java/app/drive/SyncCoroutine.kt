/*
 * Wraps a Drive operation: it checks the GET_ACCOUNTS permission below Android O, ensures the
 * client exists, acquires delayer and runs block through executeWithRetry with i.
 */
package app.drive

import android.Manifest
import android.os.Build
import logging.Log2
import app.permissions.hasPermission
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.cloudservice.services.drive.GetAccountsPermissionNotGrantedException

internal suspend fun <T> DriveService.syncCoroutine(
        i: Int,
        block: suspend () -> T
): T {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
            !context.hasPermission(Manifest.permission.GET_ACCOUNTS)) {
        throw GetAccountsPermissionNotGrantedException()
    }

    account.initializeDrive()

    delayer.acquire()
    // An unlinked account is unlinked locally before the exception is rethrown, so callers still
    // see the failure.
    return try {
        executeWithRetry(i, block)
    } catch (e: CloudServiceAccountUnlinkedException) {
        Log2.logger.warn("Account seems to be unlinked, going to remove sync token.")
        account.unlink()
        throw e
    }
}
