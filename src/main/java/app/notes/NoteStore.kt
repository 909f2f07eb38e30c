/*
 * Reads the notes, attachments and notebooks tables into model objects through the database held
 * by BaseDao. Each read follows the same pattern. It queries with a fixed column list from the
 * companion and presizes an ArrayList to the cursor's row count. It then copies each row into a
 * new model object and closes the cursor. Required columns are read with getColumnIndexOrThrow.
 * Optional ones are first checked with getColumnIndex, so a field the cursor lacks keeps the
 * model's default. Flags stored as 0 or 1 integers become booleans through > 0.
 */
package app.notes

import dao.BaseDao
import util.StringUtils
import text.StringEmptyCheck
import model.Attachment
import model.Note
import nl.prinelia.notes.models.Notebook
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import java.util.ArrayList

/**
 * Every query casts the inherited database property to SQLiteDatabase. If it holds another type,
 * the cast throws ClassCastException.
 */
class NoteStore(db: Any) : BaseDao(db) {
    companion object {
        /**
         * These are the projections used by the queries. Each name must match a column created by
         * NoteDatabaseHelper, or SQLite throws when the query runs. The readers look columns up by
         * name, so the order here does not matter.
         */
        @JvmField
        val noteColumns = arrayOf("_id", "external_id", "title", "created", "note", "notebook_id", "last_edited", "in_trash", "deleted", "synced", "rev", "stored_external_path", "warning", "pending_download", "temporary")
        @JvmField
        val notebookColumns = arrayOf("_id", "external_id", "parent_id", "title", "created", "updated", "synced", "deleted", "stored_external_path", "locked")
        @JvmField
        val attachmentColumns = arrayOf("_id", "created", "updated", "deleted", "stored_external_path", "external_id", "local_filename", "note_id", "rev", "attachment_number", "pending_download", "synced")

        /**
         * Marked static so Java can call it as NoteStore.queryNotes(store), and it reads through
         * the store passed in. Rows are sorted by last_edited, then _id. For example, (id 7,
         * edited 100), (id 3, edited 100) and (id 5, edited 50) come back as 5, 3, 7.
         */
        @JvmStatic
        fun queryNotes(store: NoteStore): ArrayList<Note> {
            // The selection comes from StringUtils.concat, and its last piece limits rows to notes
            // whose temporary flag is 0.
            val where = StringUtils.concat("", if (!TextUtils.isEmpty("")) " AND " else "", "temporary=0")
            val cursor = (store.database as SQLiteDatabase).query("notes", noteColumns, where, null, null, null, "last_edited ASC, _id ASC", "")
            val notes = ArrayList<Note>(cursor.count)
            while (cursor.moveToNext()) {
                val note = Note()

                // Required columns: getColumnIndexOrThrow throws IllegalArgumentException if the
                // name is not in the cursor.
                note.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                note.externalId = cursor.getString(cursor.getColumnIndexOrThrow("external_id"))
                note.created = cursor.getLong(cursor.getColumnIndexOrThrow("created"))
                note.lastEdited = cursor.getLong(cursor.getColumnIndexOrThrow("last_edited"))
                // Stored as an integer; > 0 turns 1 into true and 0 into false.
                note.synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) > 0
                note.deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) > 0
                note.temporary = cursor.getInt(cursor.getColumnIndexOrThrow("temporary")) > 0

                // Optional columns are read only when the cursor reports them; otherwise the Note
                // keeps the default its class sets.
                if(cursor.getColumnIndex("title")>-1)
                    note.title = cursor.getString(cursor.getColumnIndexOrThrow("title"))

                if(cursor.getColumnIndex("notebook_id") > -1)
                    note.notebookId = cursor.getLong(cursor.getColumnIndexOrThrow("notebook_id"))

                if(cursor.getColumnIndex("note") > -1)
                    note.note = cursor.getString(cursor.getColumnIndexOrThrow("note"))

                if(cursor.getColumnIndex("in_trash") > -1)
                    note.inTrash = cursor.getInt(cursor.getColumnIndexOrThrow("in_trash")) > 0

                if(cursor.getColumnIndex("rev") > -1)
                    note.rev = cursor.getString(cursor.getColumnIndexOrThrow("rev"))

                if(cursor.getColumnIndex("warning") > -1)
                    note.warning = cursor.getInt(cursor.getColumnIndexOrThrow("warning")) > 0

                if(cursor.getColumnIndex("pending_download") > -1)
                    note.pendingDownload = cursor.getInt(cursor.getColumnIndexOrThrow("pending_download")) > 0

                if(cursor.getColumnIndex("stored_external_path") > -1)
                    note.storedExternalPath = cursor.getString(cursor.getColumnIndexOrThrow("stored_external_path"))

                notes.add(note)
            }
            cursor.close()
            return notes
        }
    }

    /**
     * Reads every attachment row with no filter, so rows with deleted=1 come back too, with
     * deleted set to true. No sort order is requested.
     */
    fun listAttachments() : ArrayList<Attachment> {
        val cursor = (database as SQLiteDatabase).query("attachments", attachmentColumns, null, null, null, null, null)
        val attachments = ArrayList<Attachment>(cursor.count)

        while (cursor.moveToNext()) {
            val attachment = Attachment()

            attachment.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            attachment.noteId = cursor.getLong(cursor.getColumnIndexOrThrow("note_id"))
            attachment.attachmentNumber = cursor.getInt(cursor.getColumnIndexOrThrow("attachment_number"))
            attachment.created = cursor.getLong(cursor.getColumnIndexOrThrow("created"))
            attachment.updated = cursor.getLong(cursor.getColumnIndexOrThrow("updated"))
            attachment.deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) > 0
            attachment.externalId = cursor.getString(cursor.getColumnIndexOrThrow("external_id"))

            // Same optional-column guard as for notes; a missing column leaves the Attachment's
            // default in place.
            if(cursor.getColumnIndex("pending_download") > -1)
                attachment.pendingDownload = cursor.getInt(cursor.getColumnIndexOrThrow("pending_download")) > 0

            if(cursor.getColumnIndex("stored_external_path") > -1)
                attachment.storedExternalPath = cursor.getString(cursor.getColumnIndexOrThrow("stored_external_path"))

            if(cursor.getColumnIndex("local_filename") > -1)
                attachment.localFilename = cursor.getString(cursor.getColumnIndexOrThrow("local_filename"))

            if(cursor.getColumnIndex("rev") > -1)
                attachment.rev = cursor.getString(cursor.getColumnIndexOrThrow("rev"))

            if(cursor.getColumnIndex("synced") > -1)
                attachment.synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) > 0

            attachments.add(attachment)
        }

        cursor.close()
        return attachments
    }

    /**
     * The sort happens in SQL on the raw title, using SQLite's default BINARY collation. Uppercase
     * therefore sorts before lowercase, and a title with a leading space sorts before letters. The
     * title is trimmed only afterwards, so trimming does not re-sort the list.
     */
    fun listNotebooks() : ArrayList<Notebook> {
        val cursor = (database as SQLiteDatabase).query("notebooks", notebookColumns, "", null, null, null, "title ASC")
        val notebooks = ArrayList<Notebook>(cursor.count)

        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
            val parent_id = cursor.getLong(cursor.getColumnIndexOrThrow("parent_id"))
            val externalId = cursor.getString(cursor.getColumnIndexOrThrow("external_id"))
            val created = cursor.getLong(cursor.getColumnIndexOrThrow("created"))
            val updated = cursor.getLong(cursor.getColumnIndexOrThrow("updated"))
            val synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) > 0
            val deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) > 0
            val locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) > 0

            val notebook = Notebook()
            notebook.id = id
            notebook.title = title
            notebook.parentId = parent_id
            notebook.externalId = externalId
            notebook.created = created
            notebook.updated = updated
            notebook.synced = synced
            notebook.deleted = deleted
            notebook.locked = locked
            // Overwrites the raw title assigned above with the result of StringEmptyCheck.trim.
            notebook.title = StringEmptyCheck.trim(title).toString()

            if(cursor.getColumnIndex("stored_external_path") > -1) {
                notebook.storedExternalPath = cursor.getString(cursor.getColumnIndexOrThrow("stored_external_path"))
            }

            notebooks.add(notebook)
        }

        cursor.close()
        return  notebooks
    }
}
