package nl.prinelia.notes.sync

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import kotlin.math.min
import nl.prinelia.notes.helpers.DateHelper
import timber.log.Timber

/**
 * Sends sync status as in-process local broadcasts. Receivers match on the action strings used
 * below.
 */
class StatusNotifier(context: Context) {

    /**
     * Different progress types that can be shown
     */
    enum class ProgressType(val key: String) {
        SYNC_NOTES("syncNotes"),
        SYNC_PICTURES("syncPictures"),
        DOWNLOAD_NOTES("downloadNotes"),
        DOWNLOAD_PICTURES("downloadPictures");

        override fun toString() = key

        companion object {
            /**
             * Must stay in step with the keys above. An unknown key throws
             * IllegalArgumentException.
             */
            fun fromKey(key: String) =
                    when (key) {
                        "syncNotes" -> SYNC_NOTES
                        "syncPictures" -> SYNC_PICTURES
                        "downloadNotes" -> DOWNLOAD_NOTES
                        "downloadPictures" -> DOWNLOAD_PICTURES
                        else -> throw IllegalArgumentException("Unknown key $key")
                    }
        }
    }

    private val lock = Any() // Guards sending broadcasts and the last sent one
    private val localBroadcastManager = LocalBroadcastManager.getInstance(context)
    private var lastUnlinkedErrorTime: Long = 0
    private var lastUpdateTime: Long = 0
    private var lastIntent: Intent? = null // Last sent broadcast, kept so it can be re-sent

    fun clearState() {}

    /**
     * Records the intent under the lock before sending, so lastIntent always matches the last
     * broadcast.
     */
    private fun broadcast(intent: Intent) {
        synchronized(lock) {
            lastIntent = intent
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    /**
     * Resend the last update that was broadcasted, once
     */
    internal fun resendLatestUpdate() {
        synchronized(lock) {
            // broadcast re-takes the same lock, which is fine because monitors are reentrant. It
            // stores the intent again, so it is cleared after this call and a second call sends
            // nothing.
            lastIntent?.let { broadcast(it) }
            lastIntent = null
        }
    }

    /**
     * Send a broadcast saying the user needs to re-link their account
     */
    fun sendAccountUnlinkedError() {
        // With the time starting at 0, the first call always goes through.
        if (DateHelper.unixTimestamp() - lastUnlinkedErrorTime < 10) return // Prevent from showing multiple times within a certain timespan
        Timber.e("Account unlinked")
        // Only a sent error moves the window. For example, if it was sent at 100, a call at 105 is
        // dropped and a call at 110 is sent.
        lastUnlinkedErrorTime = DateHelper.unixTimestamp()
        broadcast(Intent("errorAccountUnlinked"))
    }

    /**
     * Send a broadcast saying there's a connection failure
     */
    fun sendConnectionError() {
        broadcast(Intent("connectionError"))
    }

    /**
     * Send a broadcast saying there has been a non-critical error
     */
    fun sendNonCriticalError() {
        broadcast(Intent("nonCriticalConnectionError"))
    }

    /**
     * Send a broadcast saying there has been an error during syncing
     */
    fun sendError() {
        broadcast(Intent("syncFailed"))
    }

    /**
     * Send a broadcast that the data set is ready for use
     */
    fun sendReadyForUse() {
        broadcast(Intent("readyForUse"))
    }

    /**
     * Send a broadcast that there are notes with the same title
     */
    fun sendErrorDoubleNoteTitles() {
        broadcast(Intent("errorDoubleNoteTitles"))
    }

    /**
     * Send a broadcast that there are notebooks with the same title
     */
    fun sendErrorDoubleNotebookTitles() {
        broadcast(Intent("errorDoubleNotebookTitles"))
    }

    /**
     * Send a broadcast that the storage of the user is full
     */
    fun sendStorageFullError() {
        broadcast(Intent("storageFullError"))
    }

    /**
     * Send a broadcast that we didn't receive the contacts permission while we needed it
     */
    fun sendMissingContactsPermissionError() {
        broadcast(Intent("missingContactsPermission"))
    }

    /**
     * Send a broadcast that a note is too big
     */
    fun sendNoteSizeError(path: String?) {
        // path may be null, in which case the extra holds null.
        val intent = Intent("noteSizeError").putExtra("path", path)
        broadcast(intent)
    }

    /**
     * Send a broadcast that syncing started
     */
    fun sendStartedSync() {
        broadcast(Intent("syncStarted"))
    }

    /**
     * Send a broadcast with information on the progress
     */
    fun sendProgress(progressType: ProgressType, current: Int, max: Int) {
        // Small downloads get no progress: 10 notes or fewer, 3 pictures or fewer.
        if (progressType == ProgressType.DOWNLOAD_NOTES && max <= 10) return
        if (progressType == ProgressType.DOWNLOAD_PICTURES && max <= 3) return

        // Only the download types broadcast. SYNC_NOTES and SYNC_PICTURES are accepted but send
        // nothing.
        if (progressType == ProgressType.DOWNLOAD_NOTES || progressType == ProgressType.DOWNLOAD_PICTURES) {
            broadcast(Intent("syncProgress").apply {
                putExtra("progressType", progressType.key)
                putExtra("progressCurrent", min(current, max)) // Never report more than max
                putExtra("progressMax", max)
            })
        }
    }

    /**
     * Send a broadcast that syncing finished
     */
    fun sendFinishedSync() {
        broadcast(Intent("syncFinished"))
    }

    /**
     * Throttles UI updates to at most one every three seconds; sends no broadcast
     */
    fun sendUpdateUI() {
        // For example, with a last update at 100, calls at 101 and 102 return and a call at 103
        // records 103.
        if (DateHelper.unixTimestamp() - lastUpdateTime < 3) return
        lastUpdateTime = DateHelper.unixTimestamp()
    }
}
