/*
 * Reads and writes the attachments of notes in the SQLite attachments table and maps each row to
 * an Attachment. Every query maps rows through fromCursor. List queries hand their cursor to
 * readAll, which closes it, and single-row lookups close their own cursor. save inserts or updates
 * one row and hardDelete removes rows, and both then report the change to the shared DataValidity.
 * The soft-delete helpers flag every attachment of a note and clear synced, which makes those rows
 * candidates for getAllUnsynced.
 */
package nl.prinelia.notes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.helpers.CollectionHelper;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.models.Attachment;

public class AttachmentsTable extends BaseTable {

    public static final String TABLE_NAME = "attachments";

    public static final String KEY_NOTE_ID = "note_id";
    public static final String KEY_ATTACHMENT_NUMBER = "attachment_number";
    public static final String KEY_EXTERNAL_ID = "external_id";

    /**
     * Projection used by every query here. fromCursor throws if _id, note_id, attachment_number,
     * created, updated, deleted or external_id is missing from a cursor, so any new projection
     * must keep those columns.
     */
    private static final String[] columns = new String[]{
            KEY_ID,
            "created",
            "updated",
            KEY_DELETED,
            "stored_external_path",
            KEY_EXTERNAL_ID,
            "local_filename",
            KEY_NOTE_ID,
            "rev",
            KEY_ATTACHMENT_NUMBER,
            "pending_download",
            KEY_SYNCED
    };

    AttachmentsTable(@NonNull Context context, @NonNull SQLiteDatabase database, @NonNull DataValidity dataValidity) {
        super(context, database, dataValidity, TABLE_NAME);
    }

    /**
     * Consumes the cursor from its current position to the end and then closes it, so the caller
     * must not use it afterwards. The list is pre-sized from getCount, and an empty cursor gives
     * an empty list, never null.
     */
    @NonNull
    private List<Attachment> readAll(Cursor cursor) {
        List<Attachment> attachments = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            Attachment attachment = fromCursor(cursor);
            attachments.add(attachment);
        }

