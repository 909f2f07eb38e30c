package nl.prinelia.notes.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.text.TextUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import nl.prinelia.notes.SortMode
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.CollectionHelper
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.models.Note
import timber.log.Timber

/**
 * Accessor for notes database table.
 *
 * Its containing database is responsible for closing.
 *
 * @param db           Open connection to the database.
 * @param dataValidity Data validity to notify of change.
 */
class NotesTable(
  context: Context,
  db: SQLiteDatabase,
  dataValidity: DataValidity
) : BaseTable(context, db, dataValidity, TABLE_NAME) {

  /**
   * Returns SQL that defines the sort order.
   */
  private fun sortOrderClause(mode: SortMode): String {
    return when (mode) {
      SortMode.Title -> "$KEY_TITLE COLLATE NOCASE ASC"
      // The _id tie-break gives a stable order when several notes share the same second-resolution
      // timestamp. Title order has no tie-break.
      SortMode.CreatedDesc -> "$KEY_CREATED DESC, _id DESC"
      SortMode.CreatedAsc -> "$KEY_CREATED ASC, _id ASC"
      SortMode.UpdatedDesc -> "$KEY_UPDATED DESC, _id DESC"
      SortMode.UpdatedAsc -> "$KEY_UPDATED ASC, _id ASC"
    }
  }

  /**
   * Reads the given cursor and returns the notes.
   */
  private fun readNotes(cursor: Cursor): List<Note> {
    val notes = ArrayList<Note>(cursor.count)
    while (cursor.moveToNext()) {
      notes += readNote(cursor)
    }

    // The cursor is always closed here. Callers must not use it after passing it in.
    cursor.close()
    return notes
  }

  /**
   * Moves notes whose notebook no longer exists to the default notebook.
   */
  private fun resetOrphanedNotes() {
    // Notebook 0 is the default notebook. Every note whose notebook id is absent from the
    // non-deleted notebooks is moved there, whatever its trash or deleted state.
    mDb.execSQL(
      "UPDATE $TABLE_NAME SET $KEY_NOTEBOOK=0 " +
          "WHERE $KEY_NOTEBOOK NOT IN (" +
          "SELECT _id FROM notebooks WHERE deleted=0 GROUP BY _id" +
          ")"
    )
  }

  /**
   * Changes notes in the given notebook to be in the new notebook.
   */
  private fun moveNotesBetweenNotebooks(
    fromNotebook: Long,
    toNotebook: Long,
    markAsSynced: Boolean
  ): Boolean {
    val values = ContentValues()
    values.put(KEY_NOTEBOOK, toNotebook)
    values.put(KEY_UPDATED, DateHelper.unixTimestamp())
    values.put("synced", markAsSynced)

    val affected = mDb.update(TABLE_NAME, values, "$KEY_NOTEBOOK=?", arrayOf(fromNotebook.toString()))
    mDataValidity.notifyNotesChanged()
    return affected > 0
  }

  /**
   * Marks the given ids as deleted. Consecutive calls to [restoreNotes] will cause them to reappear.
   *
   * @param ids          Primary key ids of notes to delete.
   * @param markAsSynced True to mark the notes as synced. False otherwise.
   * @return True on success, false on failure.
   */
  private fun markNotesDeleted(ids: LongArray, markAsSynced: Boolean): Boolean {
    val cv = ContentValues()
    cv.put("deleted", true)
    cv.put(KEY_UPDATED, DateHelper.unixTimestamp())
    cv.put("synced", markAsSynced)

    // The ids are inlined as an IN list. An empty array matches no row, which SQLite allows, so
    // the result is false.
    val affected = mDb.update(TABLE_NAME, cv, "_id IN (${TextUtils.join(",", CollectionHelper.asArray(ids))})", null)
    mDataValidity.notifyNotesChanged(ids)
    // False also covers ids that matched no row, not only database errors.
    return affected > 0
  }

  /**
   * Moves the given note ids to the trash bin or out of it again.
   *
   * @param ids          Primary key ids of notes to move.
   * @param inTrash      True to move the note to the trash can. False to restore it again.
   * @param markAsSynced True to mark the notes as synced.
   * @return True on success, false on failure.
   */
  private fun setNotesInTrash(ids: LongArray, inTrash: Boolean, markAsSynced: Boolean): Boolean {
    val cv = ContentValues()
    cv.put(KEY_IN_TRASH, inTrash)
    cv.put(KEY_UPDATED, DateHelper.unixTimestamp())
    cv.put("synced", markAsSynced)

    // Restoring clears the deleted flag, so a soft-deleted note in the trash comes back as a
    // normal note.
    if (!inTrash) {
      // When restoring the note, remove the deletion flag as well.
      cv.put("deleted", false)
    }

    val affected = mDb.update(
      TABLE_NAME, cv, "_id IN (${TextUtils.join(",", CollectionHelper.asArray(ids))})", null
    )

    // A restored note may point at a notebook that was deleted while the note sat in the trash, so
    // the orphan pass runs after the update. It resets every orphaned note, not only the restored
    // ids.
    if (!inTrash) {
      resetOrphanedNotes()
    }

    mDataValidity.notifyNotesChanged(ids)
    return affected > 0
  }

  /**
   * Reads a single note from the given cursor.
   */
  private fun readNote(cursor: Cursor): Note {
    val note = Note()
    note.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
    note.externalId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_EXTERNAL_ID))
    note.created = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_CREATED))
    note.updated = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_UPDATED))
    note.isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) > 0
    note.isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) > 0
    note.isChecklist = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CHECKLIST)) > 0
    note.isTemporaryNote = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TEMPORARY)) > 0

    // The columns in the rest of this method are optional. A cursor that lacks them leaves the
    // Note defaults in place, while the ones read above must be present or getColumnIndexOrThrow
    // throws.
    if (cursor.getColumnIndex(KEY_TITLE) > -1) {
      note.title = cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE))
    }

    if (cursor.getColumnIndex(KEY_NOTEBOOK) > -1) {
      note.notebookId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_NOTEBOOK))
    }

    if (cursor.getColumnIndex(KEY_NOTE) > -1) {
      note.text = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NOTE))
    }

    if (cursor.getColumnIndex(KEY_IN_TRASH) > -1) {
      note.isInTrash = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IN_TRASH)) > 0
    }

    if (cursor.getColumnIndex(KEY_REVISION) > -1) {
      note.externalRevision = cursor.getString(cursor.getColumnIndexOrThrow(KEY_REVISION))
    }

    if (cursor.getColumnIndex(KEY_WARNING) > -1) {
      note.hasWarning = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WARNING)) > 0
    }

    if (cursor.getColumnIndex(KEY_PENDING_DOWNLOAD) > -1) {
      note.isPendingDownload = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_PENDING_DOWNLOAD)) > 0
    }

    if (cursor.getColumnIndex(KEY_STORED_EXTERNAL_PATH) > -1) {
      note.storedExternalPath = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STORED_EXTERNAL_PATH))
    }

    return note
  }

  /**
   * Permanently removes all notes that were soft-deleted.
   */
  fun clearDeleted() {
    // Rows are removed whatever their synced flag is.
    mDb.delete(TABLE_NAME, "deleted=1", null)
  }

  /**
   * Permanently removes temporary notes that were created more than a day ago.
   */
  fun clearTemporary() {
    // The timestamps are compared in seconds. For example, a current time of 1,000,000 gives a
    // cutoff of 913,600, so only temporary notes created before that are removed.
    val minimumAge = DateHelper.unixTimestamp() - TimeUnit.DAYS.toSeconds(1)
    mDb.delete(TABLE_NAME, "$KEY_TEMPORARY=1 AND $KEY_CREATED<$minimumAge", null)
  }

  /**
   * Calculates the number of notes that were created or changed since the given timestamp.
   * The count covers only changed documents, rather than changes within documents.
   *
   * @param time Timestamp.
   * @return Total number of changes.
   */
  fun countChangesSince(time: Long): Int {
    // The result is the cursor's row count, not a COUNT(*) query.
    val c = mDb.query(
      TABLE_NAME, columns, "($KEY_CREATED>$time " +
        "OR $KEY_UPDATED>$time) " +
        "AND $KEY_TEMPORARY=0", null, null, null, null
    )

    // The count is read from the cursor, not from a row value.
    c.moveToFirst()
    val count = c.count
    c.close()
    return count
  }

  /**
   * Calculates the number of notes within the given notebook.
   *
   * @param notebookId      Notebook primary key id.
   * @param includeChildren True to also count notes in child notebooks.
   * @return The number of notes in the given notebook.
   */
  fun countNumberOfNonTrashNotesInNotebook(notebookId: Long, includeChildren: Boolean): Int {
    var query = "SELECT COUNT(*) FROM $TABLE_NAME WHERE ($KEY_NOTEBOOK=$notebookId"
    // The default notebook 0 never expands to children.
    if (includeChildren && notebookId != 0L) {
      val notebooksWithParent = "SELECT _id FROM notebooks " +
          "WHERE deleted=0 AND parent_id=$notebookId GROUP BY _id"
      query += " OR $KEY_NOTEBOOK IN ($notebooksWithParent)"
    }
    // The parentheses opened above group the notebook match with the child match, so the trash and
    // deleted filters apply to both. Only direct children (parent_id equal to the id) are counted,
    // not deeper descendants.
    query += ") AND $KEY_IN_TRASH=0 AND deleted=0"

    val c = mDb.rawQuery(query, null)
    c.moveToFirst()
    // COUNT(*) always returns exactly one row, so column 0 is always present.
    val count = c.getInt(0)
    c.close()
    return count
  }

  /**
   * Deletes (soft) all notes that are in trash.
   *
   * @return True on success, false on failure.
   */
  fun deleteAllNotesInTrash(): Boolean {
    val cv = ContentValues()
    cv.put("deleted", true)
    cv.put(KEY_UPDATED, DateHelper.unixTimestamp())
    // The deletion is marked unsynced so that getAllUnsynced, which does not filter on the deleted
    // flag, returns these rows.
    cv.put("synced", false)
    val affected = mDb.update(TABLE_NAME, cv, "$KEY_IN_TRASH=1", null)
    mDataValidity.notifyNotesChanged()
    return affected > 0
  }

  /**
   * Marks the given id as deleted. Consecutive calls to [restoreNote] will cause it to reappear.
   *
   * @param noteId       Primary key id of note to delete.
   * @param markAsSynced True to mark the note as synced. False otherwise.
   * @return True on success, false on failure.
   */
  fun deleteNote(noteId: Long, markAsSynced: Boolean): Boolean {
    return markNotesDeleted(longArrayOf(noteId), markAsSynced)
  }

  /**
   * Marks the given ids as deleted. Consecutive calls to [restoreNotes] will cause them to reappear.
   *
   * @param noteIds Primary key ids of notes to delete.
   * @return True on success, false on failure.
   */
  fun deleteNotes(noteIds: LongArray): Boolean {
    return markNotesDeleted(noteIds, false)
  }

  fun existsAndIsNotDeleted(noteId: Long): Boolean {
    // Notes in the trash still count as existing. Only the deleted flag excludes them.
    val sql = "SELECT _id FROM $TABLE_NAME WHERE _id=$noteId AND deleted=0"
    val c = mDb.rawQuery(sql, null)
    c.moveToFirst()
    val count = c.count
    c.close()
    return count > 0
  }

  /**
   * Each appendWhere call concatenates raw text, so every later fragment carries its own leading "
   * AND ".
   */
  fun findDuplicateNotes(originalNote: Note): List<Note> {
    val builder = SQLiteQueryBuilder()
    builder.tables = TABLE_NAME
    builder.appendWhere("$KEY_NOTEBOOK=${originalNote.notebookId}")
    builder.appendWhere(" AND $KEY_IN_TRASH=0")
    builder.appendWhere(" AND deleted=0")
    builder.appendWhere(" AND $KEY_TEMPORARY=0")

    builder.appendWhere(" AND _id!=${originalNote.id}")

    // The title matches case-insensitively, and the oldest edited duplicate comes first.
    val c = builder.query(
      mDb,
      columns,
      "$KEY_TITLE=? COLLATE NOCASE",
      arrayOf(originalNote.title),
      null,
      null,
      sortOrderClause(SortMode.UpdatedAsc)
    )

    return readNotes(c)
  }

  /**
   * Retrieves the Note specified by id. Null if no note belongs to that id.
   *
   * @param id Primary key id.
   * @return The note, or null if not found.
   */
  operator fun get(id: Long): Note? {
    var note: Note? = null
    // The filter is only on the id, so trashed, deleted and temporary notes are returned too.
    val c = mDb.query(true, TABLE_NAME, columns, "_id=$id", null, null, null, null, "1")
    if (c.count > 0) {
      c.moveToFirst()
      note = readNote(c)
    }

    c.close()
    return note
  }

  /**
   * Gets all notes that should display in a simple listing.
   *
   * @param includeInTrash Use true to also retrieve notes that are in the trash can.
   * @param includeDeleted Use true to also retrieve notes that are deleted.
   * @param sortMode The sort mode that defines the sort order.
   * @return A list of all notes in the given state.
   */
  fun getAll(includeInTrash: Boolean, includeDeleted: Boolean, sortMode: SortMode): List<Note> {
    var whereClause = if (!includeDeleted) "deleted=0" else ""
    // The temporary filter is always present, so the trash filter below always joins with " AND ".
    // With both flags false the clause is "deleted=0 AND temporary=0 AND in_trash=0".
    whereClause += (if (!TextUtils.isEmpty(whereClause)) " AND " else "") + "$KEY_TEMPORARY" + "=0"
    if (!includeInTrash) {
      whereClause += (if (whereClause.isNotEmpty()) " AND " else "") + "$KEY_IN_TRASH=0"
    }
    val c = mDb.query(TABLE_NAME, columns, whereClause, null, null, null, sortOrderClause(sortMode))

    return readNotes(c)
  }

  /**
   * Retrieves all notes for a particular notebook.
   *
   * @param notebookId         Id of notebook.
   * @param sortMode           The sort mode that defines the sort order.
   * @param includeLockedNotes True to also include locked notes.
   * @return A list of all notes in the given notebook.
   */
  fun getAllInNotebook(
    notebookId: Long,
    sortMode: SortMode,
    includeLockedNotes: Boolean
  ): List<Note> {
    var whereClause = "$KEY_IN_TRASH=0 AND deleted=0 " +
      " AND $KEY_TEMPORARY=0" +
      " AND $KEY_NOTEBOOK=$notebookId"

    // Notes in locked notebooks are excluded through a subquery on notebooks.locked.
    if (!includeLockedNotes) {
      whereClause += " AND $KEY_NOTEBOOK NOT IN " +
        "(" +
        "SELECT _id FROM notebooks WHERE locked=1" +
        ")"
    }

    val c = mDb.query(TABLE_NAME, columns, whereClause, null, null, null, sortOrderClause(sortMode))
    return readNotes(c)
  }

  /**
   * Retrieves all notes that are in the trash.
   *
   * @return A list of all notes in the trash.
   */
  fun getAllInTrash(): List<Note> {
    val c = mDb.query(
      TABLE_NAME, columns, "$KEY_IN_TRASH=1 AND deleted=0 " +
        " AND $KEY_TEMPORARY=0", null, null, null, sortOrderClause(SortMode.Title)
    )

    return readNotes(c)
  }

  /**
   * Retrieves all unsynced notes.
   *
   * @return List of unsynced notes.
   */
  fun getAllUnsynced(): List<Note> {
    // Deleted and trashed notes are included so that their state can be synced too. The oldest
    // edits come first.
    val c = mDb.query(
      TABLE_NAME, columns, "synced=0 AND $KEY_TEMPORARY=0", null, null, null,
      sortOrderClause(SortMode.UpdatedAsc)
    )

    return readNotes(c)
  }

  /**
   * Retrieves the Note specified by external id. Null if no note belongs to that id.
   *
   * @param externalId External note id.
   * @return The note, or null if the note wasn't found.
   */
  fun getByExternalId(externalId: String): Note? {
    // An empty id returns null without querying.
    if (TextUtils.isEmpty(externalId)) {
      return null
    }

    var note: Note? = null
    val c = mDb.query(
      true, TABLE_NAME, columns, "$KEY_EXTERNAL_ID=? AND $KEY_TEMPORARY=0", arrayOf(externalId),
      null, null, null, "1"
    )

    if (c.count > 0) {
      c.moveToFirst()
      note = readNote(c)
    }

    c.close()
    return note
  }

  /**
   * Retrieves the Note specified by external id. Null if no note belongs to that id.
   *
   *
   * This method ignores case.
   *
   * @param externalId External note id.
   * @return The note, or null if the note wasn't found.
   */
  fun getByLowerCaseExternalId(externalId: String?): Note? {
    if (TextUtils.isEmpty(externalId)) {
      return null
    }

    var note: Note? = null
    val c = mDb.query(
      true, TABLE_NAME, columns, "$KEY_EXTERNAL_ID=? COLLATE NOCASE", arrayOf(externalId),
      null, null, null, "1"
    )

    if (c.count > 0) {
      c.moveToFirst()
      note = readNote(c)
    }

    c.close()
    return note
  }

  fun getByStoredExternalPath(path: String): Note? {
    var note: Note? = null
    // Both sides are lower-cased, so the path matches regardless of case.
    val c = mDb.query(
      true, TABLE_NAME, columns, "lower($KEY_STORED_EXTERNAL_PATH)=lower(?) " +
        "AND $KEY_TEMPORARY=0", arrayOf(path.toLowerCase()), null, null, null, "1"
    )

    if (c.count > 0) {
      c.moveToFirst()
      note = readNote(c)
    }

    c.close()
    return note
  }

  /**
   * Retrieves the Note specified by title. Null if no note in the notebook has that title.
   *
   *
   * This method ignores case.
   *
   * @param title      Title of note.
   * @param notebookId Id of the notebook.
   * @return The note, or null if the note wasn't found.
   */
  fun getByTitle(title: String, notebookId: Long): Note? {
    var note: Note? = null
    // The title matches case-insensitively within one notebook, and temporary notes are skipped.
    val c = mDb.query(
      true, TABLE_NAME, columns,
      "lower($KEY_TITLE)=lower(?) AND $KEY_NOTEBOOK=$notebookId AND $KEY_TEMPORARY=0", arrayOf(title),
      null, null, null, "1"
    )

    if (c.count > 0) {
      c.moveToFirst()
      note = readNote(c)
    }

    c.close()
    return note
  }

  fun getByTitleAndUpdated(title: String, updated: Long, notebookId: Long): Note? {
    var note: Note? = null
    // This match is case-sensitive and exact on the update time, and it does not skip temporary
    // notes.
    val c = mDb.query(
      true, TABLE_NAME, columns, "$KEY_TITLE=? AND $KEY_UPDATED=$updated " +
        "AND $KEY_NOTEBOOK=$notebookId", arrayOf(title), null, null, null, "1"
    )

    if (c.count > 0) {
      c.moveToFirst()
      note = readNote(c)
    }

    c.close()
    return note
  }

  /**
   * Retrieves a list of notes in the trash that were last edited more than 30 days ago.
   */
  val expiredTrashNotes: List<Note>
    get() {
      // This is thirty calendar days before the current UTC date, divided by 1000 to compare in
      // seconds like the other timestamps. Deleted rows in the trash are included as well.
      val minTime = DateHelper.currentDateUTC()
      minTime.add(Calendar.DATE, -30)
      val referenceDate = minTime.timeInMillis / 1000
      val c = mDb.query(
        TABLE_NAME, columns, "$KEY_IN_TRASH=1 AND $KEY_UPDATED<$referenceDate",
        null, null, null, null
      )

      return readNotes(c)
    }

  /**
   * Gets all notes that should be downloaded.
   *
   * @return A list of all notes in the given state.
   */
  fun getNotesPendingDownload(): List<Note> {
    val c = mDb.query(
      TABLE_NAME, columns, "$KEY_PENDING_DOWNLOAD=1 AND $KEY_IN_TRASH=0", null, null, null,
      sortOrderClause(SortMode.UpdatedAsc)
    )

    return readNotes(c)
  }

  /**
   * Permanently deletes the given id. Consecutive calls to [restoreNote] will have no effect.
   *
   * @param id Primary key id of note to delete.
   * @return True on success, false on failure.
   */
  fun hardDelete(id: Long): Boolean {
    return hardDelete(longArrayOf(id))
  }

  /**
   * Permanently deletes the given ids. Consecutive calls to [restoreNotes] will have no effect.
   *
   * @param noteIds Primary key ids of notes to delete.
   * @return True on success, false on failure.
   */
  fun hardDelete(noteIds: LongArray): Boolean {
    val affected = mDb.delete(
      TABLE_NAME, "_id IN (${TextUtils.join(",", CollectionHelper.asArray(noteIds))})",
      null
    )

    mDataValidity.notifyNotesChanged(noteIds)
    return affected > 0
  }

  /**
   * Deletes all notes that are in trash.
   *
   * @return True on success, false on failure.
   */
  fun hardDeleteAllNotesInTrash(): Boolean {
    // Rows in the trash are removed whether or not they were already soft-deleted.
    val affected = mDb.delete(TABLE_NAME, "$KEY_IN_TRASH=1", null)
    mDataValidity.notifyNotesChanged()
    return affected > 0
  }

  /**
   * Marks notes with a warning when their title occurs more than once in the same notebook.
   */
  fun markNotesWithDoubleTitlesAsWarned() {
    // The subquery looks for another note in the same notebook with the same lower-cased title, so
    // titles differing only in case count as doubles. Trashed, deleted and temporary notes are
    // ignored when counting and are not marked.
    val sql = "UPDATE $TABLE_NAME SET $KEY_WARNING=1 " +
        "WHERE deleted=0 AND $KEY_TEMPORARY=0 AND $KEY_IN_TRASH=0 AND EXISTS (" +
        "SELECT 1 FROM $TABLE_NAME AS other WHERE " +
        "other.deleted=0 AND other.$KEY_TEMPORARY=0 AND other.$KEY_IN_TRASH=0 " +
        "AND other.$KEY_NOTEBOOK=$TABLE_NAME.$KEY_NOTEBOOK " +
        "AND LOWER(other.$KEY_TITLE)=LOWER($TABLE_NAME.$KEY_TITLE) " +
        "AND other._id!=$TABLE_NAME._id" +
        ")"
    mDb.execSQL(sql)
    mDataValidity.notifyNotesChanged()
  }

  /**
   * Changes notes in the given notebook to be in the trash.
   *
   * @param id           Id of notebook whose notes to place in the trash.
   * @param markAsSynced True to mark the notes as synced.
   * @return True on success, false on failure.
   */
  fun moveAllNotesInNotebookToTrash(id: Long, markAsSynced: Boolean): Boolean {
    val values = ContentValues()
    values.put(KEY_IN_TRASH, true)
    values.put(KEY_UPDATED, DateHelper.unixTimestamp())
    values.put("synced", markAsSynced)

    // The notebook id is bound as a string argument.
    val affected = mDb.update(TABLE_NAME, values, "$KEY_NOTEBOOK=?", arrayOf(id.toString()))
    mDataValidity.notifyNotesChanged()
    return affected > 0
  }

  /**
   * Moves note to the trash. Consecutive calls to [restoreNote] will move it out again.
   *
   * @param noteId       Primary key id of note to remove.
   * @param markAsSynced True to mark the note as synced.
   * @return True on success, false on failure.
   */
  @JvmOverloads
  fun moveNoteToTrash(noteId: Long, markAsSynced: Boolean = false): Boolean {
    return setNotesInTrash(longArrayOf(noteId), true, markAsSynced)
  }

  /**
   * Changes the notebook of the given notes to the new notebook.
   *
   * @param noteIds      Ids of notes.
   * @param toNotebookId Id of the notebook to receive the notes.
   * @param markAsSynced True to mark the notes as synced.
   * @return True on success, false on failure.
   */
  fun moveNotes(noteIds: LongArray, toNotebookId: Long, markAsSynced: Boolean): Boolean {
    val values = ContentValues()
    values.put(KEY_NOTEBOOK, toNotebookId)
    values.put(KEY_UPDATED, DateHelper.unixTimestamp())
    values.put("synced", markAsSynced)

    val affected = mDb.update(
      TABLE_NAME, values, "_id IN (${TextUtils.join(",", CollectionHelper.asArray(noteIds))})", null
    )

    mDataValidity.notifyNotesChanged(noteIds)
    return affected > 0
  }

  /**
   * Moves the notes of the given notebook to the default notebook.
   *
   * @param fromNotebookId Id of notebook to move the notes from.
   * @param markAsSynced   True to mark the moved notes as synced.
   * @return True on success, false on failure.
   */
  fun moveNotesToDefault(fromNotebookId: Long, markAsSynced: Boolean): Boolean {
    // Notebook 0 is the default notebook.
    return moveNotesBetweenNotebooks(fromNotebookId, 0, markAsSynced)
  }

  /**
   * Moves the given note ids to the trash bin. Consecutive calls to [restoreNotes] will
   * cause them to be moved out again.
   *
   * @param noteIds Primary key ids of notes to move.
   * @return True on success, false on failure.
   */
  fun moveNotesToTrash(noteIds: LongArray): Boolean {
    return setNotesInTrash(noteIds, true, false)
  }

  fun removeSyncStatusFromAllNotes() {
    val values = ContentValues()
    values.put("synced", false)
    values.put(KEY_WARNING, false)
    values.putNull(KEY_REVISION)
    values.putNull(KEY_STORED_EXTERNAL_PATH)
    values.putNull(KEY_EXTERNAL_ID)

    // Trashed and deleted rows keep their revision, path and external id. Only active notes are
    // reset.
    mDb.update(TABLE_NAME, values, "$KEY_IN_TRASH=0 AND deleted=0", null)
  }

  /**
   * Resets the warning state of all notes.
   */
  fun removeWarningsFromAllNotes() {
    val values = ContentValues()
    values.put(KEY_WARNING, false)

    // A null where clause updates every row, including trashed, deleted and temporary ones.
    mDb.update(TABLE_NAME, values, null, null)
    mDataValidity.notifyNotesChanged()
  }

  /**
   * Moves note out of the trash and clears its deletion flag.
   *
   * @param id Primary key id of note to restore.
   * @return True on success, false on failure.
   */
  fun restoreNote(id: Long): Boolean {
    return restoreNotes(longArrayOf(id))
  }

  /**
   * Moves the given note ids out of the trash and clears their deletion flag.
   *
   * @param ids Primary key ids of notes to restore.
   * @return True on success, false on failure.
   */
  fun restoreNotes(ids: LongArray): Boolean {
    return setNotesInTrash(ids, false, false)
  }

  /**
   * Saves the given note to the database.
   *
   * @param note          The note to save.
   * @param markAsUpdated If true, update time will be recorded. Otherwise it will stay the same.
   * @param saveSyncInfo  True if the sync info (external path etc.) should be saved.
   * @throws SaveFailedException When database error occurs.
   */
  @JvmOverloads
  @kotlin.jvm.Throws(SaveFailedException::class)
  fun save(note: Note, markAsUpdated: Boolean = true, saveSyncInfo: Boolean = false) {
    // Check required fields
    if (note.title != null && note.title!!.trim().isEmpty()) {
      // A null title is allowed, but a title made only of whitespace is rejected.
      throw SaveFailedException("Title may not be empty")
    }
    // Text may not be null, so the text is always written below.
    if (note.text == null) {
      throw SaveFailedException("Text may not be null")
    }

    val values = ContentValues()
    // A positive creation time is always written back. A new note without one gets the current
    // time. An existing note with created 0 leaves the column as it is.
    if (note.created > 0) {
      values.put(KEY_CREATED, note.created)
    } else if (note.id == 0L) {
      // Note hasn't been created yet. Save creation timestamp.
      note.created = DateHelper.unixTimestamp()
      values.put(KEY_CREATED, note.created)
    }

    if (markAsUpdated) {
      note.updated = DateHelper.unixTimestamp()
    }

    // With markAsUpdated false and updated 0, the column is left unchanged.
    if (note.updated > 0) {
      values.put(KEY_UPDATED, note.updated)
    }

    values.put(KEY_NOTEBOOK, note.notebookId)
    values.put(KEY_IN_TRASH, note.isInTrash)
    values.put("deleted", note.isDeleted)
    values.put("synced", note.isSynced)
    values.put(KEY_WARNING, note.hasWarning)
    values.put(KEY_PENDING_DOWNLOAD, note.isPendingDownload)
    values.put(KEY_CHECKLIST, note.isChecklist)
    values.put(KEY_TEMPORARY, note.isTemporaryNote)

    // Sync fields are written only on request, so an ordinary save never overwrites the stored
    // external id or path.
    if (saveSyncInfo) {
      values.put(KEY_STORED_EXTERNAL_PATH, note.storedExternalPath)
      values.put(KEY_EXTERNAL_ID, note.externalId)
    }

    // A null title leaves the title column untouched on update. A blank title was already rejected
    // above.
    if (note.title != null) {
      values.put(KEY_TITLE, note.title)
    }
    if (note.text != null) {
      values.put(KEY_NOTE, note.text)
    }
    // A null revision leaves the stored revision untouched, even when saveSyncInfo is true.
    if (note.externalRevision != null && saveSyncInfo) {
      values.put(KEY_REVISION, note.externalRevision)
    }

    if (note.id > 0) {
      // Existing note.
      mDb.update(TABLE_NAME, values, "_id=${note.id}", null)

      mDataValidity.notifyNoteChanged(note.id)
    } else {
      // New note.
      val id = mDb.insert(TABLE_NAME, null, values)
      mDataValidity.notifyNoteChanged(id)
      if (id > -1) {
        note.id = id
      } else {
        throw SaveFailedException()
      }
    }
  }

  /**
   * Saves the given notes to the database in one transaction.
   *
   * @param notes         The notes to save.
   * @param markAsUpdated If true, update time will be recorded. Otherwise it will stay the same.
   * @param saveSyncInfo  True if the sync info (external path etc.) should be saved.
   * @throws SaveFailedException When a note fails to save; no note of the batch is saved then.
   */
  @kotlin.jvm.Throws(SaveFailedException::class)
  fun saveMultiple(notes: List<Note>, markAsUpdated: Boolean = true, saveSyncInfo: Boolean = false) {
    mDb.beginTransaction()
    try {
      // All saves share one transaction. The first SaveFailedException is logged and stops the
      // loop, and ending without setTransactionSuccessful rolls back every earlier save in the
      // batch. Every exception propagates after endTransaction.
      for (note in notes) {
        save(note, markAsUpdated, saveSyncInfo)
      }

      mDb.setTransactionSuccessful()
    } catch (ex: SaveFailedException) {
      Timber.e(ex, "Failed to save note.")
      throw ex
    } finally {
      mDb.endTransaction()
    }
  }

  /**
   * Searches for notes matching the given query.
   *
   * @param query              Query to match.
   * @param includeLockedNotes True to also include notes in locked notebooks.
   * @return List of all notes matching the search.
   */
  @JvmOverloads
  fun search(query: String, includeLockedNotes: Boolean = false): List<Note> {
    var selection = "$KEY_IN_TRASH=0 AND deleted=0 " +
      " AND $KEY_TEMPORARY=0" +
      " AND ($KEY_TITLE LIKE ? OR $KEY_NOTE LIKE ?)"
    // Locked notebooks are filtered the same way as in getAllInNotebook.
    if (!includeLockedNotes) {
      selection += " AND $KEY_NOTEBOOK NOT IN " +
        "(" +
        "SELECT _id FROM notebooks WHERE locked=1" +
        ")"
    }

    // The query is matched as a substring of the title or text. Any % or _ inside it keeps its
    // LIKE meaning.
    val search = "%$query%"
    val c = mDb.query(
      TABLE_NAME,
      columns,
      selection,
      arrayOf(search, search),
      null,
      null,
      sortOrderClause(SortMode.Title)
    )

    return readNotes(c)
  }

  companion object {

    const val TABLE_NAME = "notes"

    /**
     * The note title.
     *
     * Type: TEXT
     */
    const val KEY_TITLE = "title"

    /**
     * The date/time the note was created locally.
     *
     * For details, see [DateHelper.unixTimestamp].
     * Type: INT
     */
    const val KEY_CREATED = "created"

    /**
     * The note text.
     *
     * Type: TEXT
     */
    const val KEY_NOTE = "note"

    /**
     * Foreign key id of the notebook this note is in.
     *
     * Type: INT
     */
    const val KEY_NOTEBOOK = "notebook_id"

    /**
     * The date/time the note was last edited locally.
     *
     * For details, see [DateHelper.unixTimestamp]
     * Type: INT
     */
    const val KEY_UPDATED = "last_edited"

    /**
     * True if the note is in the trash, false otherwise.
     *
     * Type: INT
     */
    const val KEY_IN_TRASH = "in_trash"

    /**
     * The note revision on the online service.
     *
     * Type: TEXT
     */
    const val KEY_REVISION = "rev"

    /**
     * Id of the note on the cloud service.
     *
     * Type: TEXT
     */
    const val KEY_EXTERNAL_ID = "external_id"

    /**
     * The file Uri (path) that was used locally when this note was synced.
     *
     *
     * Type: TEXT
     */
    const val KEY_STORED_EXTERNAL_PATH = "stored_external_path"

    /**
     * True if another note in the same notebook has the same title, false otherwise.
     *
     * Type: INT
     */
    const val KEY_WARNING = "warning"

    /**
     * True if the note is yet to be downloaded.
     *
     * Type: INT
     */
    const val KEY_PENDING_DOWNLOAD = "pending_download"

    /**
     * True if the note is a checklist, false otherwise.
     *
     * Type: INT
     */
    const val KEY_CHECKLIST = "checklist"

    /**
     * True if the note is a temporary and should not be displayed.
     *
     * Type: INT
     */
    const val KEY_TEMPORARY = "temporary"

    /**
     * Array of columns that are fetched when a regular query is done.
     */
    private val columns = arrayOf(
      "_id",
      KEY_EXTERNAL_ID,
      KEY_TITLE,
      KEY_CREATED,
      KEY_NOTE,
      KEY_NOTEBOOK,
      KEY_UPDATED,
      KEY_IN_TRASH,
      "deleted",
      "synced",
      KEY_REVISION,
      KEY_STORED_EXTERNAL_PATH,
      KEY_WARNING,
      KEY_PENDING_DOWNLOAD,
      KEY_CHECKLIST,
      KEY_TEMPORARY
    )
  }
}
