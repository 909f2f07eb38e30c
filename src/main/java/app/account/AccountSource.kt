package app.account

import android.app.Application
import app.cloud.CloudAccountBase
import app.cloud.CloudServiceBase
import app.cloud.CloudSettings
import app.cloud.dropbox.DropboxCloudService
import app.cloud.dropbox.DropboxRepository
import app.cloud.webdav.WebDavCloudService
import app.cloud.webdav.WebDavCloudService2
import app.drive.DriveService
import app.drive.DriveSource
import app.drive.GoogleDriveService
import app.storage2.AppFileLocations
import app.ui2.CloudClient
import kotlinx.coroutines.flow.MutableSharedFlow
import preferences.BackupSettings
import timber.log.Timber

/**
 * The cloud services (Dropbox, Google Drive, WebDAV) and which of them sync and backups use.
 */
class AccountSource(
    val application: Application,
    val activityIntentFactory: CloudClient,
    val driveSource: DriveSource,
    val fileLocations: AppFileLocations,
    val settings: BackupSettings
) : CloudSettings {

    private val dropbox by lazy { DropboxRepository(DropboxCloudService(this, settings)) }

    private val googleDrive by lazy {
        DriveService(GoogleDriveService(application, this, settings), application, driveSource)
    }

    private val webDav by lazy {
        WebDavCloudService(WebDavCloudService2(activityIntentFactory, this, settings), fileLocations)
    }

    fun dropbox(): DropboxRepository = dropbox

    fun googleDrive(): DriveService = googleDrive

    fun webDav(): WebDavCloudService = webDav

    /**
     * The service for a provider tag ("Dropbox", "Drive", "WebDAV"); null for none or another tag.
     */
    private fun service(tag: String?): CloudServiceBase? = when (tag) {
        "Dropbox" -> dropbox
        "Drive" -> googleDrive
        "WebDAV" -> webDav
        else -> null
    }

    /**
     * The service notes are synced with.
     */
    fun primaryService(): CloudServiceBase? = service(settings.getSyncer())

    /**
     * The service backups are uploaded to.
     */
    fun secondaryService(): CloudServiceBase? = service(settings.getLinkedCloudServiceId())

    fun currentService(): CloudServiceBase? = secondaryService()

    fun currentAccount(): CloudAccountBase? = currentService()?.account

    /**
     * The tags of services linked while the app runs; the accounts screen confirms each and reloads.
     */
    val linkedAccounts = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * Called by a service once its credentials are stored.
     */
    fun onAccountLinked(tag: String) {
        Timber.i("$tag is now linked")
        linkedAccounts.tryEmit(tag)
    }

    /**
     * The Drive client looks the account up under this name.
     */
    override fun setDriveAccountName(name: String?) {
        settings.setDriveAccessToken(name)
    }
}
