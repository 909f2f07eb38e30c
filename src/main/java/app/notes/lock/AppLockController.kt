package app.notes.lock

/**
 * The app lock as the notes screen uses it.
 */
interface AppLockController {
    val isUnlocked: Boolean
    var callback: UnlockHost?

    fun isLockEnabled(): Boolean

    /** Asks [host] for the password, showing [messageRes]. */
    fun requestUnlock(host: UnlockHost, messageRes: Int)
}

/**
 * A screen that can ask the user to unlock.
 */
interface UnlockHost
