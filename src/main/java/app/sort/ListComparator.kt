package app.sort

import app.notes2.Notebook2

/**
 * Orders notebooks by title, ignoring case (kind 7: the top-level notebooks, kind 8: the
 * notebooks under one parent).
 */
class ListComparator(private val kind: Int) : Comparator<Notebook2> {
    override fun compare(a: Notebook2, b: Notebook2): Int = a.title.compareTo(b.title, ignoreCase = true)
}
