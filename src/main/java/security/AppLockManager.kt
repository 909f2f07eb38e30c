/*
 * Holds the app lock: the locked flag, the salted password hash in the security preferences, and
 * the timer that locks the app again after it goes to the background. The flag starts true when
 * both a hash and a salt are stored, and a startup task is launched on construction. onPause
 * starts AutoLockTimer only when a password exists and onResume cancels it, so returning within
 * the interval keeps the app unlocked, while onDestroy locks at once. setPassword and
 * checkPassword both go through hashPassword, so a stored hash matches only input hashed the same
 * way.
 */
package security

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import preferences.BackupSettings
import domain.AppLockManagerContract
import app.storage2.Dispatchers as AppDispatchers
import scope.ApplicationScope
import app.crypto.CryptoEngine
import app.setup.ActivityIntents
import logging.Log2
import app.ui2.CloudClient
import app.notes.ui2.NotesViewModel
import app.notes.lock.AppLockController
import app.notes.lock.UnlockHost
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Random

class AppLockManager(
    val credentialProvider: CloudClient,
    val cryptoSource: CryptoEngine,
    val securityPreferences: SecurityPreferences,
    val settings: BackupSettings
) : AppLockManagerContract, AppLockController, DefaultLifecycleObserver {

    /**
     * Set by onPause and cancelled by onResume. extendedLockDelay makes the next timer wait 60
     * seconds instead of the configured interval, and it is cleared on resume and after the timer
     * fires.
     */
    var autoLockJob: Job? = null
    var extendedLockDelay = false

    var locked: Boolean = false
    /**
     * isLocked and isUnlocked both read this one field, so they always disagree with each other.
     */
    override val isLocked: Boolean
        get() = locked
    override val isUnlocked: Boolean
        get() = !locked
    override var callback: UnlockHost? = null
    var mainViewModel: NotesViewModel? = null

    /** Emits after each password change, so the settings show the new lock. */
    val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * A lock counts as set only when both the hash and the salt are stored.
     */
    fun hasPassword(): Boolean = securityPreferences.prefs.getString("passwordHash", null) != null
                && securityPreferences.prefs.getString("passwordSalt", null) != null

    init {
        locked = hasPassword()
        ApplicationScope.launch(AppDispatchers.Default) {
            LockStartupTask(this@AppLockManager).run()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        autoLockJob?.cancel()
        extendedLockDelay = false
    }

    override fun onPause(owner: LifecycleOwner) {
        if (!hasPassword()) return
        // The job is kept so that a later onResume can cancel it before it locks the app.
        autoLockJob = ApplicationScope.launch(AppDispatchers.Default) {
            AutoLockTimer(this@AppLockManager).run()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lockApp()
    }

    fun lockApp() {
        Log2.i("Locking")
        locked = true
        // The auto-lock timer calls this off the main thread, so the value is posted.
        mainViewModel?.isLoading?.postValue(true)
    }

    fun unlockApp() {
        Log2.i("Unlocking")
        locked = false
        // With no mainViewModel set, unlocking only clears the flag.
        mainViewModel?.let { viewModel ->
            viewModel.isLoading.value = false

            // Refresh currently open notebook and note
            val selectedNotebook = viewModel.getSelectedNotebookLiveData().value
            val selectedNote = viewModel.selectedNoteLiveData.value?.note
            // onNoteUpdated runs in the notes view model's own scope, using the notebook and note
            // read before the launch.
            viewModel.viewModelScope.launch {
                viewModel.onNoteUpdated(
                    newNotebook = selectedNotebook,
                    newNote = selectedNote,
                )
            }
        }
    }

    /**
     * Launches the credential prompt for the given request.
     */
    fun requestUnlock(activity: Activity, requestId: Int) {
        // credentialProvider must also implement ActivityIntents, or this cast throws
        // ClassCastException. requestId goes to loginIntent, but the result always comes back
        // under the fixed request code 4489.
        val intent = (credentialProvider as ActivityIntents).loginIntent(activity, requestId)
        activity.startActivityForResult(intent, 4489)
    }

    /** Whether a lock is set: locked notebooks and notes then ask for the password. */
    override fun isLockEnabled(): Boolean = hasPassword()

    override fun requestUnlock(host: UnlockHost, messageRes: Int) {
        // The host must be an Activity, and messageRes is passed on as the requestId.
        requestUnlock(host as Activity, messageRes)
    }

    fun setPassword(newPassword: String, isNumberPassword: Boolean) {
        // Builds a 20-character salt from SecureRandom, each character code in 32..127 from
        // nextInt(96) + 32. For example, a draw of 33 gives code 65, which is 'A'.
        val salt = CharArray(20).let { chars ->
            (SecureRandom() as Random).also { random -> chars.forEachIndexed { index, _ -> chars[index] = (random.nextInt(96) + 32).toChar() } }
            String(chars)
        }
        val passwordHash: String = AppLockManager.hashPassword(newPassword, salt)
        // Each commit() writes at once. changes is emitted only after all three writes, and with
        // extraBufferCapacity 1 the tryEmit call does not suspend.
        securityPreferences.prefs.edit().putString("passwordHash", passwordHash).commit()
        securityPreferences.prefs.edit().putString("passwordSalt", salt).commit()
        securityPreferences.prefs.edit().putBoolean("numberPassword", isNumberPassword).commit()
        changes.tryEmit(Unit)
    }

    fun checkPassword(input: String): Boolean {
        // A missing salt is only logged together with the stored key names, and the !! below then
        // throws NullPointerException.
        if (securityPreferences.prefs.getString("passwordSalt", null) == null) {
            Log2.log("SecPrefs: ${securityPreferences.prefs.all.keys}")
            Log2.e(IllegalStateException("Salt is null"))
        }
        val criterias = securityPreferences.prefs.getString("passwordHash", null) to securityPreferences.prefs.getString("passwordSalt", null)
        // Matches when hashing the input with the stored salt gives back the stored hash.
        val matches = AppLockManager.hashPassword(input, criterias.second!!) == criterias.first
        return matches
    }

    /** The security preferences, as the settings' continuations name them. */
    val backupModel: SecurityPreferences
        get() = securityPreferences

    fun isLockEntireApp(): Boolean {
        return securityPreferences.prefs.getBoolean("lockEntireApp", false)
    }

    companion object {
        @JvmStatic
        fun hashPassword(password: String, salt: String): String {
            return MessageDigest.getInstance("SHA-512").digest((password + salt).toByteArray())
                .let {
                    val sb = StringBuilder(it.size * 2)
                    it.forEach {
                        sb.append("0123456789abcdef"[it.toInt() shr 4 and 0xf])
                        sb.append("0123456789abcdef"[it.toInt() and 0xf])
                    }
                    sb
                }.toString()
        }
    }
}
