package app.keystore

import android.database.Cursor
import androidx.room.util.getColumnIndexOrThrow as columnIndexOrThrow

/** Column lookups for the queries that read their rows by column name. */
object UntypedDecoder {

    /** The index of the named column in the cursor; a column the cursor lacks throws. */
    @JvmStatic
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int = columnIndexOrThrow(cursor, name)
}
