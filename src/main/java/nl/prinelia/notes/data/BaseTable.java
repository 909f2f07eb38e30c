/*
 * Holds what the table classes share: the common _id, deleted and synced column names, the
 * Context, the open database, the DataValidity notifier and the table's own name.
 */
package nl.prinelia.notes.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

public abstract class BaseTable {

    public static final String KEY_ID = "_id";
    public static final String KEY_DELETED = "deleted";
    public static final String KEY_SYNCED = "synced";

    @NonNull
    protected final Context mContext;
    @NonNull
    protected final SQLiteDatabase mDb;
    @NonNull
    protected final DataValidity mDataValidity;
    @NonNull
    private final String tableName;

    BaseTable(@NonNull Context context, @NonNull SQLiteDatabase db, @NonNull DataValidity dataValidity, @NonNull String tableName) {
        mContext = context;
        mDb = db;
        this.tableName = tableName;
        mDataValidity = dataValidity;
    }

    /**
     * Removes the whole table, schema and rows, by the name given at construction. The table must
     * exist, because DROP TABLE without IF EXISTS fails otherwise.
     */
    public void drop() {
        mDb.execSQL("DROP TABLE " + tableName);
    }
}
