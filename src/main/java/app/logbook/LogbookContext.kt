package app.logbook

import app.sync.SyncAction
import app.sync.SyncErrorKind
import app.sync.SyncTarget
import app.sync.FileSubject
import app.sync.NoteIdTarget
import app.sync.NotebookIdTarget
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logbook.LogbookEntry
import logbook.LogbookSeverity
import logbook.LogbookTag
import time.nowInSeconds
import timber.log.Timber

/** How long LogbookWriter waits for more entries before it writes the file. */
internal const val SAVE_DEBOUNCE_MS = 500L

/** ClearCacheJob's step on the IO dispatcher: the logbook's file goes. */
internal fun clearCacheFiles(logbook: LogbookContext) {
    logbook.file.delete()
}

/**
 * The sync log: what was done to which note or notebook. [file] is where the log is kept on disk:
 * read when the app starts, written by LogbookWriter after each new entry, deleted by
 * ClearCacheJob ([clear]).
 */
class LogbookContext(val file: File) {

    data class Entry(val datetime: Long, val action: SyncAction, val target: SyncTarget?, val severity: SyncErrorKind?, val message: String) {
        /** The entry as the file keeps it; every entry has one. */
        fun toRecordOrNull(): Entry? = this

        fun toLogbookEntry() = LogbookEntry(datetime, LogbookTag.valueOf(action.name), when (target) {
            is NoteIdTarget -> logbook.Note(target.noteId)
            is NotebookIdTarget -> logbook.Notebook(target.notebookId)
            is FileSubject -> logbook.Picture(target.filename)
            null -> null
        }, severity?.let { LogbookSeverity.valueOf(it.name) } ?: LogbookSeverity.Info, message)
    }

    /** The entries in memory, which ClearCacheJob drops. */
    inner class Cache {
        /** Drops the entries about [target], all of them for null. */
        fun clear(target: SyncTarget?) {
            if (target == null) entries.clear() else entries.removeAll { it.target == target }
        }
    }

    /** Oldest first. */
    val entries: MutableList<Entry> = Collections.synchronizedList(mutableListOf())

    val cache = Cache()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pendingWrite: Job? = null

    init {
        if (file.exists()) {
            try {
                Json.decodeFromString(ListSerializer(LogbookEntry.serializer()), file.readText()).mapTo(entries) { entry ->
                    val entity = entry.entity
                    Entry(entry.datetime, SyncAction.valueOf(entry.tag.name), when (entity) {
                        is logbook.Note -> NoteIdTarget(entity.id)
                        is logbook.Notebook -> NotebookIdTarget(entity.id)
                        is logbook.Picture -> FileSubject(entity.filename)
                        else -> null
                    }, if (entry.severity == LogbookSeverity.Info) null else SyncErrorKind.valueOf(entry.severity.name), entry.message)
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to read logbook file")
            }
        }
    }

    /** Deletes the file and the entries in memory; the returned job ends when both are gone. */
    @Synchronized
    fun clear(): Job {
        pendingWrite?.cancel()
        return scope.launch { ClearCacheJob(this@LogbookContext).run() }
    }

    operator fun invoke(action: SyncAction, target: SyncTarget, log: String) {
        log(action, target, null, log)
    }

    /** One entry; [severity] is null for a plain step, set for a warning or a failure. */
    fun log(action: SyncAction, target: SyncTarget?, severity: SyncErrorKind? = null, message: String) {
        entries.add(Entry(nowInSeconds(), action, target, severity, message))
        Timber.i("$action $target ${severity ?: ""}: $message")
        // A later entry restarts the writer's wait, so a burst of entries is written once.
        synchronized(this) {
            pendingWrite?.cancel()
            pendingWrite = scope.launch { LogbookWriter(this@LogbookContext).write() }
        }
    }
}
