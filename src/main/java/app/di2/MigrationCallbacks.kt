/*
 * Serves two roles for the migration screen. As an activity-result callback, it checks the outcome
 * of a runtime permission request. As a task failure listener, it logs which Nearby step failed
 * and clears the migrator. Permissions count as denied when the result map is non-empty and any
 * entry is false. An empty map is treated as granted and calls onPermissionsGranted.
 */
package app.di2

import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.tasks.OnFailureListener
import logging.Log2.logger
import nl.prinelia.notes.R
import nl.prinelia.notes.migration.MigrationActivity

class MigrationCallbacks(
    private val activity: MigrationActivity,
    private val kind: Int,
) : OnFailureListener, ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val anyFailure = result.isNotEmpty() && result.entries.any { !it.value }
        if (anyFailure) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The rationale branch shows the same non-cancelable OK dialog as the fallback
                // below. It only decides whether the early return is taken, so the user sees the
                // same outcome on every API level.
                if (result.isNotEmpty() && result.entries.any { activity.shouldShowRequestPermissionRationale(it.key) }) {
                    val message = activity.getString(R.string.migration_error_permissions)
                    logger.info("Going to show OK dialog")
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(message)
                    builder.setCancelable(false)
                    builder.setPositiveButton(android.R.string.ok, null)
                    builder.show()
                    return
                }
            }

            val message = activity.getString(R.string.migration_error_permissions)
            logger.info("Going to show OK dialog")
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        } else {
            activity.onPermissionsGranted()
        }
    }

    /**
     * Kind 0 is advertising and kind 2 is discovery. Any other value, including the 3 that
     * EndpointDiscovery passes, is a connection request. All three log the exception and clear the
     * migrator.
     */
    override fun onFailure(exception: Exception) {
        when (kind) {
            0 -> {
                logger.errorWithCause(exception, "Advertising failed")
                activity.migrator.clear()
            }

            2 -> {
                logger.errorWithCause(exception, "Discovering failed")
                activity.migrator.clear()
            }
            else -> {
                logger.errorWithCause(exception, "Failed to request connection")
                activity.migrator.clear()
            }
        }
    }
}
