/*
 * Validates, prepares and persists a note, then schedules an editing sync entry through the
 * logbook context. invoke chains three Result-producing stages: a non-blank title check, a
 * checklist rewrite on the IO dispatcher, and storeNote, which updates or inserts depending on the
 * id. The first failing stage's exception is returned and later stages are skipped, while
 * cancellation is always rethrown.
 */
package app.notes.usecase

import kotlinx.coroutines.Dispatchers
import android.database.sqlite.SQLiteConstraintException
import app.logbook.LogbookContext
import app.notes2.Note
import app.notes2.NoteId
import app.notes2.RawContent
import domain.AppDatabase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import logging.Log
import app.sync.NoteIdTarget
import app.sync.SyncAction

class SaveNoteUseCase(
    private val syncScheduler: LogbookContext,
    private val noteStore: AppDatabase,
) {
    suspend operator fun invoke(note: Note): Result<Note> {
        val validated: Result<Note> = try {
            if (note.title.title.isBlank()) {
                throw EmptyTitleException()
            }
            Result.success(note)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

        // Each step only runs when the previous one succeeded
        val prepared: Result<Note> = when (val validNote = validated.getOrNull()) {
            // A null value here means validation failed, so its exception is forwarded; the
            // IllegalStateException only covers a Result holding neither a note nor an exception.
            null -> Result.failure(validated.exceptionOrNull() ?: throw IllegalStateException("Unreachable state"))
            else -> try {
                Result.success(withContext(Dispatchers.IO) {
                    validNote.handleChecklist()
                })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

        val savedNote = prepared.getOrNull()
            ?: return Result.failure(prepared.exceptionOrNull() ?: throw IllegalStateException("Unreachable state"))

        return try {
            Result.success(storeNote(savedNote))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun Note.handleChecklist(): Note {
        // The cast assumes content is a RawContent and throws ClassCastException otherwise, which
        // invoke turns into a failure. Matching ignores case, so an upper-case tag such as INPUT
        // TYPE="CHECKBOX" DISABLED is also rewritten.
        val newContent = (content as RawContent).text.replace(
            oldValue = "<input type=\"checkbox\" disabled",
            newValue = "<input type=\"checkbox\"",
            ignoreCase = true
        )

        // The second RawContent argument is reset to null on every save.
        return copy(content = RawContent(newContent, null))
    }

    private suspend fun storeNote(note: Note): Note {
        return try {
            // A positive id means the note already exists; an id of 0 or below marks a new note,
            // whose generated id is copied into the returned note.
            val updatedNote = if (note.id > 0L) {
                // Update existing note
                Log.i("Going to update existing note with ID ${NoteId(note.id)}")
                noteStore.updateNote(note)

                syncScheduler(
                    SyncAction.Editing,
                    NoteIdTarget(note.id),
                    log = "Updated note (synced: ${note.syncInfo.isSynced})"
                )
                note
            } else {
                // Store new note
                Log.i("Going to store new note '${note.title.title}'")
                val id = noteStore.createNote(note).id
                syncScheduler(
                    action = SyncAction.Editing,
                    target = NoteIdTarget(id),
                    log = "Created note"
                )
                note.copy(id = id)
            }
            updatedNote
        } catch (e: SQLiteConstraintException) {
            Log.e("Note already exists: ${e.message}")
            throw DuplicateRemoteIdException()
        } catch (e: Exception) {
            Log.e(e, "Failed to save note")
            throw e
        }
    }

    class EmptyTitleException : Exception()

    class DuplicateRemoteIdException : Exception()
}
