package app.notes2

/**
 * The colour mark of a note. DEFAULT is no mark and is stored as NULL.
 */
enum class NoteFilter {
    DEFAULT, FUTURE, TODAY, WEEK, MONTH, OLDER;

    /** The value of the color column, or null for DEFAULT. */
    val colorQueryValue: String?
        get() = if (this == DEFAULT) null else name

    companion object {
        fun fromColorValue(value: String?): NoteFilter = entries.firstOrNull { it.name == value } ?: DEFAULT
    }
}
