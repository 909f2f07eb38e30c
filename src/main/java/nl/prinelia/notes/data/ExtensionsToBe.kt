/*
 * Builds a Notebook from the cursor's current row by reading its columns by name.
 * getColumnIndexOrThrow throws IllegalArgumentException when a required column is missing, so the
 * cursor's query must select every column read here.
 */
package nl.prinelia.notes.data

import android.database.Cursor

import nl.prinelia.notes.models.Notebook

/** Convert a notebooks db cursor to a notebook object. */
fun cursorToNotebook(cursor: Cursor): Notebook {
    val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
    val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
    val parentId = cursor.getLong(cursor.getColumnIndexOrThrow("parent_id"))
    val externalId = cursor.getString(cursor.getColumnIndexOrThrow("external_id"))
    val created = cursor.getLong(cursor.getColumnIndexOrThrow("created"))
    val updated = cursor.getLong(cursor.getColumnIndexOrThrow("updated"))
    // Integer flags count as true for any value above zero: 1 gives true and 0 gives false.
    val synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) > 0
    val deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) > 0
    val locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) > 0
    val notebook = Notebook(title, locked, externalId, parentId, false, id, created, updated, deleted, synced)

    // This column is optional; getColumnIndex returns -1 when it is absent, and then
    // storedExternalPath is not set here.
    if (cursor.getColumnIndex("stored_external_path") > -1) {
        notebook.storedExternalPath = cursor.getString(cursor.getColumnIndexOrThrow("stored_external_path"))
    }
    return notebook
}
