package formatting

/**
 * The styles a markup marker applies, in the order the editor maps them (bold, italic, strike,
 * underline, heading).
 */
enum class FormatStyle {
    BOLD, ITALIC, STRIKE, UNDERLINE, HEADING
}
