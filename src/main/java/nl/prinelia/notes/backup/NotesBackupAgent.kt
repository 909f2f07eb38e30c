/*
 * Acts as the app's Android backup agent, making a file-based full backup and restoring from it.
 * onCreate builds a separate Koin application, while the injected fields resolve lazily from the
 * instance getKoin returns. onFullBackup picks one of three branches by transfer type and backup
 * policy, then lets the platform's default full backup run before deleting the local archive.
 * onRestoreFile imports that archive once it has been restored with content, and records the
 * restore in preferences.
 */
package nl.prinelia.notes.backup

import android.app.backup.BackupAgent
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.FullBackupDataOutput
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.content.edit
import app.backup3.BackupServiceCoroutine
import app.backup3.ImportFileCoroutine
import app.backup3.KoinServiceProvider
import app.backup3.RestoreServiceCoroutine
import app.backup3.PreferenceStore
import app.richcontent.AppHelpers
import kotlinx.coroutines.runBlocking
import logging.Log2
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import preferences.BackupSettings
import setup.KoinModules
import app.storage2.AppFileLocations
import usecase.DirectorySearchUseCase
import usecase.QuotaStore
import app.backup.ReminderUseCase
import app.backup.SettingsUseCase
import app.backup.ThemeUseCase
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("unused")
class NotesBackupAgent : BackupAgent(), KoinComponent {

    /**
     * Set only in onCreate; as a lateinit, reading it (or koinApp) earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var agentKoinApplication: KoinApplication

    /**
     * inject returns a Lazy, so each of these is resolved from getKoin() only on its first .value,
     * inside a callback.
     */
    private val settingsUseCase = inject<SettingsUseCase>()

    private val backupFileProvider = inject<ReminderUseCase>()

    private val directorySearchUseCase = inject<DirectorySearchUseCase>()

    /**
     * Its policy decides, outside device-to-device transfers, whether onFullBackup produces a real
     * archive or an empty one.
     */
    private val androidBackupPolicy = inject<SettingsUseCase>()

    private val quotaPrefsProvider = inject<ThemeUseCase>()

    private val backupPrefsProvider = inject<PreferenceStore>()

    /**
     * Its backupArchive is the local file that onFullBackup empties and always deletes once the
     * backup succeeds.
     */
    private val emptyBackupFileProvider = inject<AppFileLocations>()

    private val settingsPrefsProvider = inject<BackupSettings>()

    private val quotaStore = inject<QuotaStore>()

    /** The agent's own Koin application, which the providers below resolve from. */
    val koinApp: KoinApplication get() = agentKoinApplication

    /** The BackupTimestampRecorder of the backup coroutines. */
    val firstLazyProvider = lazy(KoinServiceProvider(this, 0))

    /** The BackupFileImporter of the restore coroutine. */
    val secondLazyProvider = lazy(KoinServiceProvider(this, 2))

    /**
     * The injected fields resolve from this shared instance, not from agentKoinApplication.
     */
    override fun getKoin(): Koin = AppHelpers.getKoinInstance()

    override fun onCreate() {
        Log2.logger.debug("Going to create NotesBackupAgent")
        super.onCreate()

        // Separate Koin application for the backup agent
        val koinApplication = KoinApplication.init()
        koinApplication.androidContext(applicationContext)
        koinApplication.androidLogger()
        koinApplication.modules(KoinModules.modules)
        // Creates the definitions marked createdAtStart now, so they exist before any backup
        // callback runs.
        koinApplication.koin.createEagerInstances()
        agentKoinApplication = koinApplication
    }

