/*
 * Reads and writes rows of the templates table through the Room database's SQLite helper and turns
 * each row into a Template, with created and updated times stored as epoch seconds. The two reads
 * use raw SQL that selects id, created, updated, title and text in that order, and the cursor
 * getters rely on those positions. A save builds ContentValues from a Template and chooses between
 * insert and update by whether the id is 0. The result of a save wraps the row id. Delete removes
 * a row by its id.
 */
package app.logbook

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.notes2.Template
import app.notes2.TemplateDuration
import app.notes2.TemplateId
import app.records.RecordService
import nl.prinelia.notes.database.NotesRoomDb
import time.Timestamp

/**
 * [RecordService] on the templates table of the Room database; times are stored as epoch seconds.
 */
class RecordServiceImpl(private val database: NotesRoomDb) : RecordService {

    override fun fetchRecordBlock2Arg(id: Long): Template? {
        // The select list fixes the column indexes 0 to 4 read below, so adding or reordering
        // columns means changing the getters too.
        val cursor = database.openHelper.readableDatabase.query(
            "SELECT id, created, updated, title, text FROM templates WHERE id = ?",
            arrayOf<Any?>(id)
        )
        // use closes the cursor on every path, including the early return of null.
        cursor.use {
            // An id with no row gives null rather than an exception.
            if (!it.moveToFirst()) {
                return null
            }
            return Template(
                TemplateId(it.getLong(0)),
                Timestamp.fromEpochSeconds(it.getLong(1)),
                Timestamp.fromEpochSeconds(it.getLong(2)),
                it.getString(3),
                it.getString(4)
            )
        }
    }

    override fun fetchDurationBlock2Arg(template: Template): TemplateDuration {
        val db = database.openHelper.writableDatabase
        val values = ContentValues().apply {
            put("created", template.createdDate.epochSeconds)
            put("updated", template.updatedDate.epochSeconds)
            put("title", template.title)
            put("text", template.text)
        }
        // Id 0 marks a template that has no row yet.
        if (template.id.id == 0L) {
            // The id of the newly inserted row is what the caller gets back, since the template
            // still carries 0.
            return TemplateDuration(db.insert("templates", SQLiteDatabase.CONFLICT_ABORT, values))
        }
        // The count of updated rows is not checked, so an id with no row changes nothing and is
        // still returned below.
        db.update("templates", SQLiteDatabase.CONFLICT_ABORT, values, "id = ?", arrayOf<Any?>(template.id.id))
        return TemplateDuration(template.id.id)
    }

    override fun fetchAll(): List<Template> {
        // NOCASE folds only ASCII letters, so "apple" sorts beside "Apple", but accented capitals
        // do not fold.
        val cursor = database.openHelper.readableDatabase.query(
            "SELECT id, created, updated, title, text FROM templates ORDER BY title COLLATE NOCASE"
        )
        cursor.use {
            val templates = ArrayList<Template>()
            // The cursor starts before the first row, so each row is visited once, and an empty
            // table gives an empty list.
            while (it.moveToNext()) {
                templates.add(
                    Template(
                        TemplateId(it.getLong(0)),
                        Timestamp.fromEpochSeconds(it.getLong(1)),
                        Timestamp.fromEpochSeconds(it.getLong(2)),
                        it.getString(3),
                        it.getString(4)
                    )
                )
            }
            return templates
        }
    }

    override fun delete(id: Long) {
        // Deleting an id with no row does nothing.
        database.openHelper.writableDatabase.delete("templates", "id = ?", arrayOf<Any?>(id))
    }
}
