package app.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.lambdas.NotesOpenCallback

/**
 * The steps from each older schema version of notes.db up to [NotesOpenCallback.VERSION].
 */
object Migrations {

    /**
     * The tables of the older versions are not known here, so a database of an older version
     * cannot be brought up; the step says so instead of leaving a half-changed schema.
     */
    private class UnknownStep(startVersion: Int) : Migration(startVersion, startVersion + 1) {
        override fun migrate(db: SupportSQLiteDatabase) {
            throw IllegalStateException("No migration from version $startVersion to $endVersion")
        }
    }

    val all: Array<Migration> = Array(NotesOpenCallback.VERSION - 1) { UnknownStep(it + 1) }
}
