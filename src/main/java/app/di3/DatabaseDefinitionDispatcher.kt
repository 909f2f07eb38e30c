package app.di3

import android.content.Context
import app.logbook.LogbookContext
import app.migrations.Migrations
import app.notes3.DefaultCache
import app.storage2.AppFileLocations
import java.util.Arrays
import nl.prinelia.notes.database.NotesRoomDb

// Creates the database and its DAOs for the definition selected by index.
class DatabaseDefinitionDispatcher(val moduleInstance: DefaultCache, val index: Int) : Function2<D9.a_2, A9.a_2, Any> {
    /**
     * Every branch except 2 and 3 reads a DAO off NotesRoomDb, so each needs the database that
     * branch 3 builds. Any index above 6 yields attachmentDao.
     */
    public override fun invoke(p1: D9.a_2, p2: A9.a_2): Any {
        when (index) {
            0 -> {
                return (p1.a<NotesRoomDb>(null, null, NotesRoomDb::class)).cloudDao
            }
            1 -> {
                return (p1.a<NotesRoomDb>(null, null, NotesRoomDb::class)).syncDao
            }
            2 -> {
                return LogbookContext((p1.a<AppFileLocations>(null, null, AppFileLocations::class)).logbookFile.value)
            }
            3 -> {
                return i2.h_2.a(
                    p1.a<Context>(null, null, Context::class),
                    NotesRoomDb::class.java,
                    "notes.db"
                ).apply {
                    // Arrays.copyOf keeps exactly 7 entries. With 9 migrations the last two are
                    // dropped, and with 5 the array is padded with two nulls.
                    a(*Arrays.copyOf(Migrations.all, 7))
                    this.j = true
                }.b()
            }
            4 -> {
                return (p1.a<NotesRoomDb>(null, null, NotesRoomDb::class)).noteDao
            }
            5 -> {
                return (p1.a<NotesRoomDb>(null, null, NotesRoomDb::class)).folderDao
            }
            6 -> {
                return (p1.a<NotesRoomDb>(null, null, NotesRoomDb::class)).tagDao
            }
            else -> {
                return (p1.a<NotesRoomDb>(null, null, NotesRoomDb::class)).attachmentDao
            }

        }
    }
}
