package app.model

/** An item of a grid at [position]. */
interface GridItem {
    val position: Int
}
