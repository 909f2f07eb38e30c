/*
 * Tells whether two integer type codes are the same value.
 */
package app.common

object KeyEventTypes {
    fun isSame(type: Int, other: Int): Boolean = type == other
}
