package app.notes2

/**
 * The id of a template, kept apart from other Long ids.
 */
data class TemplateId(val id: Long)
