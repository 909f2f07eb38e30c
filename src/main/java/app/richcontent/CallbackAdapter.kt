package app.richcontent

import app.blocks.Block
import app.blocks.ListState
import app.blocks.ListenerWrapper
import app.lists.ListContent
import app.media.Picture

/** Forwards an edited list (variant 0) or a picture of a list block (other variants) to [callback]. */
class CallbackAdapter(
    val callback: (Any?, Any?) -> Unit,
    val source: Block,
    val variant: Int,
) : (Any?) -> Unit {
    /**
     * Variant 0 passes the block itself. Other variants pass its items, so source must be a
     * ListState or the cast throws.
     */
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                val wrapper = ListenerWrapper(value as ListContent)
                callback(source, wrapper)
            }
            else -> {
                val picture = value as Picture
                val items = (source as ListState).items
                callback(items, picture)
            }
        }
    }
}
