/*
 * Supplies the Room database and its DAOs to Koin. Index 3 builds NotesRoomDb itself. Every other
 * index except 2 asks the scope for NotesRoomDb and returns one of its DAO accessors. Index 2
 * wraps the current logbook file location in a LogbookContext.
 */
package app.di3

import android.content.Context
import androidx.room.Room
import app.logbook.LogbookContext
import app.migrations.Migrations
import app.notes3.DefaultCache
import app.storage2.AppFileLocations
import java.util.Arrays
import nl.prinelia.notes.database.NotesRoomDb
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates the database and its DAOs for the definition selected by index.
class DatabaseDefinitionDispatcher(val moduleInstance: DefaultCache, val index: Int) : Function2<Scope, ParametersHolder, Any> {
    public override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        when (index) {
            0 -> {
                return (p1.get<NotesRoomDb>(NotesRoomDb::class, null, null)).cloudDao()
            }
            1 -> {
                return (p1.get<NotesRoomDb>(NotesRoomDb::class, null, null)).syncDao()
            }
            2 -> {
                return LogbookContext((p1.get<AppFileLocations>(AppFileLocations::class, null, null)).logbookFile.value)
            }
            3 -> {
                // Builds a database stored under the name notes.db, using the Context resolved
                // from the scope.
                return Room.databaseBuilder(
                    p1.get<Context>(Context::class, null, null),
                    NotesRoomDb::class.java,
                    "notes.db"
                ).apply {
                    // Copies the first seven entries of Migrations.all into a new array and
                    // spreads it into the vararg.
                    addMigrations(*Arrays.copyOf(Migrations.all, 7))
                    // Lets queries on this database run on the main thread without Room throwing.
                    allowMainThreadQueries()
                }.build()
            }
            4 -> {
                return (p1.get<NotesRoomDb>(NotesRoomDb::class, null, null)).noteDao()
            }
            5 -> {
                return (p1.get<NotesRoomDb>(NotesRoomDb::class, null, null)).folderDao()
            }
            6 -> {
                return (p1.get<NotesRoomDb>(NotesRoomDb::class, null, null)).tagDao()
            }
            else -> {
                // Index 7, and any index not matched above, returns the attachment DAO.
                return (p1.get<NotesRoomDb>(NotesRoomDb::class, null, null)).attachmentDao()
            }

        }
    }
}
