/*
 * Wraps one element in a read-only list of size one.
 */
package app.listing

object ListFactory {
    fun <T> of(element: T): List<T> = listOf(element)
}
