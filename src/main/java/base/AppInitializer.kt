package base

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * Runs every component bound as an [app.startup.AppInitializer]: getAll returns each definition
 * that binds the type, the secondary bindings included.
 */
object AppInitializer {
    fun init(application: Application) {
        GlobalContext.get().getAll<app.startup.AppInitializer>().forEach { it.init(application) }
    }
}
