package domain

/**
 * The app lock: while [isLocked], locked notes and notebooks are not shown.
 */
interface AppLockManagerContract {
    val isLocked: Boolean
}
