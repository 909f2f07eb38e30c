package formatting

/**
 * The text style a formatting marker stands for.
 */
enum class FormatStyle {
    BOLD, ITALIC, STRIKE, UNDERLINE, HEADING
}
