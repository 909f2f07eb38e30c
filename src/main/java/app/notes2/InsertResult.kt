package app.notes2

/**
 * The id a stored notebook got.
 */
data class InsertResult(val id: Long)