        cursor.close();
        return attachments;
    }

    /**
     * Soft-deletes every attachment of the given notes in one UPDATE: it sets deleted, stamps
     * updated with the current Unix time and clears synced. The ids are joined into an IN list, so
     * {3, 7} gives note_id IN (3,7). Unlike save and hardDelete, this method reports nothing to
     * DataValidity.
     */
    private void markDeleted(long[] noteIds) {
        ContentValues values = new ContentValues();
        values.put(KEY_DELETED, true);
        values.put("updated", DateHelper.unixTimestamp());
        values.put(KEY_SYNCED, false);
        mDb.update(TABLE_NAME, values, KEY_NOTE_ID + " IN (" + TextUtils.join(",", CollectionHelper.asArray(noteIds)) + ")", null);
    }

    @NonNull
    private Attachment fromCursor(@NonNull Cursor cursor) {
        Attachment attachment = new Attachment();
        attachment.setId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID)));
        attachment.setNoteId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_NOTE_ID)));
        attachment.setAttachmentNumber(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_NUMBER)));
        attachment.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("created")));
        attachment.setUpdated(cursor.getLong(cursor.getColumnIndexOrThrow("updated")));
        attachment.setDeleted(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DELETED)) > 0);
        attachment.setExternalId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EXTERNAL_ID)));

        // These columns are read only when the cursor projects them. When one is absent, the
        // Attachment keeps the value its constructor gave.
        if (cursor.getColumnIndex("pending_download") > -1) {
            attachment.setPendingDownload(cursor.getInt(cursor.getColumnIndexOrThrow("pending_download")) > 0);
        }

        if (cursor.getColumnIndex("stored_external_path") > -1) {
            attachment.setStoredExternalPath(cursor.getString(cursor.getColumnIndexOrThrow("stored_external_path")));
        }

        if (cursor.getColumnIndex("local_filename") > -1) {
            attachment.setLocalFilename(cursor.getString(cursor.getColumnIndexOrThrow("local_filename")));
        }

        if (cursor.getColumnIndex("rev") > -1) {
            attachment.setRevision(cursor.getString(cursor.getColumnIndexOrThrow("rev")));
        }

        if (cursor.getColumnIndex(KEY_SYNCED) > -1) {
            attachment.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SYNCED)) > 0);
        }

        return attachment;
    }

    /**
     * Restores every attachment of the given notes. Like markDeleted, it stamps updated and clears
     * synced, so the restore also counts as an unsynced change.
     */
    private void markNotDeleted(long[] noteIds) {
        ContentValues values = new ContentValues();
        values.put(KEY_DELETED, false);
        values.put("updated", DateHelper.unixTimestamp());
        values.put(KEY_SYNCED, false);
        mDb.update(TABLE_NAME, values, KEY_NOTE_ID + " IN (" + TextUtils.join(",", CollectionHelper.asArray(noteIds)) + ")", null);
    }

    /**
     * Counts the note's attachments that are not deleted and still wait for download. The whole
     * result set is fetched and only its row count is used, so the ordering has no effect on the
     * value.
     */
    public int countPendingDownloadForNote(long noteId) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TABLE_NAME);
        queryBuilder.appendWhere(KEY_NOTE_ID + "=" + noteId);
        queryBuilder.appendWhere(" AND " + KEY_DELETED + "=0");
        queryBuilder.appendWhere(" AND pending_download=1");

        Cursor cursor = queryBuilder.query(mDb, columns, null, null, null, null, KEY_ATTACHMENT_NUMBER + " ASC");
        int count = cursor.getCount();

        cursor.close();
        return count;
    }

    @Nullable
    public Attachment get(long attachmentId) {
        // Distinct query capped at one row by the limit "1". It returns null when no row has this
        // id.
        final Cursor cursor = mDb.query(true, TABLE_NAME, columns, KEY_ID + "=" + attachmentId, null, null, null, null, "1");
        Attachment attachment = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            attachment = fromCursor(cursor);
        }

        cursor.close();
        return attachment;
    }

    @NonNull
    public List<Attachment> getAll() {
        // Returns every row, including deleted and pending ones, in no set order.
        return readAll(mDb.query(TABLE_NAME, columns, null, null, null, null, null));
    }

    @NonNull
    public List<Attachment> getAllForNote(long noteId) {
        // Returns all rows of one note, including deleted ones, ordered by attachment number, so
        // numbers 3, 1, 2 come back as 1, 2, 3.
        return readAll(mDb.query(TABLE_NAME, columns, KEY_NOTE_ID + "=" + noteId, null, null, null, KEY_ATTACHMENT_NUMBER + " ASC"));
    }

    @NonNull
    public List<Attachment> getAllUnsynced() {
        // Selects rows that are unsynced and not waiting for download, and whose note_id matches
        // the _id of a row in notes. Attachments whose note is no longer in notes are left out.
        // Deleted rows are not filtered, so soft deletes are returned too.
        return readAll(mDb.query(TABLE_NAME, columns, KEY_SYNCED + "=0 AND pending_download=0 AND (SELECT EXISTS(SELECT 1 FROM notes" +
                " WHERE " + TABLE_NAME + "." + KEY_NOTE_ID + " = notes." + KEY_ID + " LIMIT 1)) = 1",
                null, null, null, null));
    }

    @Nullable
    public Attachment getByExternalId(@Nullable String externalId) {
        // The id is bound as a parameter rather than concatenated into the SQL. Only the first
        // match is returned, or null if there is none.
        final Cursor cursor = mDb.query(true, TABLE_NAME, columns, KEY_EXTERNAL_ID + "=?", new String[]{externalId}, null, null, null, "1");
        Attachment attachment = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            attachment = fromCursor(cursor);
        }

        cursor.close();
        return attachment;
    }

    @Nullable
    public Attachment getByNoteAndPosition(long noteId, int position) {
        // Looks up the attachment in one slot of a note. Deleted rows can match too, since the
        // deleted flag is not tested.
        final Cursor cursor = mDb.query(true, TABLE_NAME, columns, KEY_NOTE_ID + "=" + noteId + " AND " + KEY_ATTACHMENT_NUMBER + "=" + position, null, null, null, null, "1");
        Attachment attachment = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            attachment = fromCursor(cursor);
        }

        cursor.close();
        return attachment;
    }

    @Nullable
    public Attachment getByStoredExternalPath(@Nullable String storedExternalPath) {
        // A null or empty path returns null without querying.
        if (TextUtils.isEmpty(storedExternalPath)) {
            return null;
        }

        // COLLATE NOCASE makes the match ignore ASCII case, so a stored path that differs only in
        // letter case is still found.
        final Cursor cursor = mDb.query(true, TABLE_NAME, columns, "stored_external_path=? COLLATE NOCASE", new String[]{storedExternalPath}, null, null, null, "1");
        Attachment attachment = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            attachment = fromCursor(cursor);
        }

        cursor.close();
        return attachment;
    }

    /**
     * Returns one more than the note's highest attachment number, counting deleted rows, or 1 when
     * the note has none. For example, numbers 1, 2 and 5 give 6, so gaps are not reused.
     */
    public int getFreePositionForNote(long noteId) {
        final Cursor cursor = mDb.query(true, TABLE_NAME, columns, KEY_NOTE_ID + "=" + noteId, null, null, null, KEY_ATTACHMENT_NUMBER + " DESC", "1");
        Attachment attachment = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            attachment = fromCursor(cursor);
        }

        cursor.close();

        if (attachment == null) {
            return 1;
        }

        return attachment.getAttachmentNumber() + 1;
    }

    @NonNull
    public List<Attachment> getNonDeletedForNote(long noteId, boolean includePendingDownload) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TABLE_NAME);
        queryBuilder.appendWhere(KEY_NOTE_ID + "=" + noteId);
        queryBuilder.appendWhere(" AND " + KEY_DELETED + "=0");
        // When includePendingDownload is false, rows still waiting for download are left out.
        // Either way, the result is ordered by attachment number.
        if (!includePendingDownload) queryBuilder.appendWhere(" AND pending_download=0");

        return readAll(queryBuilder.query(mDb, columns, null, null, null, null, KEY_ATTACHMENT_NUMBER + " ASC"));
    }

    @NonNull
    public List<Attachment> getPendingDownload() {
        // Returns all rows waiting for download, across all notes and regardless of the deleted
        // flag.
        return readAll(mDb.query(TABLE_NAME, columns, "pending_download=1", null, null, null, null));
    }

    public boolean hardDelete(long attachmentId) {
        return hardDelete(new long[]{attachmentId});
    }

    public boolean hardDelete(long[] attachmentIds) {
        // Physically removes the rows and returns true when at least one row was removed.
        // DataValidity is notified with the requested ids even if none of them existed.
        boolean result = mDb.delete(TABLE_NAME, KEY_ID + " IN (" + TextUtils.join(",", CollectionHelper.asArray(attachmentIds)) + ")", null) > 0;
        mDataValidity.notifyAttachmentsChanged(attachmentIds);
        return result;
    }

    public void markAsDeletedForNote(long noteId) {
        markDeleted(new long[]{noteId});
    }

    public void markAsNotDeletedForNote(long noteId) {
        markNotDeleted(new long[]{noteId});
    }

    /**
     * Saves as a local change, so the row ends up marked unsynced.
     */
    public void save(@NonNull Attachment attachment) throws SaveFailedException {
        save(attachment, false);
    }

    /**
     * Inserts when the id is not positive and updates otherwise. The note id and attachment number
     * are both checked before anything is written, so an attachment number of 0 throws.
     */
    public void save(@NonNull Attachment attachment, boolean isSyncOperation) throws SaveFailedException {
        if (attachment.getNoteId() <= 0) throw new SaveFailedException("Note ID must be greater than 0.");
        if (attachment.getAttachmentNumber() <= 0) throw new SaveFailedException("Attachment number must be greater than 0.");

        ContentValues values = new ContentValues();

        // An existing created time is kept. A new attachment gets the current time, which is also
        // written back to the object. A stored row with no created time leaves the column
        // untouched.
        if (attachment.getCreated() > 0) {
            values.put("created", attachment.getCreated());
        } else if (attachment.getId() == 0) {
            attachment.setCreated(DateHelper.unixTimestamp());
            values.put("created", attachment.getCreated());
        }

        values.put(KEY_DELETED, attachment.isDeleted());
        values.put(KEY_NOTE_ID, attachment.getNoteId());
        values.put(KEY_ATTACHMENT_NUMBER, attachment.getAttachmentNumber());
        values.put("pending_download", attachment.isPendingDownload());

        // When updated is unset it falls back to now, but unlike created, this stamp is not copied
        // back into the attachment.
        if (attachment.getUpdated() > 0) {
            values.put("updated", attachment.getUpdated());
        } else {
            values.put("updated", DateHelper.unixTimestamp());
        }

        // Null text fields are left out of the values, so on update they keep their stored value
        // instead of being cleared to null.
        if (attachment.getStoredExternalPath() != null) {
            values.put("stored_external_path", attachment.getStoredExternalPath());
        }

        if (attachment.getExternalId() != null) {
            values.put(KEY_EXTERNAL_ID, attachment.getExternalId());
        }

        if (attachment.getLocalFilename() != null) {
            values.put("local_filename", attachment.getLocalFilename());
        }

        if (attachment.getRevision() != null) {
            values.put("rev", attachment.getRevision());
        }

        // The synced flag always follows the caller. A sync-driven save marks the row synced, and
        // any other save marks it unsynced, which makes it a candidate for getAllUnsynced.
        attachment.setSynced(isSyncOperation);
        values.put(KEY_SYNCED, isSyncOperation);

        if (attachment.getId() > 0) {
            mDb.update(TABLE_NAME, values, KEY_ID + "=" + attachment.getId(), null);
            mDataValidity.notifyAttachmentsForNoteChanged(attachment.getNoteId());
        } else {
            // insert returns -1 on failure. DataValidity is notified before that result is
            // checked, so it hears about the note even when the insert failed; SaveFailedException
            // is then thrown and the attachment's id is left unchanged.
            long result = mDb.insert(TABLE_NAME, null, values);
            mDataValidity.notifyAttachmentsForNoteChanged(attachment.getNoteId());

            if (result > -1) {
                attachment.setId(result);
            } else {
                throw new SaveFailedException();
            }
        }
    }
}
