package app.ui.common

// A piece of UiUtils.kt moved out: kotlinx-datetime's format builder step (a builder adds the
// inner structure of a format of its own kind), which needs the library's internal builder and
// format-structure types. Nothing calls it.

import app.datetime.format.FormatBuilder
import app.datetime.format.FormatSpec
import app.datetime.format.WrappedFormat

// Formats other than WrappedFormat append nothing.
internal fun UiUtils.Companion.writeFormatted(builder: FormatBuilder, format: FormatSpec) {
    if (format is WrappedFormat) {
        builder.appendFormat(format.format)
    }
}
