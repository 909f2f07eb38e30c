package app.startup

import android.app.Application

/**
 * A component that has work to do once the app starts. Koin binds each one under this type
 * (app/di2/KoinModuleLambda.kt), and base.AppInitializer runs them all.
 */
interface AppInitializer {
    fun init(application: Application)
}
