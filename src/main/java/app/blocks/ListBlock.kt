package app.blocks

/** A bulleted list; two lists next to each other merge into one. */
data class ListBlock(val items: List<String>) : Block {

    fun merge(other: ListBlock): ListBlock = ListBlock(items + other.items)
}
