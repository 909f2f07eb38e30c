/*
 * Holds the app-lock settings screen's state. loadSettings copies the lock manager and stored
 * preferences into StateFlows, the UI edits those flows, and save writes the interval, fingerprint
 * and recents switches back. One-off requests, such as opening password setup or asking to
 * disable, go out through MutableSharedFlows without replay, so they reach only collectors present
 * at emit time.
 */
package app.settings

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.biometric.BiometricManager
import app.logbook.NotesDatabase
import app.ui.common.SettingChangeListener
import nl.prinelia.notes.R
import domain.AppLockManagerContract
import domain.AppDatabase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import nl.prinelia.notes.security.PasswordSetupActivity
import preferences.BackupSettings
import security.AppLockManager

class SettingsViewModel2 constructor(
    val context: Context,
    val syncRepository: NotesDatabase,
    val workScheduler: AppDatabase,
    val preferenceStore: BackupSettings,
    val securityController: AppLockManagerContract
) :
    ViewModel() {
    val refreshSignals = MutableSharedFlow<Unit>()
    val syncSignals = MutableSharedFlow<Unit>()
    val fingerprintSignals = MutableSharedFlow<Unit>()
    val securityEnabledState = MutableStateFlow(false)
    val fingerprintEnabledState = MutableStateFlow(false)
    val hideContentState = MutableStateFlow(false)
    val warningMessageState = MutableStateFlow<String?>(null)
    /**
     * first is the auto-lock delay in seconds, stored as text under "autoLockIntervalPref"; second
     * is the label string resource.
     */
    val defaultLockInterval: Pair<Int, Int> = Pair(0, (R.string.never_lock))
    val lockIntervalOptions: List<Pair<Int, Int>> = listOf(
        defaultLockInterval,
        Pair(10, (R.string.ten_seconds)),
        Pair(30, (R.string.thirty_seconds)),
        Pair(60, (R.string.one_minute)),
        Pair(300, (R.string.five_minutes))
    )
    /**
     * Holds the default until loadSettings runs from init.
     */
    val lockIntervalState = MutableStateFlow(defaultLockInterval)
    val lockOptionsRequests = MutableSharedFlow<Unit>()
    val disableRequests = MutableSharedFlow<Unit>()
    val passwordRequests = MutableSharedFlow<Intent>()
    val messages = MutableSharedFlow<Int>()
    /**
     * Casts on every read; a controller that is not an AppLockManager throws ClassCastException.
     */
    val appLock: AppLockManager
        get() = securityController as AppLockManager

    fun reload() = loadSettings()

    /** 0 is a password, 1 a PIN; opens the password setup for that type. */
    fun chooseLockType(type: Int) {
        // Only type 1 sets numberPassword to true; 0 and any other value give false.
        val intent = Intent(context, PasswordSetupActivity::class.java).putExtra("numberPassword", type == 1)
        viewModelScope.launch { passwordRequests.emit(intent) }
    }

    /**
     * Disables app security: clears the stored lock settings, reloads the settings state and
     * unlocks every notebook and note.
     */
    fun disableLock() {
        // with brings the extension invoke into scope, so it runs with viewModelScope as its
        // receiver.
        with(ResetSecurityPrefsContinuation(this)) { viewModelScope.invoke() }
    }

    // The names the option and switch handlers use.
    val lockModeOptions: List<Pair<Int, Int>>
        get() = lockTypeOptions
    val autoLockIntervalOptions: List<Pair<Int, Int>>
        get() = lockIntervalOptions
    val securityRepository: AppLockManagerContract
        get() = securityController
    val settings: BackupSettings
        get() = preferenceStore
    val disableSecurityEvents: MutableSharedFlow<Unit>
        get() = disableRequests

    fun loadSettings() {
        val controller = securityController as AppLockManager
        securityEnabledState.value = controller.hasPassword()
        // A missing key reads as "0"; a non-numeric stored value makes toInt throw
        // NumberFormatException.
        val seconds = preferenceStore.sharedPreferences.getString("autoLockIntervalPref", "0")!!
        // Example: "30" matches Pair(30, thirty_seconds), while "45" has no match and falls back
        // to the never-lock default.
        lockIntervalState.value = lockIntervalOptions.find { it.first == seconds.toInt() }
            ?: defaultLockInterval
        // When isLockEntireApp is true it selects index 0 (lock_whole_app); otherwise it selects
        // index 1 (lock_only_editor).
        lockTypeState.value = lockTypeOptions[if ((controller.isLockEntireApp())) 0 else 1]
        fingerprintEnabledState.value =
            controller.settings.sharedPreferences.getBoolean("allowFingerprintUnlockPref", false)
        // The warning shows unless the device can check a fingerprint (BIOMETRIC_SUCCESS, 0).
        warningMessageState.value =
            if (BiometricManager.from(context).canAuthenticate() != 0) context.getString(R.string.fingerprint_not_available) else null
        hideContentState.value =
            preferenceStore.sharedPreferences.getBoolean("hideWindowContentFromRecents", false)
    }

    /** Writes the shown lock interval, fingerprint and recents switches back to the preferences. */
    fun save() {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferenceStore.sharedPreferences.edit()
            .putString("autoLockIntervalPref", lockIntervalState.value.first.toString())
            .putBoolean("allowFingerprintUnlockPref", fingerprintEnabledState.value)
            .putBoolean("hideWindowContentFromRecents", hideContentState.value)
            .apply()
    }

    val changeListener = SettingChangeListener(26, lockIntervalState, this)
    val lockTypeNone: Pair<Int, Int> = Pair(
        0, (R.string.lock_whole_app)
    )
    val lockTypeOptions: List<Pair<Int, Int>> =
        listOf(lockTypeNone, (Pair(1, (R.string.lock_only_editor))))
    /**
     * Starts at lockTypeNone until loadSettings replaces it.
     */
    val lockTypeState = MutableStateFlow(lockTypeNone)

    /**
     * Must stay after lockTypeOptions and lockTypeState, because properties initialize in
     * declaration order and loadSettings would otherwise read them before they are set.
     */
    init {
        loadSettings()
    }
}
