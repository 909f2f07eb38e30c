package app.lazy

/**
 * The contentType of LazyListScope.items over [items] when the call gave none: every item's
 * content type is null. [kind] only tells the call sites apart; the result is the same for all.
 */
class ItemContentType(private val items: List<*>, private val kind: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up as for a given contentType, so a bad index still fails here.
        items[index]
        return null
    }
}
