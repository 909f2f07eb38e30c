package app.logbook

import app.sync.SyncAction
import app.sync.SyncTarget

/**
 * Writes one sync log entry, as [LogbookContext.invoke] does.
 */
fun LogbookContext.logAction(action: SyncAction, target: SyncTarget, message: String) {
    invoke(action, target, message)
}
