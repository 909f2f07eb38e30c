package comparators

import app.markup.MarkupItem

/**
 * Orders style ranges that open at the same index by their end. They are inserted one in front of
 * the other, so the range reaching furthest gets the outermost marker and closes last.
 */
internal class RangeComparator(private val kind: Int) : Comparator<MarkupItem> {
    override fun compare(a: MarkupItem, b: MarkupItem): Int = a.end.compareTo(b.end)
}
