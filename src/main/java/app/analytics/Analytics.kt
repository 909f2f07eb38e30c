package app.analytics

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import timber.log.Timber

/**
 * Records usage events and viewed screens. The analytics service itself is not part of the app,
 * so each event is written to the log.
 */
class Analytics(private val application: Application) {

    fun logEvent(name: String) {
        logEvent(emptyMap(), name)
    }

    fun logEvent(params: Bundle?, name: String) {
        logEvent(params?.keySet()?.associateWith { key -> params.get(key) } ?: emptyMap(), name)
    }

    fun logEvent(params: Map<String, Any?>, name: String) {
        if (params.isEmpty()) {
            Timber.tag(TAG).i("Event: %s", name)
        } else {
            val values = params.entries.sortedBy { it.key }.joinToString(", ") { "${it.key}=${it.value}" }
            Timber.tag(TAG).i("Event: %s (%s)", name, values)
        }
    }

    /** Records that a save from outside the notes screen has started (true) or ended. */
    fun setBusy(busy: Boolean) {
        Timber.tag(TAG).i("Busy: %s", busy)
    }

    fun setDraftPending(pending: Boolean) {
        Timber.tag(TAG).i("Draft pending: %s", pending)
    }

    fun logScreen(screenName: String) {
        Timber.tag(TAG).i("Screen: %s", screenName)
    }

    companion object {
        private const val TAG = "Analytics"

        /** Opens the address that the string resource [urlResId] holds, in the app that shows links. */
        fun openLink(context: Context, urlResId: Int) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlResId))))
        }
    }
}
