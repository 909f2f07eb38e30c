package notes.sync

import timber.log.Timber

/**
 * Runs the sync directly, with no unsynced-data, status or settings checks
 */
suspend fun forcedSync(controller: SyncController, force: Boolean) {
    Timber.i("Now going to sync")
    controller.syncEngine.sync(force)
}
