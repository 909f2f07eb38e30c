/*
 * Collects pipe-separated rows around a "--- | ---" separator and builds a TableResult from them.
 * separatorFirst is false when the separator came before any row and true when a row came first. A
 * line without '|' after the header sets a flag that hasPending reports once and clears.
 */
package app.markup

import app.richcontent.FormatNode
import app.table.TableResult

class TableParser : BlockParser {
    var header: String? = null
    var separatorFirst = false
    var continuationDetected = false
    val rows = java.util.ArrayList<List<String>>()
    override fun hasPending(): Boolean {
    val d = continuationDetected
    continuationDetected = false
    return d
    }
    override fun takeBlock(): FormatNode? {
    if (!rows.isEmpty()) {
        val h = header!!
        // Columns count the pieces of the separator split on '|', so "--- | ---" gives 2.
        val columns = h.split(*charArrayOf('|')).size
        val cm = rows.toList()
        val r = TableResult(columns, rows.size, cm, separatorFirst)
        header = null
        rows.clear()
        separatorFirst = false
        return r
    }
    return null
    }
    override fun accept(
    line: String,
    next: String?
    ): Boolean? {
    if (line.startsWith("--- | ---")) {
        if (header == null) {
            header = line
            separatorFirst = false
        }
        return true
    }
    val currentHeader = header
    if (currentHeader == null && line.contains('|') && next != null && next.startsWith("--- | ---")) {
        header = next
        separatorFirst = true
        val row = line.split(*charArrayOf('|')).map { part -> part.replace("<br>", "\n").trim() }
        rows.add(row)
        return true
    }
    // Such a line is consumed and flagged, while rows and header stay for takeBlock.
    if (header != null && !line.contains('|')) {
        continuationDetected = true
        return true
    }
    return if (header != null) {
        val row = line.split(*charArrayOf('|')).map { part -> part.replace("<br>", "\n").trim() }
        rows.add(row)
        true
    } else {
        false
    }
    }
}
