/*
 * Deletes or trashes one note, or a batch by id, and records a logbook entry. A note already in
 * the trash is deleted, or marked for deletion through sync when sync is enabled, along with the
 * picture attachments parsed from its raw text. Any other note is only moved to the trash.
 */
package app.notes3

import app.logbook.LogbookContext
import app.logbook.logAction
import app.notes2.Note
import app.notes2.NoteId
import app.notes2.RawContent
import preferences.BackupSettings
import app.richcontent.RichContentParser
import domain.AppDatabase
import app.sync.NoteIdTarget
import app.sync.SyncAction
import media.PictureGroup
import photo.AttachmentRepository
import java.util.concurrent.CancellationException

class NoteDeleter(
    private val queue: LogbookContext,
    private val noteDao: AppDatabase,
    private val noteRepository: AttachmentRepository,
    private val connectivity: BackupSettings
) {

    suspend operator fun invoke(note: Note) {
        // Content that is not RawContent is parsed as an empty string.
        val contentText = (note.content as? RawContent)?.text.orEmpty()
        val noteContent = RichContentParser(1).parse(contentText)
        val attachments = noteContent.items.filterIsInstance<PictureGroup>()
            .flatMap { it.pictures }

        val message = when {
            note.isTrashed -> {
                if (connectivity.isSyncEnabled()) {
                    noteDao.deleteNote(note.id)
                    noteRepository.deleteAttachments(attachments.map { it.id })
                    "Marked note to be deleted in sync"
                } else {
                    noteDao.removeNote(note.id)
                    noteRepository.deleteAttachments(attachments.map { it.id })
                    "Deleted note"
                }
            }
            else -> {
                noteDao.deleteNotes(listOf(NoteId(note.id)), isTrashed = true)
                "Trashed noted"
            }
        }
        // Every branch logs under SyncAction.Editing, and the message tells which path ran.
        queue.logAction(SyncAction.Editing, NoteIdTarget(note.id), message = message)
    }

    /**
     * Ids with no stored note are skipped. The first exception stops the loop, leaving earlier
     * notes already processed, and is returned as a failure. Cancellation is rethrown rather than
     * returned.
     */
    suspend fun deleteNotes(noteIds: List<NoteId>): Result<Unit> = try {
        noteIds.forEach { noteId ->
            noteDao.getNoteById(noteId.id)?.let { invoke(it) }
        }
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
