/*
 * Lists, finds, downloads, imports and deletes note backups kept on the device and in the linked
 * cloud account, and builds their file names. Loading, transfer and deletion are handed to
 * coroutine classes that receive this manager, most of them run on Dispatchers.io. Two cache
 * fields hold the last local and cloud lists for findBackup, and clearCaches resets them. A backup
 * with the same name on both sides is merged into one CloudFileEntry.
 */
package app.backup3

import android.app.Application
import android.net.Uri
import app.account.AccountSource
import notes.model.BackupItem
import app.cloud.CloudServiceBase
import app.storage2.AppFileLocations
import app.storage2.Dispatchers
import app.storage2.FileType
import app.util.toLocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.toJavaLocalDateTime
import notes.model.CloudFile
import notes.model.CloudFileEntry
import notes.model.LocalFile
import nl.prinelia.notes.util.io.RequestException

class BackupManager(
    val cloudProvider: AccountSource,
    val application: Application,
    val dispatchers: AppFileLocations
) {
    /**
     * cachedBackups holds the on-device backups (LocalFile) and the next field holds the cloud
     * ones (CloudFile). Null means the list is not loaded yet or was reset by clearCaches.
     */
    var cachedBackups: List<LocalFile>? = null
    var cachedLocalBackups: List<CloudFile>? = null

    /**
     * Keeps only the .notesbackup and .notesbackup.zip entries of the cloud's /.backups folder. A
     * not-found error means there is no folder yet and yields an empty list; other request errors
     * are rethrown.
     */
    suspend fun listBackups(): List<app.cloud.CloudFile> {
        return try {
            val cloudService = cloudService()
            cloudService.listFiles("/.backups", FileType.ZIP).filter {
                it.file.name.endsWith(".notesbackup") || it.file.name.endsWith(".notesbackup.zip")
            }
        } catch (e: RequestException) {
            if (e.isNotFound) {
                emptyList()
            } else {
                throw e
            }
        }
    }

    fun clearCaches(localChanged: Boolean, cloudChanged: Boolean) {
        if (localChanged) cachedBackups = null
        if (cloudChanged) cachedLocalBackups = null
    }

    suspend fun listLocalBackups(): List<LocalFile> = ListLocalBackupsCoroutine(this).run()

    suspend fun listAutomaticBackups(): List<CloudFile> = ListAutomaticBackupsCoroutine(this).run()

    suspend fun deleteBackup(backup: CloudFile) {
        withContext(Dispatchers.io) { DeleteCloudBackupCoroutine(backup, this@BackupManager).run() }
    }

    /**
     * Loads only a missing cache, then matches by exact name. With no linked account the cloud
     * cache stays null, so only local backups can match.
     */
    suspend fun findBackup(name: String): BackupItem {
        // The loaders fill the caches themselves.
        if (cachedBackups == null) {
            withContext(Dispatchers.io) { ListLocalBackupsCoroutine(this@BackupManager).run() }
        }
        // The cloud list is read only while a cloud account is linked.
        if (cachedLocalBackups == null && cloudProvider.currentAccount() != null) {
            withContext(Dispatchers.io) { LoadBackupsCoroutine2(this@BackupManager).run() }
        }
        val localBackup = cachedBackups?.find { it.name == name }
        val cloudBackup = cachedLocalBackups?.find { it.name == name }

        // A name found on both sides gives a combined entry. Otherwise the side that has it is
        // returned, and a name on neither side throws.
        return if (localBackup != null && cloudBackup != null) {
            CloudFileEntry(localBackup, cloudBackup)
        } else if (cloudBackup != null) {
            cloudBackup
        } else if (localBackup != null) {
            localBackup
        } else {
            throw IllegalStateException("Couldn't find backup file for '$name'")
        }
    }

    /**
     * Reloads both sides on every call and ignores the caches. Example: cloud [A, B] and local [A,
     * C] first give [A, B, A, C]. Both A items are then removed and a combined A is appended, so
     * the result is [B, C, combined A].
     */
    suspend fun listAllBackups(): List<Any> {
        val backups = ArrayList<Any>()
        val localBackups = withContext(Dispatchers.io) { ListLocalBackupsCoroutine(this@BackupManager).run() }
        val cloudBackups = withContext(Dispatchers.io) { LoadBackupsCoroutine2(this@BackupManager).run() }
        backups.addAll(cloudBackups)
        backups.addAll(localBackups)
        // A backup present both locally and in the cloud is listed once, as a combined entry.
        cloudBackups.map { cloudBackup ->
            val localBackup = localBackups.find { it.name == cloudBackup.name }
            if (localBackup != null) {
                backups.remove(cloudBackup)
                backups.remove(localBackup)
                backups.add(CloudFileEntry(localBackup, cloudBackup))
            }
        }
        return backups
    }

    fun cloudService(): CloudServiceBase = cloudProvider.currentService()
        ?: throw IllegalStateException("No cloud service set for backup")

    suspend fun downloadBackup(backup: CloudFile) {
        withContext(Dispatchers.io) { DownloadCloudBackupCoroutine(this@BackupManager, backup).run() }
    }

    suspend fun importBackup(uri: Uri, name: String) {
        withContext(Dispatchers.io) { UploadCloudBackupCoroutine(name, this@BackupManager, uri).run() }
    }

    fun backupFileName(isAutomatic: Boolean): String = Companion.backupFileName(isAutomatic)

    companion object {
        // The time is written as year-month-day, then hours.minutes.seconds with dots. Names of
        // one kind therefore sort by time, and two backups of the same kind made within one second
        // share a name.
        fun backupFileName(isAutomatic: Boolean): String {
            val timeFormatter = DateTimeFormatter.ofPattern("uuuu-MM-dd HH.mm.ss")
            val formattedTime = Clock.System.now().toLocalDateTime().toJavaLocalDateTime().format(timeFormatter)
            val format = if (isAutomatic) {
                "Notes (automatic) %s.notesbackup.zip"
            } else {
                "Notes %s.notesbackup.zip"
            }
            return String.format(format, formattedTime)
        }
    }
}
