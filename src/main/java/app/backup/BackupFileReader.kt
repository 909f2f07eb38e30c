/*
 * Turns a backup file into a NotesSnapshot on the IO dispatcher. The file is either a zip archive
 * holding a data.json entry plus JPG entries, or a plain JSON file. The JSON is parsed once for
 * its version field and then again as the version-1 model. Blank text gives an EMPTY status and a
 * JsonSyntaxException gives a MALFORMED status, while other exceptions become a failed Result and
 * cancellation is rethrown.
 */
package app.backup

import androidx.annotation.WorkerThread
import app.backup3.DataSource
import app.richcontent.NoteUtils
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.prinelia.notes.backup.MalformedBackupException
import nl.prinelia.notes.backup.model.NotesDataV1
import nl.prinelia.notes.backup.VersionedData
import notes.model.BackupStatus
import notes.model.NotesSnapshot
import java.io.File

class BackupFileReader(private val dataSource: DataSource) {

    @WorkerThread
    suspend fun readBackup(file: File): Result<NotesSnapshot> = try {
        val snapshot = withContext(Dispatchers.IO) {
            // Read JSON data; JPGs are only counted
            val backupJson: String
            val numImages: Int
            // Only names ending in ".notesbackup.zip" are opened as archives; any other name, such
            // as "notes.json", is read whole as JSON and reports 0 images.
            if (file.name.endsWith(".notesbackup.zip")) {
                val zipFile = NoteUtils.openZipBackup(file)
                try {
                    // A zip without a data.json entry throws MalformedBackupException, which the
                    // outer catch turns into a failed Result.
                    val jsonFileEntry = zipFile.getEntry("data.json") ?: throw MalformedBackupException()
                    val stream = zipFile.getInputStream(jsonFileEntry).bufferedReader()
                    backupJson = stream.use { it.readText() }

                    // Entries are only counted here, never copied; an archive with data.json and
                    // three ".jpg" entries gives 3, and the match is case-sensitive, so ".JPG" is
                    // not counted.
                    numImages = zipFile.entries().toList().count { it.name.endsWith(".jpg") }
                } finally {
                    // Closed in finally so the archive is released even when reading data.json
                    // throws.
                    zipFile.close()
                }
            } else {
                backupJson = file.readText()
                numImages = 0
            }

            // Parse JSON data
            val gson = dataSource.gson
            val data = try {
                val version = gson.fromJson(backupJson, VersionedData::class.java)
                // Blank input yields an EMPTY snapshot without the version being inspected.
                if (backupJson.isBlank()) {
                    NotesSnapshot(BackupStatus.EMPTY)
                } else if (version.version == 1) {
                    val data = gson.fromJson(backupJson, NotesDataV1::class.java)
                    NotesSnapshot(notebooks = data.notebooks, notes = data.notes)
                } else {
                    // This is not a JsonSyntaxException, so it escapes the inner catch and ends as
                    // a failed Result.
                    throw IllegalArgumentException("Unknown version code")
                }
            } catch (e: JsonSyntaxException) {
                NotesSnapshot(BackupStatus.MALFORMED)
            }
            // The snapshot's revision field is set to the image count.
            data.revision = numImages
            data
        }
        Result.success(snapshot)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
