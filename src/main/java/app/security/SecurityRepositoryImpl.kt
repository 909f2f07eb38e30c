package app.security

/**
 * The settings' name for the app's lock repository: the AppLockManager that Koin builds, whose
 * security preferences hold the lock settings.
 */
typealias SecurityRepositoryImpl = security.AppLockManager
