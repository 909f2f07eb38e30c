package app.model

/** An entry of a list at [position]. */
interface ListEntry {
    val position: Int
}
