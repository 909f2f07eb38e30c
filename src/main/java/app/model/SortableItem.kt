package app.model

/** An item kept in a user-set order; lower [order] comes first. */
interface SortableItem {
    val order: Int

    fun sortOrder(): Int = order
}
