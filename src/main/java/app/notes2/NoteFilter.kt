package app.notes2

/**
 * A filter of the note list. DEFAULT filters nothing.
 */
enum class NoteFilter {
    DEFAULT, FUTURE, TODAY, WEEK, MONTH, OLDER;

    /** The color column value searched for, or null when the filter does not restrict it. */
    val colorQueryValue: String?
        get() = null
}
