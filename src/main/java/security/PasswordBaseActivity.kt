package security

import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import base.BaseActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject
import preferences.BackupSettings
import kotlin.coroutines.CoroutineContext

/**
 * Activity that asks for the password while the app is locked. Subclasses put their resume logic
 * in onResumeAllowed, which is reached only when the app is not locked.
 */
abstract class PasswordBaseActivity(contentLayoutId: Int = 0) : BaseActivity(contentLayoutId), CoroutineScope {

    val settings: BackupSettings by inject()
    val lockManager: AppLockManager by inject()

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the password prompt
        if (requestCode == 4489) {
            if (resultCode == Activity.RESULT_OK) {
                lockManager.unlockApp()
                onUnlockRequested()
            } else if (lockManager.isLockEntireApp()) {
                finishAffinity()
            }
        }
    }

    final override fun onResume() {
        super.onResume()
        // Only a lock on the entire app asks on resume; locked notes ask when they are opened.
        if (isPasswordRequired() && lockManager.isLockEntireApp() && lockManager.locked) {
            lockManager.requestUnlock(this, 2131886806)
            return
        }
        onResumeAllowed()
    }

    open fun onResumeAllowed() {
    }

    /**
     * Called after the user unlocked the app from this screen.
     */
    open fun onUnlockRequested() {
    }

    /**
     * Shows the layout's toolbar as the action bar.
     */
    fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    /**
     * Whether this screen asks for the password while the app is locked.
     */
    open fun isPasswordRequired(): Boolean = true

    /**
     * Keeps the window out of screenshots and the recents preview when the user asked for it.
     */
    fun applySecurityFlags() {
        if (settings.sharedPreferences.getBoolean("hideWindowContentFromRecents", false)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Called before leaving for another app's screen: the app then locks only after the longer
     * delay, so coming back from there does not ask for the password.
     */
    fun ensureUnlocked() {
        lockManager.extendedLockDelay = true
    }
}
