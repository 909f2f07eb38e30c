/*
 * Streams a backup zip to a content URI: each .jpg from the internal pictures directory goes in as
 * its own entry, followed by a data.json entry with the non-deleted notebooks and the notes from
 * the repository. backupToUri runs writeBackup on the IO dispatcher and records lastBackup only
 * after that call succeeds. Notes are nested into their notebooks and child notebooks into their
 * parents before Gson writes the items one by one.
 */
package app.backup

import android.app.Application
import android.net.Uri
import android.provider.DocumentsContract
import app.backup3.DataSource
import app.logbook.NotesDatabase
import app.notes.util.ComposeHelpers
import app.notes2.RawContent
import app.storage2.AppFileLocations
import com.google.gson.stream.JsonWriter
import domain.AppDatabase
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Log2
import nl.prinelia.notes.backup.model.NoteItem
import nl.prinelia.notes.backup.model.NotebookItem
import nl.prinelia.notes.backup.model.NotesDataV1
import preferences.BackupSettings
import storage.putTimestamp
import time.Timestamp

class BackupWriter(
    private val json: DataSource,
    private val application: Application,
    private val dirs: AppFileLocations,
    private val database: NotesDatabase,
    private val repository: AppDatabase,
    private val prefs: BackupSettings,
) {

  private suspend fun writeBackup(outputStream: OutputStream) {
      val dir = dirs.internalPicturesDir.value
    val bufferedOutputStream = BufferedOutputStream(outputStream)
    val zipOutputStream = ZipOutputStream(bufferedOutputStream)
    zipOutputStream.use { _ ->

    val files = dir.listFiles(FileTypeFilter(0)).orEmpty()
    // FileTypeFilter kind 0 matches names ending in lowercase ".jpg", and orEmpty covers listFiles
    // returning null when the directory cannot be listed.
    files.forEach { file ->
        val fileName = file.name.lowercase(Locale.ROOT)
        val fileEntry = ZipEntry(fileName)
        zipOutputStream.putNextEntry(fileEntry)
        file.inputStream().buffered().use { inputStream ->
            inputStream.copyTo(zipOutputStream)
        }
        zipOutputStream.closeEntry()
    }

      val snapshots = repository.getAllNotes()
    // Only notebooks that are not deleted
    val result = database.folderDao.getAll().filter { !it.deleted }

    val jsonZipEntry = ZipEntry("data.json")
    zipOutputStream.putNextEntry(jsonZipEntry)
    Log2.i("Going to streaming backup ${result.size} notebooks and ${snapshots.size} notes")
    // The JSON goes straight into the data.json entry opened above, after all picture entries.
    val writer = JsonWriter(OutputStreamWriter(zipOutputStream, "UTF-8"))
      val gson = json.gson

      val notebooks = result.map {
              NotebookItem(id = it.id, createdSeconds = it.created, updatedSeconds = it.updated, parentId = it.parentId, title = it.title, externalId = it.externalId)
      }
      val notes = snapshots.map {
              NoteItem(
                      it.id,
                      it.notebookId,
                      it.createdDate.instant.epochSecond,
                      it.updatedDate.instant.epochSecond,
                      it.title.title,
                      it.syncInfo.externalId,
                      it.syncInfo.remoteId,
                      it.title.titleColor.columnValue,
                      (it.content as? RawContent)?.text ?: "",
              )
      }

      // Top-level notes start empty and receive only notes that no kept notebook claims.
      val data = NotesDataV1(
              date = ComposeHelpers.currentEpochSecond(),
              notebooks = notebooks.toMutableList(),
              notes = mutableListOf()
      )

      // Distribute notes to their notebooks
      notes.forEach { note ->
          val notebook = data.notebooks.find { it.id == note.notebookId }

          val notebookAlias = notebook?.notes
          // A note whose notebook was filtered out as deleted, or whose notebook has a null notes
          // list, falls into the top-level list, so a note in deleted notebook 7 is written under
          // notes.
          if (notebook != null && notebookAlias != null) {
              notebookAlias.add(note)
          } else {
              (data.notes as MutableList<NoteItem>).add(note)
          }
      }

      // The parent is searched only among notebooks still at the top level, so with A, B under A
      // and C under B, processing B first nests it in A and leaves C at the top level.
      notebooks.filter { it.isChildNotebook() }.forEach { childNotebook ->
          val parent = data.notebooks.find { it.id == childNotebook.parentId }
          // The child is still present because a notebook is removed only when it is processed
          // itself.
          val child = data.notebooks.find { it.id == childNotebook.id }!!
          if (parent != null) {
              parent.childNotebooks?.add(child)
              (data.notebooks as MutableList<NotebookItem>).remove(child)
          }
      }

      writer.beginObject()
      writer.name("version").value(1L)
      writer.name("date").value(ComposeHelpers.currentEpochSecond())

      // Write notebooks
      writer.name("notebooks").beginArray()
      data.notebooks.forEach {
          gson.toJson(it, NotebookItem::class.java, writer)
      }
      writer.endArray()

      // Write notes
      writer.name("notes").beginArray()
      data.notes.forEach {
          gson.toJson(it, NoteItem::class.java, writer)
      }
      writer.endArray()
      writer.endObject()

    // Closing the JsonWriter flushes it and closes the OutputStreamWriter and the zip stream
    // beneath it, completing the archive.
    writer.close()
    }

    // This runs after the archive is closed, so the teaser timestamp is stored only when writing
    // did not throw.
    val timestamp = Timestamp.now()
      val editor = prefs.sharedPreferences.edit()
      editor.putTimestamp("backupTeaserShown", timestamp)
      editor.apply()
  }

  suspend fun backupToUri(uri: Uri): Result<Unit> = try {
      withContext(Dispatchers.IO) {
      val outputStream = application.contentResolver
              .openOutputStream(uri)

      // A null stream throws IllegalStateException, which the outer catch returns as a failure
      // without deleting anything.
      checkNotNull(outputStream) { "Failed to open output stream" }

          try {
              outputStream.use { writeBackup(it) }

              // Update lastBackup pref
              val now = ComposeHelpers.currentEpochSecond()
              // This is reached only after writeBackup returns and the stream is closed, so a
              // failed write leaves lastBackup unchanged.
              val editor = prefs.sharedPreferences.edit()
              editor.putLong("lastBackup", now)
              editor.apply()

          } catch (e: IOException) {
              // Silently delete the file if writing fails and throw
              try {
                  // Only an IOException triggers deletion, and a failed delete is ignored so the
                  // original error is the one that gets rethrown.
                  DocumentsContract.deleteDocument(application.contentResolver, uri)
              } catch (ignore: Exception) {

              }

              throw e
          }
      }
      Result.success(Unit)
  } catch (e: CancellationException) {
      throw e
  } catch (e: Exception) {
      Result.failure(e)
  }
}
