package setup

import nl.prinelia.notes.platformModule
import nl.prinelia.notes.sharedModule

/**
 * The Koin modules the application starts with, for processes that build their own Koin
 * application (the backup agent).
 */
object KoinModules {
    val modules = listOf(sharedModule, platformModule)
}
