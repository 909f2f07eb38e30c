/*
 * Restores an app backup in a fixed order. It takes the snapshot, either as given or as read from
 * the file by BackupFileReader. For a zip backup it then copies each ".jpg" entry into the picture
 * folder and records it in the attachment repository. Next BackupCollectLambda writes the snapshot
 * through the BackupWriter, and a "backupTeaserShown" timestamp is saved. Any exception along the
 * way becomes a failed Result, and cancellation is rethrown.
 */
package app.backup

import androidx.annotation.WorkerThread
import androidx.core.content.edit
import app.backup3.BackupCollectLambda
import app.backup3.BackupWriter
import helpers.currentEpochSecond
import storage.putTimestamp
import time.Timestamp
import app.richcontent.NoteUtils
import preferences.BackupSettings
import app.storage2.AppFileLocations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Log2
import notes.model.LocalFile
import notes.model.NotesSnapshot
import photo.AttachmentRepository
import app.data2.Picture
import java.io.File
import java.time.Instant

/**
 * Importer for internal app backup.
 */
class BackupImporter(
    private val dao: BackupWriter,
    private val dispatchers: AppFileLocations,
    private val noteRepository: AttachmentRepository,
    private val settings: BackupSettings,
    private val fileReader: BackupFileReader
) {

    /**
     * @param localData Leave [null] to determine this from the [source] file
     */
    @WorkerThread
    suspend fun importBackup(source: LocalFile, localData: NotesSnapshot?): Result<Unit> = try {
        withContext(Dispatchers.IO) {
            Log2.i("Going to import local backup")
            // A failed read throws here through getOrThrow; EMPTY or MALFORMED snapshots are
            // successes and continue the import.
            val backupData = localData ?: fileReader.readBackup(source.file).getOrThrow()

            // Copy JPGs from backup file to new internal app folder
            if (source.file.name.endsWith(".notesbackup.zip")) {
                // The archive is opened again, separately from the reader, and closed by use after
                // every entry is handled.
                NoteUtils.openZipBackup(source.file).use { zipFile ->
                val pictureEntries = zipFile.entries().toList().filter { it.name.endsWith(".jpg") }
                pictureEntries.forEach { entry ->
                    val targetFile = dispatchers.pictureFile(entry.name)
                    // Entries whose resolved target falls outside the picture folder, such as
                    // names containing "../", are skipped before any file is written or record
                    // changed.
                    if (!isInsidePictureFolder(entry.name, targetFile)) {
                        Log2.w("Skipping backup entry outside picture folder")
                        return@forEach
                    }
                    // Lookup uses the raw entry name, while records are stored with lowercased
                    // filenames.
                    val existingAttachment = noteRepository.findByFilename(entry.name)
                    // When the file already exists it is kept, but its database record is still
                    // updated or inserted below.
                    if (!targetFile.exists()) { // Don't overwrite existing files
                        targetFile.outputStream()
                            .use { output ->
                                zipFile.getInputStream(entry).use { input ->
                                    input.copyTo(output, bufferSize = 8 * 1024)
                                }
                            }
                    }

                    // Add or modify database entries

                    if ((existingAttachment != null)) {
                        // Existing item in database
                        existingAttachment.apply {
                            filename = filename.lowercase()

                            // Using current time for new last-modified.
                            modifiedAt = currentEpochSecond()

                            // A restored picture is marked synced and not deleted.
                            synced = true
                            deleted = false
                        }
                        noteRepository.updateAttachment(existingAttachment)
                    } else {
                        // New image in database
                        val newRecord = Picture(
                            filename = entry.name.lowercase()
                        )
                        noteRepository.insertAttachment(newRecord)
                    }
                }
                }
            }
            // Notes are written only after all pictures; if copying a picture throws, no note data
            // is written.
            BackupCollectLambda(backupData, dao)()

            val now = Timestamp(Instant.now())
            settings.sharedPreferences.edit {
                // Reached only when every step above succeeded.
                putTimestamp("backupTeaserShown", now)
            }
        }

        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The folder is the canonical parent of the path that pictureFile gives for the entry's last
     * name segment, with false if there is none. Path.startsWith compares whole components, so a
     * sibling folder whose name merely shares a prefix does not count as inside.
     */
    private fun isInsidePictureFolder(entryName: String, target: File): Boolean {
        val folder = dispatchers.pictureFile(File(entryName).name).canonicalFile.parentFile ?: return false
        return target.canonicalFile.toPath().startsWith(folder.toPath())
    }
}
