/*
 * Holds one folding display feature as its bounds, type and state. The bounds are checked at
 * construction, and equality compares all three fields.
 */
package app.window

import windowcore.WindowBounds

class WindowFoldingFeature(val bounds: WindowBounds, val type: ViewFilters, val state: ViewFilters) {

    init {
        // Rejects bounds whose width and height are both zero. A line with width 1080 and height 0
        // passes.
        if (!((bounds.width != 0) || (bounds.height != 0))) {
            throw IllegalArgumentException("Bounds must be non zero".toString())
        }
        // Left or top must be 0. For example, left 0 and top 1200 passes, while left 10 and top 20
        // throws.
        if (!((bounds.left == 0) || (bounds.top == 0))) {
            throw IllegalArgumentException("Bounding rectangle must start at the top or left window edge for folding features"
                .toString())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact runtime class is compared, so a subclass instance is never equal to this
        // class.
        if (WindowFoldingFeature::class.java != other?.javaClass) {
            return false
        }
        val windowFoldingFeature = (other as WindowFoldingFeature)
        if (bounds != windowFoldingFeature.bounds) {
            return false
        }
        if (type != windowFoldingFeature.type) {
            return false
        }
        return if (state != windowFoldingFeature.state) false else true
    }

    override fun hashCode(): Int = (bounds.hashCode() * 31 + this.type.hashCode()) * 31 + this.state.hashCode()
    override fun toString(): String = WindowFoldingFeature::class.java.simpleName + " { " + this.bounds + ", type=" + this.type + ", state=" + this.state + " }"
}
