package app.main.core.util.injection

import nl.prinelia.notes.data.NotesDb
import org.koin.core.Koin
import preferences.BackupSettings
import java.time.Clock
import javax.inject.Provider

/** The dependencies the older screens take, resolved from the app's Koin graph. */
class AppComponent(private val koin: Koin) {
    val settingsProvider = Provider<BackupSettings> { koin.get() }
    val databaseProvider = Provider { NotesDb(koin.get(), koin.get()) }
    val clockProvider = Provider<Clock> { Clock.systemDefaultZone() }
}
