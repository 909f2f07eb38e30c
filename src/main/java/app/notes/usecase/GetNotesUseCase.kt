/*
 * Lists the notes of one notebook as a Result. While the app lock is on, a locked notebook fails
 * the whole call, and locked notes inside an unlocked notebook are returned with their content
 * replaced by an empty RawContent while their other fields stay as stored.
 */
package app.notes.usecase

import app.notes2.Note
import app.notes2.RawContent
import domain.AppDatabase
import domain.AppLockManagerContract
import domain.MetadataRepository
import java.util.concurrent.CancellationException
import nl.prinelia.notes.notes.LockedDataException
import nl.prinelia.notes.util.NotFoundException

class GetNotesUseCase(
    private val metadataRepository: MetadataRepository,
    private val noteStore: AppDatabase,
    private val settings: AppLockManagerContract,
) {
    suspend operator fun invoke(notebookId: Long): Result<List<Note>> {
        return try {
            // The lock state is read once, so the notebook check and the per-note masking below
            // both use the same value.
            val locked = settings.isLocked
            // A missing notebook is reported as a NotFoundException failure, even when the app is
            // unlocked.
            val notebook = metadataRepository.findById(notebookId)
                ?: throw NotFoundException()

            if (locked && notebook.isLocked) {
                throw LockedDataException()
            }

            val notes = noteStore.getNotesInNotebook(notebookId)
            when {
                locked -> {
                    val obfuscatedNotes = notes.map { note ->
                        if (note.isLocked) {
                            note.copy(content = RawContent("", null))
                        } else {
                            note
                        }
                    }

                    Result.success(obfuscatedNotes)
                }

                else -> Result.success(notes)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
