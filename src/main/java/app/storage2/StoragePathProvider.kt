/*
 * Maps an integer kind to a File in the app's private files, cache or external pictures storage,
 * so that it can serve as a lazy initializer. Each invoke builds a new File. For backups, internal
 * pictures and sync it also creates the directory when absent, and it throws IllegalStateException
 * if mkdir fails. Any kind outside the listed constants falls through to the sync tree file.
 */
package app.storage2

import android.app.Application
import android.content.Context
import android.os.Environment
import java.io.File
import nl.prinelia.notes.util.StorageNotAvailableException

/**
 * Kind values passed to StoragePathProvider; invoke matches them exactly, so each must stay
 * distinct.
 */
internal const val KIND_BACKUP_ARCHIVE = 0
internal const val KIND_IMPORT_ARCHIVE = 1
internal const val KIND_LATEST_PHOTO = 2
internal const val KIND_BACKUPS_DIR = 3
internal const val KIND_EXTERNAL_PICTURES_DIR = 4
internal const val KIND_FILE_ROOT = 5
internal const val KIND_LOGBOOK_FILE = 6
internal const val KIND_INTERNAL_PICTURES_DIR = 7
internal const val KIND_SYNC_DIR = 8
internal const val KIND_SYNC_TREE_FILE = 9

private const val BACKUP_ARCHIVE_FILE_NAME = "androidbackup.notesbackup.zip"
private const val IMPORT_TEMP_FILE_NAME = "import.notesbackup.zip"
private const val LATEST_PHOTO_FILE_NAME = "latest.jpg"
private const val BACKUP_DIR_NAME = "Backups"
private const val LOG_BOOK_FILE_NAME = "logbook.json"
private const val PICTURES_DIR_NAME = "Pictures"
private const val SYNC_DIR_NAME = "Sync"
private const val SYNC_TREE_FILE_NAME = "sync_tree.json"

/** Resolves one of the app's storage locations, selected by [kind]. */
@Suppress("ImplicitThis")
class StoragePathProvider(val context: Application, val kind: Int) : () -> File {

    /**
     * Runs once per Lazy that wraps this provider, so the directory checks below happen on first
     * access only.
     */
    override fun invoke(): File = when (kind) {

        KIND_BACKUP_ARCHIVE -> File(context.filesDir, BACKUP_ARCHIVE_FILE_NAME)

        KIND_IMPORT_ARCHIVE -> File(context.cacheDir, IMPORT_TEMP_FILE_NAME)

        KIND_LATEST_PHOTO -> File(context.cacheDir, LATEST_PHOTO_FILE_NAME)

        KIND_BACKUPS_DIR -> {
            val backupsDir = File(context.cacheDir, BACKUP_DIR_NAME)
            if (!backupsDir.exists()) {
                // mkdir creates only the last path segment, which is enough because cacheDir
                // already exists; a false return means the directory could not be made.
                if (!backupsDir.mkdir()) {
                    throw IllegalStateException("Unable to create backups directory in cache")
                }
            }
            backupsDir
        }

        KIND_EXTERNAL_PICTURES_DIR -> {
            // getExternalFilesDir returns null when shared storage is unavailable, and that case
            // becomes StorageNotAvailableException.
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: throw StorageNotAvailableException()
        }

        // getDir creates this private directory if it is missing, so no existence check is needed
        // here.
        KIND_FILE_ROOT -> context.getDir("Pictures", Context.MODE_PRIVATE)

        KIND_LOGBOOK_FILE -> File(context.cacheDir, LOG_BOOK_FILE_NAME)

        KIND_INTERNAL_PICTURES_DIR -> {
            val picturesRootDir = File(context.filesDir, PICTURES_DIR_NAME)
            if (!picturesRootDir.exists()) {
                if (!picturesRootDir.mkdir()) {
                    throw IllegalStateException("Unable to create pictures directory")
                }
            }
            picturesRootDir
        }

        KIND_SYNC_DIR -> {
            val syncDir = File(context.cacheDir, SYNC_DIR_NAME)
            if (!syncDir.exists()) {
                if (!syncDir.mkdir()) {
                    throw IllegalStateException("Unable to create sync directory in cache")
                }
            }
            syncDir
        }

        else -> File(context.filesDir, SYNC_TREE_FILE_NAME)
    }

}
