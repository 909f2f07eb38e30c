package app.settings

import android.content.SharedPreferences
import androidx.room.RoomDatabase
import app.data2.NoteDao
import preferences.BackupSettings

/** The notes DAO's database, as the settings' continuations name it. */
internal val NoteDao.database: RoomDatabase
    get() = __db

/** The app's preferences, as the sync options name them. */
internal val BackupSettings.preferences: SharedPreferences
    get() = sharedPreferences

/** The linked backup service, whose link the backup toggle drops. */
internal fun BackupSettings.backupAuthToken(): String? = getLinkedCloudServiceId()
