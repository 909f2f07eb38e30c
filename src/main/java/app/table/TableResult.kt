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
        // A line break inside a cell is stored as "<br>", as markdown tables write it.
        val lines = rows.map { row -> row.joinToString(" | ") { it.replace("\n", "<br>") } }.toMutableList()
        lines.add(if (separatorFirst && lines.isNotEmpty()) 1 else 0, separator)
        builder.append(lines.joinToString("\n"))
    }

    override fun appendFormatted(builder: StringBuilder) {
        builder.append(rows.joinToString("\n") { it.joinToString(" ") })
    }
}
