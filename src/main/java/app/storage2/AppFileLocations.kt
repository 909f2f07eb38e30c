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
    val backupArchive: File by lazy(StoragePathProvider(context, KIND_BACKUP_ARCHIVE))

    val fileRoot: File by lazy(StoragePathProvider(context, KIND_FILE_ROOT))

    val backupsDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_BACKUPS_DIR))

    val externalPicturesDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_EXTERNAL_PICTURES_DIR))

    /**
     * Resolves KIND_FILE_ROOT, the same directory as fileRoot, not internalPicturesDir.
     */
    val picturesDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_FILE_ROOT))

    val logbookFile: File by lazy(StoragePathProvider(context, KIND_LOGBOOK_FILE))

    val internalPicturesDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_INTERNAL_PICTURES_DIR))

    val syncDir: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoragePathProvider(context, KIND_SYNC_DIR))

    val syncTreeFile: File by lazy(StoragePathProvider(context, KIND_SYNC_TREE_FILE))

    val importArchive: File by lazy(StoragePathProvider(context, KIND_IMPORT_ARCHIVE))

    val latestPhoto: File by lazy(StoragePathProvider(context, KIND_LATEST_PHOTO))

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
