/*
 * Tracks whether the app is locked behind a password and locks it again after the app has been in
 * the background. A password is stored as a SHA-512 hex hash of the password plus a random salt,
 * both saved in security preferences, and verification recomputes that hash with the saved salt.
 * The instance observes the process lifecycle: pause starts a delayed lock, resume cancels it,
 * destroy locks at once. lock and unlock set the locked flag and notify the optional listener.
 */
package nl.prinelia.notes.util.security

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.prinelia.notes.util.ActivityIntentFactory
import nl.prinelia.notes.util.coroutines.AppDispatchers
import nl.prinelia.notes.util.crypto.SecureDataGenerator
import nl.prinelia.notes.util.securityprefs.SecurityPreferences
import nl.prinelia.notes.util.userprefs.UserPreferences
import timber.log.Timber
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

@Suppress("BlockingMethodInNonBlockingContext")
class SecurityRepository(
    private val secureDataGenerator: SecureDataGenerator,
    private val securityPreferences: SecurityPreferences,
    private val userPreferences: UserPreferences
) : LifecycleObserver {

    var listener: LockListener? = null

    /**
     * Must be assigned before startUnlockActivity is called, or it throws.
     */
    lateinit var activityIntentFactory: ActivityIntentFactory
    private var autoLockJob: Job? = null
    private var keepUnlocked = false

    /**
     * Set once at construction, so the app starts locked only if a hash and salt are already
     * saved.
     */
    var locked = hasPassword()
        private set

    interface LockListener {
        fun onLock()
        fun onUnlock()
    }

    init {
        // Register an observer for app foreground/background
        GlobalScope.launch(AppDispatchers.main) {
            // Adding a lifecycle observer must happen on the main thread, hence the main
            // dispatcher.
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            lifecycle.addObserver(this@SecurityRepository)
        }
    }

    fun verifyPassword(password: String): Boolean {
        if (securityPreferences.salt() == null) {
            Timber.w("SecPrefs: ${securityPreferences.preferences.all}")
            Timber.e(IllegalStateException("Salt is null"))
        }
        val savedPasswordHash = securityPreferences.preferences.getString(
            "passwordHash", null
        )
        // The check above only logs; with no saved salt this line still throws.
        val salt = securityPreferences.salt()!!
        // With no saved hash this compares against null and returns false.
        return hashPassword(password, salt) == savedPasswordHash
    }

    fun hashPassword(password: String, salt: String): String {
        val bytes = MessageDigest
            .getInstance("SHA-512")
            .digest((password + salt).toByteArray())
        val hexChars = "0123456789abcdef".toCharArray()
        return StringBuilder(bytes.size * 2).apply {
            bytes.forEach {
                // The high nibble is masked after the shift so negative bytes index correctly:
                // byte 0xFF gives -1, shr 4 is -1, and 0x0f gives 15, which is 'f'. A 64-byte
                // digest becomes 128 characters.
                append(hexChars[it.toInt() shr 4 and 0x0f])
                append(hexChars[it.toInt() and 0x0f])
            }
        }.toString()
    }

    fun hasPassword(): Boolean {
        val savedPasswordHash = securityPreferences.preferences.getString(
            "passwordHash", null
        )
        return savedPasswordHash != null && securityPreferences.salt() != null
    }

    fun lock() {
        Timber.d("Locking")
        locked = true
        listener?.onLock()
    }

    fun startUnlockActivity(activity: Activity, requestCode: Int) {
        activityIntentFactory.create(activity, requestCode).also {
            // The result comes back under request code 4489; requestCode goes only to the factory.
            activity.startActivityForResult(it, 4489)
        }
    }

    fun setPassword(password: String, lockEntireApp: Boolean) {
        val salt = secureDataGenerator.generateSalt()
        // A new salt each time means any earlier hash no longer matches.
        securityPreferences.setPasswordHash(hashPassword(password, salt))
        securityPreferences.setSalt(salt)
        securityPreferences.setLockEntireApp(lockEntireApp)
    }

    fun isLockEntireApp(): Boolean {
        return securityPreferences.preferences.getBoolean("lockEntireApp", false)
    }

    fun unlock() {
        Timber.d("Unlocking")
        locked = false
        listener?.onUnlock()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lock()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (!hasPassword()) return

        autoLockJob = GlobalScope.launch(AppDispatchers.main) {
            val interval = if (keepUnlocked) 60 else {
                // The preference holds seconds as a string: "30" waits 30000 ms, and the default
                // "0" locks almost at once. A non-numeric value throws.
                userPreferences.preferences.getString("autoLockIntervalPref", "0")!!.toInt()
            }
            val interval_millis = TimeUnit.SECONDS.toMillis(interval.toLong())
            delay(interval_millis)
            lock()
            keepUnlocked = false
        }
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Returning before the delay ends cancels the pending lock.
        autoLockJob?.cancel()
        keepUnlocked = false
    }
}
