package app.backup3

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The Android (system) backup state: whether it is on ("androidBackup"), its quota and the time of
 * the last one, in the default SharedPreferences.
 */
class PreferenceStore(val context: Context) {

    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Off until turned on in the settings, or until the app was restored from an Android backup.
     */
    fun isEnabled(): Boolean = prefs.getBoolean("androidBackup", false)
}
