/*
 * Holds the display features of one window layout. Equality and hash come from the list, so
 * feature order matters.
 */
package app.window

class WindowLayoutInfo(val displayFeatures: List<*>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other != null && WindowLayoutInfo::class.java == other.javaClass) {
            val windowLayoutInfo = other as WindowLayoutInfo
            return displayFeatures == windowLayoutInfo.displayFeatures
        }
        return false
    }

    override fun hashCode(): Int = displayFeatures.hashCode()

    override fun toString(): String {
        // Two features print as WindowLayoutInfo{ DisplayFeatures[a, b] }.
        return displayFeatures.joinToString(", ", "WindowLayoutInfo{ DisplayFeatures[", "] }")
    }
}
