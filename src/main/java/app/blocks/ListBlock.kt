package app.blocks

import app.checklist.ListItem

/** A checklist; two checklists next to each other merge into one. */
data class ListBlock(val items: List<ListItem>) : Block {

    fun merge(other: ListBlock): ListBlock = ListBlock(items + other.items)
}
