package app.table

import app.richcontent.FormatNode

/**
 * A table block: [rows] of cells, stored as " | "-separated lines with a "--- | ---" separator
 * line, after the first row when [separatorFirst] (a header row) or before all rows.
 */
data class TableResult(
    val columns: Int,
    val rowCount: Int,
    val rows: List<List<String>>,
    val separatorFirst: Boolean
) : FormatNode() {

    override fun appendPlain(builder: StringBuilder) {
        val separator = List(maxOf(columns, 2)) { "---" }.joinToString(" | ")
        val lines = rows.map { it.joinToString(" | ") }.toMutableList()
        lines.add(if (separatorFirst && lines.isNotEmpty()) 1 else 0, separator)
        builder.append(lines.joinToString("\n"))
    }

    override fun appendFormatted(builder: StringBuilder) {
        builder.append(rows.joinToString("\n") { it.joinToString(" ") })
    }
}
