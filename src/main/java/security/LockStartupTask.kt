package security

import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Registers the lock manager for the app's foreground and background events.
 */
internal class LockStartupTask(private val manager: AppLockManager) {

    suspend fun run() = withContext(Dispatchers.Main) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(manager)
    }
}
