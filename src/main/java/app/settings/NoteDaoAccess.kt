package app.settings

import androidx.room.RoomDatabase
import app.data2.NoteDao

/** The notes DAO's database, as the settings' continuations name it. */
internal val NoteDao.database: RoomDatabase
    get() = __db
