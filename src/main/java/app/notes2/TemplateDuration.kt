package app.notes2

/**
 * The id a stored template got.
 */
data class TemplateDuration(val value: Long)
