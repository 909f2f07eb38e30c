package app.collections

object CollectionLookups {
    /** The element at [index], or null outside the list. */
    fun getOrNull(index: Int, list: List<*>): Any? = list.getOrNull(index)
}
