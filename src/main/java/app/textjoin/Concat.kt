/*
 * Joins three strings in the given order, with no separator.
 */
package app.textjoin

object Concat {
    fun of(first: String, second: String, third: String): String = first + second + third
}
