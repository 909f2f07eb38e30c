/*
 * Goes through every attachment that names a note. It turns that name into a numeric id and loads
 * the note from the Room database. It then re-renders the note's content with ContentParser(1) and
 * the attachments stored for that note, and saves the result with insertNotes. A note with several
 * attachments is rendered once for each of them. The "migrateNotesWithPictures" flag is set after
 * the loop in every case, so skipped attachments never cause a retry.
 */
package app.notebooks.fix

import app.parsing.ContentParser
import app.ui2.MigrationFlags
import kotlinx.coroutines.runBlocking
import logging.Log2
import nl.prinelia.notes.database.NotesRoomDb
import photo.AttachmentRepository
import kotlin.coroutines.EmptyCoroutineContext

class PictureNoteMigrator(
    private val attachmentStore: AttachmentRepository,
    private val database: Lazy<NotesRoomDb>,
    private val migrationFlags: MigrationFlags,
) {
    suspend fun migrate() {
        if (migrationFlags.isDone("migrateNotesWithPictures")) {
            return
        }

        val attachments = attachmentStore.attachmentDao.getAll()
        for (att in attachments) {
            // Attachments without a note id are skipped.
            val noteIdString = att.noteId ?: continue
            try {
                val noteId = noteIdString.toLong()

                database.value.noteDao().getNoteById(noteId)?.let { note ->

                    // Parse the content and render it with the note's attachments
                    val newContent = runBlocking(EmptyCoroutineContext) {
                        // Null note content is parsed as an empty string.
                        val parsed = ContentParser(1).parse(note.content ?: "")

                        // Fetch attachments
                        val noteAttachments = database.value.attachmentDao().getAttachments(noteId)
                        parsed.render(noteAttachments)
                    }
                    val updatedNote = note.copy(content = newContent)
                    runBlocking {
                        database.value.noteDao().insertNotes(updatedNote)
                    }
                    Log2.logger.info("Migrated note #${note.id}")
                }
            } catch (e: NumberFormatException) {
                // This only logs. The loop goes on, and the flag is still marked done.
                Log2.logger.error("Failed to convert $noteIdString into a number")
            }
        }

        Log2.logger.info("Done migrating notes with pictures!")
        migrationFlags.markDone("migrateNotesWithPictures")
    }
}
