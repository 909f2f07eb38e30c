package app.logbook

import app.sync.SyncAction
import app.sync.SyncErrorKind
import app.sync.SyncTarget
import java.io.File
import java.util.Collections
import time.nowInSeconds
import timber.log.Timber

/**
 * The sync log: what was done to which note or notebook. [file] is where the log is kept on disk.
 */
class LogbookContext(val file: File) {

    data class Entry(val datetime: Long, val action: SyncAction, val target: SyncTarget?, val severity: SyncErrorKind?, val message: String)

    /** Oldest first. */
    val entries: MutableList<Entry> = Collections.synchronizedList(mutableListOf())

    operator fun invoke(action: SyncAction, target: SyncTarget, log: String) {
        log(action, target, null, log)
    }

    /** One entry; [severity] is null for a plain step, set for a warning or a failure. */
    fun log(action: SyncAction, target: SyncTarget?, severity: SyncErrorKind? = null, message: String) {
        entries.add(Entry(nowInSeconds(), action, target, severity, message))
        Timber.i("$action $target ${severity ?: ""}: $message")
    }
}