    override fun onBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput?, newState: ParcelFileDescriptor?) {
        // Not relevant, we use the onFullBackup alternative that handles files instead of key-value pairs
    }

    override fun onFullBackup(data: FullBackupDataOutput) {
        Log2.logger.debug("onFullBackup $data")
        // transportFlags and FLAG_DEVICE_TO_DEVICE_TRANSFER exist only from API 28. The mask takes
        // this branch whenever that bit is set, even with other flags such as client-side
        // encryption, and regardless of the backup policy.
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (data.transportFlags and BackupAgent.FLAG_DEVICE_TO_DEVICE_TRANSFER) == BackupAgent.FLAG_DEVICE_TO_DEVICE_TRANSFER
        ) {
            Log2.logger.info("Going to create an Android backup for D2D transfer")
            // getOrThrow rethrows a failed Result, which ends the callback before
            // super.onFullBackup and the archive deletion.
            runBlocking(EmptyCoroutineContext) { BackupServiceCoroutine(this@NotesBackupAgent).run() }.getOrThrow()
        } else if (androidBackupPolicy.value.policy.isEnabled()) {
            Log2.logger.info("Going to create an Android backup")
            val importFile: File = runBlocking(EmptyCoroutineContext) {
                RestoreServiceCoroutine(this@NotesBackupAgent).run()
            }.getOrThrow()

            // Save quota metrics
            val store = quotaStore.value
            // File.length gives the size in bytes, or 0 if the returned file does not exist.
            val size = importFile.length()
            // FullBackupDataOutput.getQuota is only available from API 26, so older devices record
            // the fixed 25000000-byte figure instead.
            val backupQuota = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android >= 8.0
                data.quota
            } else {
                // Fixed quota for older Android versions
                25000000L
            }
            val backupPrefs = store.backupPrefs
            // commit = true writes synchronously, so both values are stored before
            // super.onFullBackup runs.
            backupPrefs.prefs.edit(commit = true) {
                putLong("androidBackupQuotaAvailable", backupQuota)
            }
            backupPrefs.prefs.edit(commit = true) {
                putLong("androidBackupQuotaUsed", size)
            }
        } else {
            Log2.logger.info("Android backup is disabled, going to write empty file")
            // An empty archive rather than a missing one is what onRestoreFile's length check
            // later skips on restore.
            emptyBackupFileProvider.value.backupArchive.value.writeText("")

            // Clear the Android backup state from the settings
            backupPrefsProvider.value.prefs.edit(commit = true) {
                remove("androidBackup")
                remove("androidBackupTime")
                remove("androidBackupQuotaAvailable")
                remove("androidBackupQuotaExceeded")
                remove("androidBackupQuotaUsed")
            }
        }

        // Runs the platform's default full backup of the app's files, which picks up the archive
        // written above; the deletion must come after this call.
        super.onFullBackup(data)

        // Remove the local backup archive
        emptyBackupFileProvider.value.backupArchive.value.delete()
    }

    /**
     * Stores the flag and the size that the disabled branch of onFullBackup clears again.
     */
    override fun onQuotaExceeded(backupDataBytes: Long, quotaBytes: Long) {
        Log2.logger.error("Android backup quota exceeded: $backupDataBytes out of $quotaBytes bytes")
        val backupPrefs = quotaPrefsProvider.value.backupPrefs
        backupPrefs.prefs.edit(commit = true) {
            putBoolean("androidBackupQuotaExceeded", true)
        }
        backupPrefs.prefs.edit(commit = true) {
            putLong("androidBackupQuotaUsed", backupDataBytes)
        }
        super.onQuotaExceeded(backupDataBytes, quotaBytes)
    }

    override fun onRestore(data: BackupDataInput?, appVersionCode: Int, newState: ParcelFileDescriptor?) {
        // Not relevant, we use the onRestoreFile alternative that handles files instead of key-value pairs
    }

    override fun onRestoreFile(
        data: ParcelFileDescriptor?,
        size: Long,
        destination: File?,
        type: Int,
        mode: Long,
        mtime: Long
    ) {
        Log2.logger.error("onRestoreFile($data, $size, $destination, $type, $mode, $mtime)")
        // Called once per restored file, so the check below repeats. After a successful import the
        // archive is deleted and later calls skip it.
        super.onRestoreFile(data, size, destination, type, mode, mtime)

        // The ParcelFileDescriptor can be ignored, this approach is file-based instead of key-value pairs
        val importFile = backupFileProvider.value.locations.backupArchive.value
        // A missing or zero-length archive, as written when backup was disabled, means there is
        // nothing to import.
        if (importFile.exists() && importFile.length() > 0) {
            Log2.logger.info("Found Android backup, going to restore data")
            val importResult = runBlocking { ImportFileCoroutine(this@NotesBackupAgent, importFile).run() }
            if (importResult.isFailure) {
                Log2.error(importResult.exceptionOrNull(), "Restoring Android backup failed")
                // On failure the archive stays and no preferences change, so a later call that
                // finds the file tries the import again.
                return
            }

            importFile.delete()

            // Consider terms as accepted if notes are recovered
            settingsPrefsProvider.value.sharedPreferences.edit {
                // edit without commit applies asynchronously, unlike the committed writes
                // elsewhere in this agent.
                putBoolean("acceptedTerms", true)
            }

            // Remember that Android's backup created a backup to restore from
            backupPrefsProvider.value.prefs.edit(commit = true) {
                putBoolean("androidBackup", true)
            }
        }
    }
}
