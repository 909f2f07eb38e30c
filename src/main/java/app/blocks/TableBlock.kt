package app.blocks

/** A table of text cells, row by row; [hasHeader] when the first row is a header row. */
data class Table(val rows: List<List<String>>, val hasHeader: Boolean = false) {

    fun columnCount(): Int = rows.maxOfOrNull { it.size } ?: 0
}

data class TableBlock(val content: Table?) : Block
