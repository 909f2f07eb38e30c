/*
 * Turns one linked cloud service into a row of the accounts screen, passing the primary, secondary
 * and pending flags through unchanged.
 */
package feature.cloudaccounts.ui

import app.cloud.CloudServiceBase
import app.cloud.dropbox.DropboxRepository
import app.drive.DriveService
import app.keystore.QueryUtil
import nl.prinelia.notes.R

/**
 * The accounts screen row for a linked [service].
 */
internal suspend fun QueryUtil.queryItem(
    service: CloudServiceBase,
    isPrimary: Boolean,
    isSecondary: Boolean,
    isPending: Boolean,
): CloudAccountViewData {
    // Every service that is neither a DropboxRepository nor a DriveService is listed as WebDAV.
    val type = when (service) {
        is DropboxRepository -> AccountType.Dropbox
        is DriveService -> AccountType.Drive
        else -> AccountType.WebDAV
    }
    return CloudAccountViewData(type, R.drawable.lis_cloud_storage, service.serviceName,
        service.account.accountName() ?: "", isPrimary, isSecondary, isPending)
}
