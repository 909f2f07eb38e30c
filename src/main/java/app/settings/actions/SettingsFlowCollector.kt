/*
 * Turns each Unit event from the settings view models into one UI action on SettingsActivity, with
 * the constructor's option choosing the action. The Observe classes pass options 1 to 9. Emissions
 * carry no data, so every emission repeats the same action. Actions start activities, some for a
 * result with a request code. They also open dialogs whose buttons are handled by
 * SettingsClickListener, or call back into the activity. Any option outside 0 to 18 reaches the
 * else branch, which opens the system document picker.
 */
package app.settings.actions

import android.Manifest
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import app.ui.common.UiUtils
import app.settings.ThemeMode
import app.util.PermissionUtils
import nl.prinelia.notes.R
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.monetization.BuyProVersionActivity
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import nl.prinelia.notes.settings.WebVersionPromotionActivity
import nl.prinelia.notes.sync.setup.SyncSetupActivity
import nl.prinelia.notes.sync.status.SyncStatusActivity
import kotlinx.coroutines.flow.FlowCollector
import app.analytics.Analytics

/**
 * Reacts to events of the settings view models; [option] selects the action an event triggers.
 */
class SettingsFlowCollector(
    private val activity: SettingsActivity,
    private val option: Int
) : FlowCollector<Unit> {

    /**
     * value is always Unit and is ignored. Only option decides what happens.
     */
    override suspend fun emit(value: Unit) {
        when (option) {
            0 -> {
                val intent = Intent(activity, BuyProVersionActivity::class.java)
                activity.startActivity(intent)
            }
            1 -> {
                activity.openCloudAccounts()
            }
            2 -> {
                val intent = Intent(activity, BackupsActivity::class.java)
                activity.startActivity(intent)
            }
            3 -> {
                activity.showOptionsDialog()
            }
            4 -> {
                // preferences builds the login intent labelled with enter_key. Request code 5
                // marks its result in onActivityResult.
                val intent = activity.preferences.loginIntent(activity, R.string.enter_key)
                activity.startActivityForResult(intent, 5)
            }
            5 -> {
                val intent = Intent(activity, EncryptionKeyActivity::class.java)
                activity.startActivity(intent)
            }
            6 -> {
                val intent = Intent(activity, SyncSetupActivity::class.java)
                activity.startActivity(intent)
            }
            7 -> {
                // Cancel only dismisses. The positive button runs click option 5, which is not a
                // listed branch there, so it reaches the else branch and logs out in the
                // background.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.key_mismatch)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.enter_key, SettingsClickListener(activity, 5))
                    .show()
            }
            8 -> {
                val intent = Intent(activity, EncryptionKeyActivity::class.java)
                // The selectionMode extra set to true, together with request code 23, lets the
                // result of this launch be told apart from the plain open in option 5.
                intent.putExtra("selectionMode", true)
                activity.startActivityForResult(intent, 23)
            }
            9 -> {
                // The positive button, labelled enter_key, runs click option 3. That clears the
                // sync key in the background and then shows the restored-key OK dialog.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.logout_confirmation)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(
                        R.string.enter_key,
                        SettingsClickListener(activity, 3)
                    )
                    .show()
            }
            10 -> {
                val intent = Intent(activity, WebVersionPromotionActivity::class.java)
                activity.startActivity(intent)
            }
            11 -> {
                // Builds the feedback email from settings.feedbackInfo.
                UiUtils.sendFeedbackEmail(activity, activity.settings.feedbackInfo)
            }
            12 -> {
                val intent = Intent(activity, SyncStatusActivity::class.java)
                activity.startActivity(intent)
            }
            13 -> {
                val analytics = activity.preferences.analytics
                // The analytics event is logged before the link from the string resource is
                // opened. Option 14 follows the same pattern.
                analytics.logEvent("Changelog")
                Analytics.openLink(activity, R.string.url_app_changelog)
            }
            14 -> {
                val analytics = activity.preferences.analytics
                analytics.logEvent("Contributors")
                Analytics.openLink(activity, R.string.url_app_contributors)
            }
            15 -> {
                // The tapped item's index reaches click option 0 as which. 0 opens terms, 1 the
                // privacy policy and 2 the licenses.
                val terms = AlertDialog.Builder(activity)
                    .setTitle(R.string.docs)
                    .setItems(
                        R.array.short_docs_array,
                        SettingsClickListener(activity, 0)
                    )

                terms.show()
            }
            16 -> {
                // Reapplies whatever themeMode is stored in settings, rather than a fixed mode.
                activity.applyDarkTheme(activity.settings.themeMode)
            }
            17 -> {
                // The automatic theme needs the location permission
                if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // With the permission already held, the activity is notified first and the
                    // automatic theme applied after.
                    activity.onLocationPermissionGranted()
                    activity.applyDarkTheme(ThemeMode.Auto)
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // When Android says a rationale should be shown, showRestoreConfirmation runs
                    // and no request is made here.
                    activity.showRestoreConfirmation()
                } else {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after a permanent denial, so both cases land here.
                    activity.pickerLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }
            18 -> {
                activity.showCreateBackupDialog()
            }
            else -> {
                // Opens any MIME type that can be opened as a stream. Request code 8 marks the
                // picked document's result.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                activity.startActivityForResult(intent, 8)
            }
        }
    }
}

/** The name the view models' observers give this collector. */
typealias SettingsCollector = SettingsFlowCollector
