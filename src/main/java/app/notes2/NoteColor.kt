package app.notes2

/**
 * The colour of a note's title. DEFAULT is no colour and is stored as NULL; the others are the
 * colours the editor's colour picker offers (arrays note_colors and note_color_names).
 */
enum class NoteColor {
    DEFAULT, RED, GREEN, BLUE, ORANGE, PURPLE;

    /** The value of the color column, or null for DEFAULT. */
    val columnValue: String?
        get() = if (this == DEFAULT) null else name

    companion object {
        fun fromColumnValue(value: String?): NoteColor = entries.firstOrNull { it.name == value } ?: DEFAULT
    }
}
