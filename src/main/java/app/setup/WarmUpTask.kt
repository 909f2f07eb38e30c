package app.setup

import app.notebooks.fix.MigrationRunner
import app.storage2.AppDispatchers
import kotlinx.coroutines.withContext
import nl.prinelia.notes.NotesApplication
import notes.NotesRepository

/**
 * Runs work for the notes repository off the calling thread.
 */
class WarmUpTask(
    private val app: NotesApplication
) {

    /**
     * Suspends until all migrations finish. The migration work runs on AppDispatchers.IO, not on
     * the caller's dispatcher.
     */
    suspend fun warmUp() {
        // The repository is resolved before switching dispatcher.
        val repo = app.analyticsTracker.value
        withContext(AppDispatchers.IO) {
            runMigrations(repo)
        }
    }

    /**
     * Runs migrations on the given repository.
     */
    private fun runMigrations(repository: NotesRepository) {
        MigrationRunner(repository).runMigrations()
    }
}
