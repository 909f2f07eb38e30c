package app.blocks

/** A table of text cells, row by row. */
data class Table(val rows: List<List<String>>) {

    fun columnCount(): Int = rows.maxOfOrNull { it.size } ?: 0
}

data class TableBlock(val content: Table?) : Block
