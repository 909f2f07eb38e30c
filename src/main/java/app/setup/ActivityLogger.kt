/*
 * Writes an info line through Log2.logger for the created, started, resumed, paused and stopped
 * events of every activity, naming each activity by its toString. The destroy and save-state
 * callbacks are empty, so those events produce no log line. Callbacks arrive only once an instance
 * is registered with an Application.
 */
package app.setup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.Log2

/**
 * Used by this app to log the activity lifecycle.
 */
class ActivityLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        Log2.logger.i("Paused activity $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        Log2.logger.i("Started activity $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        Log2.logger.i("Stopped activity $activity")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log2.logger.i("Created activity $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        Log2.logger.i("Resumed activity $activity")
    }
}
