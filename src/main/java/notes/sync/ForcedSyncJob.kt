/*
 * Logs the request, then runs the sync engine at once and passes the force flag through.
 */
package notes.sync

import logging.Log2

suspend fun forcedSync(controller: SyncController, force: Boolean) {
    Log2.logger.info("Now going to sync")
    controller.syncEngine.sync(force)
}
