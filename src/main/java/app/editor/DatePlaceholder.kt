/*
 * Holds a compiled pattern for the literal text {date}, with both braces escaped.
 */
package app.editor

import java.util.regex.Pattern

object DatePlaceholder {
    val datePattern: Pattern = Pattern.compile("\\{date\\}")
}
