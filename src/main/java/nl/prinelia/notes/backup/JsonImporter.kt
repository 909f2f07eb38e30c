/*
 * Reads a JSON backup from a stream or file into a string, checks it, and reads its version. For
 * version 1 it merges the notes and notebooks into the database. Incoming items are matched
 * against stored ones by external id, then by title; matched notebooks, and matched notes with
 * equal content, are reused and taken out of deleted or trash state. Notebooks are saved one by
 * one, while all notes are written together at the end.
 */
package nl.prinelia.notes.backup

import com.google.gson.Gson
import nl.prinelia.notes.backup.model.NotesDataV1
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.EmptyBackupFileException
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.FileHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.io.InputStream

class JsonImporter : Importer() {

    override fun onParse(db: NotesDb, inputStream: InputStream): Boolean {
        return try {
            val content = FileHelper.getStringFromInputStream(inputStream)
            importContent(db, content)
        } catch (e: IOException) {
            Timber.e(e, "Failed to read the file.")
            false
        }

    }

    override fun onParse(db: NotesDb, file: File): Boolean {
        return try {
            val content = FileHelper.getStringFromFile(file)
            importContent(db, content)
        } catch (e: IOException) {
            Timber.e(e, "Failed to read the file.")
            false
        }
    }

    private fun importContent(db: NotesDb, content: String): Boolean {
        // Thrown instead of returning false, so that parse can show the empty-backup message.
        if (content.isEmpty()) {
            throw EmptyBackupFileException()
        }

        if (!content.startsWith("{")) {
            Timber.e("Unsupported file content")
            return false
        }

        Timber.w("First characters of backup file: %s", content.take(24))
        val gson = Gson()
        // The first pass maps the text to VersionedData only to read its version field; for
        // example, {"version":1,...} is then parsed again as NotesDataV1.
        val version = gson.fromJson(content, VersionedData::class.java)
        when (version.version) {
            1 -> {
                val data = gson.fromJson(content, NotesDataV1::class.java)
                return importData(db, data)
            }
            else -> throw IllegalArgumentException("Unknown version code.")
        }
    }

    /**
     * Notes from the top level and from every notebook go into one list, saved by a single
     * saveMultiple call at the end. A failed notebook save returns false before any note is
     * written, and a failed note save returns false with none of the notes written.
     */
    private fun importData(db: NotesDb, data: NotesDataV1): Boolean {
        // Despite its name, this list also receives every notebook's notes, each tagged with its
        // notebook id.
        val notesNotInNotebooks = java.util.ArrayList<Note>()
        for (map in data.notes) {
            val n = map.toNote()

            val existingNote = findExistingNote(db, n)
            // A match with equal content reuses the stored note and clears its trash and deleted
            // flags, so it is restored rather than duplicated. A match with different content, or
            // no match, queues the parsed note.
            if (existingNote != null && n.contentEquals(existingNote)) {
                existingNote.setInTrash(false)
                existingNote.setDeleted(false)
                notesNotInNotebooks.add(existingNote)
            } else {
                notesNotInNotebooks.add(n)
            }

            // Counted before anything is saved. For example, 3 top-level notes and one notebook
            // holding 2 notes give 5 notes and 1 notebook, even if the final save then fails.
            incrementImportedNotes()
        }

        for (map in data.notebooks) {
            val nb = map.toNotebook()

            val existingNotebook = findExistingNotebook(db, nb)
            val notebookToSave: Notebook
            if (existingNotebook == null) {
                Timber.d("Creating new notebook.")
                notebookToSave = nb
            } else {
                notebookToSave = existingNotebook
                // An existing notebook is kept as stored and only undeleted; none of the parsed
                // notebook's fields are applied to it.
                notebookToSave.setDeleted(false)
            }

            try {
                db.notebooks.save(notebookToSave)
            } catch (e: SaveFailedException) {
                Timber.e(e, "Failed to save note from backup.")
                return false
            }

            incrementImportedNotebooks()

            for (note in map.notes) {
                val n = note.toNote()
                // Set after the notebook save and before the lookup, so the title match below is
                // made within this notebook.
                n.notebookId = notebookToSave.id

                val existingNote = findExistingNote(db, n)
                if (existingNote != null && n.contentEquals(existingNote)) {
                    existingNote.setInTrash(false)
                    existingNote.setDeleted(false)
                    notesNotInNotebooks.add(existingNote)
                } else {
                    notesNotInNotebooks.add(n)
                }
                incrementImportedNotes()
            }
        }
        try {
            db.notes.saveMultiple(notesNotInNotebooks, isImport = true)
        } catch (e: SaveFailedException) {
            // saveMultiple has logged the failure.
            return false
        }
        return true
    }

    /**
     * Retrieves note by external ID or title.
     */
    private fun findExistingNote(db: NotesDb, note: Note): Note? {
        var existingNote: Note? = null
        if (note.externalId != null) {
            // The external id is tried first. The title lookup runs only when there is no id or no
            // note with that id, and the title must be non-null at that point.
            existingNote = db.notes.getByExternalId(note.externalId!!)
        }
        if (existingNote == null) {
            existingNote = db.notes.getByTitle(note.title!!, note.notebookId)
        }
        return existingNote
    }

    /**
     * Retrieves notebook by external ID or title.
     */
    private fun findExistingNotebook(db: NotesDb, notebook: Notebook): Notebook? {
        var existingNotebook: Notebook? = null
        if (notebook.externalId != null) {
            existingNotebook = db.notebooks.getByExternalId(notebook.externalId)
        }
        if (existingNotebook == null) {
            // Unlike the note lookup, the notebook title lookup is not narrowed by any parent.
            existingNotebook = db.notebooks.getByTitle(notebook.title)
        }
        return existingNotebook
    }
}
