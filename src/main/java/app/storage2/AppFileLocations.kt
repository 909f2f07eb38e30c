/*
 * Exposes the app's storage locations as Lazy<File> values, each resolved once on first access by
 * a StoragePathProvider for a kind constant, except migrationFile, which is built inline in the
 * cache dir. All of them are synchronized, because Kotlin's one-argument lazy also defaults to
 * that mode. Picture files and sync folders get a random 32-character id and are placed under
 * internalPicturesDir and syncDir, and the first resolution of those creates the directories.
 */
package app.storage2

import android.app.Application
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

class AppFileLocations(context: Application) {

    val backupArchive: Lazy<File> = lazy(StoragePathProvider(context, KIND_BACKUP_ARCHIVE))

    val fileRoot: Lazy<File> = lazy(StoragePathProvider(context, KIND_FILE_ROOT))

    val backupsDir: Lazy<File> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_BACKUPS_DIR))

    val externalPicturesDir: Lazy<File> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_EXTERNAL_PICTURES_DIR))

    val picturesDir: Lazy<File> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_FILE_ROOT))

    val logbookFile: Lazy<File> = lazy(StoragePathProvider(context, KIND_LOGBOOK_FILE))

    val internalPicturesDir: Lazy<File> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_INTERNAL_PICTURES_DIR))

    val syncDir: Lazy<File> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_SYNC_DIR))

    val syncTreeFile: Lazy<File> = lazy(StoragePathProvider(context, KIND_SYNC_TREE_FILE))

    val importArchive: Lazy<File> = lazy(StoragePathProvider(context, KIND_IMPORT_ARCHIVE))

    /**
     * The backup the migration assistant received from the old device; apart from importArchive,
     * which the import copies it into.
     */
    val migrationFile: Lazy<File> = lazy { File(context.cacheDir, "migration.notesbackup.zip") }

    val latestPhoto: Lazy<File> = lazy(StoragePathProvider(context, KIND_LATEST_PHOTO))

    /**
     * Lowercases with Locale.ROOT so the name never depends on the device language; for example
     * "AB.JPG" becomes "ab.jpg".
     */
    fun pictureFile(filename: String) = File(internalPicturesDir.value, filename.lowercase(Locale.ROOT))

    fun newPictureFile() = pictureFile(randomGuid() + ".jpg")

    fun newSyncFolder(): File {
        // Only builds the path; the folder itself is not created here.
        return File(syncDir.value, randomGuid())
    }

    /** A random UUID without dashes. */
    private fun randomGuid(): String =
        Pattern.compile("-").matcher(UUID.randomUUID().toString()).replaceAll("").substring(0, 32)

}
