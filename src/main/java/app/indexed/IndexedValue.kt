/*
 * Pairs an integer index with a value of any type, possibly null.
 */
package app.indexed

data class IndexedValue(
    val index : Int,
    val value : Any?,
)
