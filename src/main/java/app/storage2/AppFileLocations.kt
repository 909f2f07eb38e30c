package app.storage2

import android.app.Application
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

class AppFileLocations(context: Application) {

    /**
     * A throwing initializer is not cached, so a failed lookup, such as an unavailable external
     * dir, is retried on the next access.
     */
    private val backupArchive: File by lazy(StoragePathProvider(context, KIND_BACKUP_ARCHIVE))

    private val fileRoot: File by lazy(StoragePathProvider(context, KIND_FILE_ROOT))

    private val backupsDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_BACKUPS_DIR))

    private val externalPicturesDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_EXTERNAL_PICTURES_DIR))

    /**
     * Resolves KIND_FILE_ROOT, the same directory as fileRoot, not internalPicturesDir.
     */
    private val picturesDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_FILE_ROOT))

    private val logbookFile: File by lazy(StoragePathProvider(context, KIND_LOGBOOK_FILE))

    private val internalPicturesDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_INTERNAL_PICTURES_DIR))

    private val syncDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_SYNC_DIR))

    private val syncTreeFile: File by lazy(StoragePathProvider(context, KIND_SYNC_TREE_FILE))

    private val importArchive: File by lazy(StoragePathProvider(context, KIND_IMPORT_ARCHIVE))

    private val latestPhoto: File by lazy(StoragePathProvider(context, KIND_LATEST_PHOTO))

    fun getBackupArchive() = backupArchive

    fun getFileRoot() = fileRoot

    fun getBackupsDir() = backupsDir

    fun getExternalPicturesDir() = externalPicturesDir

    fun getPicturesDir() = picturesDir

    fun getLogbookFile() = logbookFile

    fun getInternalPicturesDir() = internalPicturesDir

    fun getSyncDir() = syncDir

    fun getSyncTreeFile() = syncTreeFile

    fun getImportArchive() = importArchive

    fun getLatestPhoto() = latestPhoto

    /**
     * Locale.ROOT keeps case folding locale-independent, so "IMG.JPG" and "img.jpg" name the same
     * file.
     */
    fun pictureFile(filename: String) = File(internalPicturesDir, filename.lowercase(Locale.ROOT))

    /**
     * UUID text is 36 chars with 4 dashes, leaving 32 hex chars before ".jpg".
     */
    fun newPictureFile() = pictureFile(randomGuid() + ".jpg")

    fun newSyncFolder(): File {
        // Only builds the path. The folder itself is not created here.
        return File(syncDir, randomGuid())
    }

    /** A random UUID without dashes. */
    private fun randomGuid(): String =
        Pattern.compile("-").matcher(UUID.randomUUID().toString()).replaceAll("").substring(0, 32)

}
