package app.model

/** A row of a table at [position]. */
interface TableRow {
    val position: Int
}
