/*
 * Validates notebooks and persists them through MetadataRepository, reporting the outcome as a
 * Kotlin Result. The three public entry points share one path: prepare builds a notebook from an
 * id, a parent id and a title (execute skips this step), requireValid checks it, and
 * save(notebook) updates or inserts it. Any exception other than cancellation becomes
 * Result.failure. SQLite constraint violations surface as DuplicateTitleException.
 */
package app.coroutine.fetch

import android.database.sqlite.SQLiteConstraintException
import domain.MetadataRepository
import app.notes2.Notebook2 as Notebook
import app.notes2.Notebook2 as NotebookReference
import time.Timestamp
import java.util.concurrent.CancellationException
import logging.Log2
import nl.prinelia.notes.exceptions.DuplicateTitleException
import app.notes.usecase.SaveNoteUseCase.EmptyTitleException

/**
 * Saves notebooks.
 */
class SaveNotebookUseCase(private val metadataRepository: MetadataRepository) {

    /**
     * Save new or existing notebook.
     *
     * Fails with [EmptyTitleException] if the notebook title is blank.
     */
    suspend fun execute(notebook: Notebook): Result<Notebook> = try {
        // Validation runs before save, so a blank title fails without any repository call.
        requireValid(notebook)
        Result.success(save(notebook))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation propagates instead of being captured
        // as a failed Result. This catch has to come before the generic Exception catch.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Prepare and save new or existing child notebook.
     *
     * Fails with [EmptyTitleException] if the notebook title is blank.
     */
    suspend fun saveChildNotebook(id: Long, title: String, parent: NotebookReference): Result<Notebook> = try {
        // prepare throws IllegalStateException when a positive id is not found, and that ends up
        // as Result.failure.
        val notebook = prepare(id, parent.id, title)
        requireValid(notebook)
        Result.success(save(notebook))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Saves notebook [id] (0 for a new one) as [title] under [parent]. */
    suspend fun save(id: Long, title: String, parent: app.notes2.Notebook): Result<Notebook> = try {
        // This overload takes a different parent type and unwraps its id through value.
        val notebook = prepare(id, parent.id.value, title)
        requireValid(notebook)
        Result.success(save(notebook))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * A non-root notebook whose parentId equals its own id fails require with
     * IllegalArgumentException. A blank or whitespace-only title throws EmptyTitleException.
     */
    fun requireValid(notebook: Notebook) {
        // A notebook can't be its own parent.
        if (!notebook.isRoot) require(notebook.parentId != notebook.id)

        if (notebook.title.isBlank()) {
            throw EmptyTitleException()
        }
    }

    suspend fun save(notebook: Notebook): Notebook = try {
        // A positive id means update. Otherwise the insert's returned id replaces it, e.g. an id
        // of 0 becomes 7 when the repository assigns 7.
        if (notebook.id > 0) {
            // Update
            Log2.i("Going to update existing new notebook with ID ${notebook.id}")
            metadataRepository.updateNotebook(notebook)
            notebook
        } else {
            // Insert
            Log2.i("Going to store new notebook '${notebook.title}' with ID ${notebook.id}")
            notebook.copy(id = metadataRepository.insert(notebook).id)
        }
    } catch (e: SQLiteConstraintException) {
        // Only the message of the constraint exception is logged before it is mapped to
        // DuplicateTitleException.
        Log2.warn("Notebook already exists: ${e.message}")
        throw DuplicateTitleException()
    } catch (e: Exception) {
        Log2.e(e, "Failed to save notebook")
        // Other failures are logged and rethrown; the public callers wrap them in Result.failure.
        throw e
    }

    /**
     * Create new or update existing notebook with given params.
     */
    suspend fun prepare(id: Long, parentId: Long, title: String): Notebook {
        // Trimming happens before validation, so " Work " is saved as "Work" and "   " fails as
        // blank.
        val cleanTitle = title.trim()
        return if (id > 0) {
            // Loading the stored notebook keeps its other fields. Only the title, the parent and a
            // cleared isSynced flag change.
            val notebook = metadataRepository.findById(id)
                ?: throw IllegalStateException("Cannot find notebook with ID $id")
            notebook.copy(
                title = cleanTitle,
                syncInfo = notebook.syncInfo.copy(isSynced = false),
                parentId = parentId
            )
        } else {
            // A new notebook gets its created timestamp from the current time.
            Notebook(title = cleanTitle, parentId = parentId, created = Timestamp.now())
        }
    }
}
