/*
 * Validates and stores notebooks, and returns each Exception other than coroutine cancellation as
 * a failed Result. One execute takes a ready Notebook. The other builds one from an id, a title
 * and the clock's time through toNotebook. Both then run validate before save, so a notebook that
 * fails validation never reaches the repository. save chooses update or insert by the sign of the
 * id value, and cancellation is rethrown so the calling scope can stop.
 */
package nl.prinelia.notes.domain.usecases.notebook

import android.database.sqlite.SQLiteConstraintException
import kotlin.coroutines.cancellation.CancellationException
import logging.Logger
import model.Clock
import model.Notebook
import model.NotebookId
import repository.NotebooksRepository

class SaveNotebookUseCase(
    private val notebooksRepository: NotebooksRepository,
) {

    suspend fun execute(
        notebook: Notebook,
    ): Result<Notebook> {
        // Cancellation is rethrown, other exceptions end up in the result.
        val validated: Result<Notebook> = try {
            Result.success(notebook.validate())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        // The Result holds either a value or an exception, so the error fallback cannot fire; a
        // validation failure returns early here.
        val validNotebook = validated.getOrNull()
            ?: return Result.failure(validated.exceptionOrNull() ?: error("Unreachable state"))
        return try {
            Result.success(validNotebook.save())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun execute(
        id: NotebookId,
        title: String,
        clock: Clock,
    ): Result<Notebook> {
        val notebookResult: Result<Notebook> = try {
            Result.success(
                toNotebook(
                    title = title,
                    id = id,
                    now = clock.now(),
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        val notebook = notebookResult.getOrNull()
        val validatedResult: Result<Notebook> = if (notebook != null) {
            try {
                Result.success(notebook.validate())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        } else {
            // A failed build skips validation and passes its exception through unchanged.
            Result.failure(notebookResult.exceptionOrNull() ?: error("Unreachable state"))
        }
        val validNotebook = validatedResult.getOrNull()
            ?: return Result.failure(validatedResult.exceptionOrNull() ?: error("Unreachable state"))
        return try {
            Result.success(validNotebook.save())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun Notebook.save(): Notebook {
        try {
            // A positive id is updated in place and returned as is, for example 7. Zero or a
            // negative id is inserted, and a copy carrying the id the repository assigned is
            // returned.
            return if (id.value > 0) {
                Logger.debug("Going to update existing new notebook with ID $id")
                notebooksRepository.update(this)
                this
            } else {
                Logger.debug("Going to store new notebook '$title' with ID $id")
                val newId = notebooksRepository.insert(this)
                copy(id = newId)
            }
        } catch (e: SQLiteConstraintException) {
            //Title already exists
            Logger.warning("Notebook already exists")
            // This is caught before the general handler, so any constraint violation from update
            // or insert surfaces as a duplicate title.
            throw DuplicateTitleException()
        } catch (e: Exception) {
            // This also catches CancellationException, which is logged here, rethrown, and then
            // rethrown again by execute.
            Logger.error(e, "Failed to save notebook")
            throw e
        }
    }

    suspend fun toNotebook(
        title: String,
        id: NotebookId,
        now: Long,
    ): Notebook {
        // A title such as "  Work " is stored as "Work".
        val trimmedTitle = title.trim()
        // Only title and lastModified change on the loaded row. A missing row makes error throw
        // IllegalStateException, which execute returns as a failure.
        return if (id.value > 0) {
            // Update existing notebook.
            notebooksRepository.getById(id)?.copy(
                title = trimmedTitle,
                lastModified = now,
            ) ?: error("Cannot find notebook with ID $id")
        } else {
            // Create new notebook.
            Notebook(
                title = trimmedTitle,
                lastModified = now,
            )
        }
    }

    fun Notebook.validate(): Notebook {
        // When isNew is true, remoteId must differ from id, or require throws
        // IllegalArgumentException.
        require(!isNew() || remoteId != id)
        // isBlank also rejects whitespace-only titles such as "   ".
        if (title.isBlank()) throw EmptyTitleException()
        return this
    }

    /**
     * Neither exception carries a message, so callers tell failures apart by type.
     */
    class DuplicateTitleException : Exception()

    class EmptyTitleException : Exception()
}
