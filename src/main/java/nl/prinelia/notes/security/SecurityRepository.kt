package nl.prinelia.notes.security

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import shared.app.core.infra.AppDispatchers
import shared.app.core.preferences.UserPreferences
import shared.app.core.security.SecureDataGenerator
import shared.app.core.security.SecurityPreferences
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Stores the user's salted password hash.
 * Also provides methods for showing the login prompt and setting the password.
 */
class SecurityRepository(
    private val secureDataGenerator: SecureDataGenerator,
    private val securityPreferences: SecurityPreferences,
    private val userPreferences: UserPreferences
) : LifecycleObserver {

    /** For observing locked and unlocked events. */
    interface LockListener {
        fun onLocked()
        fun onUnlocked()
    }

    var listener: LockListener? = null
    private var lockTimerJob: Job? = null

    /** Whether the app was just unlocked. */
    var justUnlocked = false

    /** Whether we have currently locked access to the data. */
    var locked: Boolean = hasPassword()

    init {
        GlobalScope.launch(AppDispatchers.multiTaskExecutor) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(@Suppress("LeakingThis") this@SecurityRepository)
        }
    }

    /**
     * Check if [password] matches the one that was previously set.
     */
    fun checkPassword(password: String): Boolean {
        if (securityPreferences.salt == null) {
            val prefs = securityPreferences.prefs.all.keys.toString()
            Timber.w("SecPrefs: $prefs")
            Timber.e(IllegalStateException("Salt is null"))
        }
        return securityPreferences.prefs.getString("passwordHash", null) == hashPassword(
            password,
            securityPreferences.salt!!
        )
    }

    /**
     * Hashes the combination of the user input password and the given [salt]
     */
    private fun hashPassword(password: String, salt: String): String {
        val saltedInput = password + salt
        val bytes = MessageDigest
            .getInstance("SHA-512")
            .digest(saltedInput.toByteArray())
        // Lowercase hex encoding of the digest
        val result = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            val value = byte.toInt()
            result.append("0123456789abcdef"[value shr 4 and 0x0f])
            result.append("0123456789abcdef"[value and 0x0f])
        }
        return result.toString()
    }

    /**
     * Whether a password has already been set.
     */
    fun hasPassword() =
        securityPreferences.prefs.getString("passwordHash", null) != null
                && securityPreferences.salt != null

    /**
     * Ask the user to log in.
     */
    fun requestLogin(activity: Activity, code: Int) {
        val intent = LoginActivity.createIntent(activity, code)
        // Request code of the login screen
        activity.startActivityForResult(intent, 4)
    }

    /**
     * Set (or change) the [password] to use for locking the app, together with a newly generated salt.
     *
     * Also specify whether to [lockEntireApp]
     */
    fun setPassword(password: String, lockEntireApp: Boolean) {
        val salt = secureDataGenerator.generateSalt()
        securityPreferences.setPasswordHash(hashPassword(password, salt))
        securityPreferences.setSalt(salt)
        securityPreferences.setLockEntireApp(lockEntireApp)
    }

    /**
     * Whether all data should be locked, or just secured notes.
     */
    fun isLockEntireApp(): Boolean {
        return securityPreferences.prefs.getBoolean("lockEntireApp", false)
    }

    /**
     * Lock access to data.
     */
    fun lock() {
        Timber.i("Locking")
        locked = true
        listener?.onLocked()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lock()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (!hasPassword()) return
        lockTimerJob = GlobalScope.launch(AppDispatchers.multiTaskExecutor) {
            val autoLockIntervalSec = if (justUnlocked) {
                // Shortly after unlocking, wait a minute before locking again
                60
            } else {
                userPreferences.prefs.getString("autoLockIntervalPref", "0")!!.toInt()
            }

            val waitMillis = TimeUnit.SECONDS.toMillis(autoLockIntervalSec.toLong())
            delay(waitMillis)
            lock()
            justUnlocked = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        lockTimerJob?.cancel()
        justUnlocked = false
    }
}
