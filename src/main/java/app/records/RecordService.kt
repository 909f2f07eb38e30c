package app.records

import app.notes2.Template
import app.notes2.TemplateDuration

/**
 * Reads and stores rows of the templates table.
 */
interface RecordService {
    /** The template with [id], or null when there is none. */
    fun fetchRecordBlock2Arg(id: Long): Template?

    /** Inserts [template] when its id is 0, otherwise updates its row; returns the row's id. */
    fun fetchDurationBlock2Arg(template: Template): TemplateDuration

    /** Every template, by title. */
    fun fetchAll(): List<Template>

    /** Removes the template with [id]. */
    fun delete(id: Long)
}
