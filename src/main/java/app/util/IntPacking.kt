package app.util

// Two 32-bit ints in one Long: high in the upper half, low in the lower half.
object IntPacking {
    @JvmStatic
    fun packInts(high: Int, low: Int): Long = (high.toLong() shl 32) or (low.toLong() and 0xFFFFFFFFL)
}
