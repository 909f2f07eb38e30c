package app.menu.actions

/** A menu choice for the block at [index], handed on as (index, item, action). */
@Suppress("UNCHECKED_CAST")
class IndexedMenuAction(val index: Int, val mode: Int, val callback: Function3<*, *, *, *>) : (Any?, Any?) -> Unit {
    override fun invoke(item: Any?, action: Any?) {
        (callback as (Any?, Any?, Any?) -> Unit).invoke(index, item, action)
    }
}
