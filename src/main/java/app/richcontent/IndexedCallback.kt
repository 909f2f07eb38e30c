package app.richcontent

import app.media.Picture

/** Passes [index] together with a picture (variant 0) or a number (other variants) to [callback]. */
class IndexedCallback(
    val callback: (Any?, Any?) -> Unit,
    val index: Int,
    val variant: Int,
) : (Any?) -> Unit {
    /**
     * The index always comes first. Variant 0 adds the picture; other variants add the number as
     * an Int, which drops any fraction.
     */
    override fun invoke(archived: Any?) {
        when (variant) {
            0 -> {
                val picture = archived as Picture
                val integer = index
                callback(integer, picture)
            }
            else -> {
                val intValue = (archived as Number).toInt()
                val integer = index
                val integer1 = intValue
                callback(integer, integer1)
            }
        }
    }
}
