package app.analytics

import android.app.Application
import android.os.Bundle
import timber.log.Timber

/**
 * Records usage events and viewed screens. The analytics service itself is not part of the app,
 * so each event is written to the log.
 */
class Analytics(private val application: Application) {

    fun logEvent(name: String) {
        logEvent(null, name)
    }

    fun logEvent(params: Bundle?, name: String) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { key -> "$key=${params.get(key)}" }
        if (values.isNullOrEmpty()) {
            Timber.tag(TAG).i("Event: %s", name)
        } else {
            Timber.tag(TAG).i("Event: %s (%s)", name, values)
        }
    }

    fun logScreen(screenName: String) {
        Timber.tag(TAG).i("Screen: %s", screenName)
    }

    private companion object {
        const val TAG = "Analytics"
    }
}
