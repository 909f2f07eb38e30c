/*
 * Orders values by one of many rules chosen by the integer key given at construction. Each key
 * casts both arguments to one expected type and compares a single field, so values of another type
 * throw ClassCastException. Keys that swap the arguments, as compareValues(o2, o1), sort newest or
 * largest first. Any key without its own branch compares the arguments as strings in reverse
 * order.
 */
package app.backup

import android.view.View
import androidx.core.view.ViewCompat
import app.markup.MarkupItem
import formatting.FormatStyle as MarkupType
import app.model.DateEntry
import app.model.FileEntry
import app.model.GridItem
import app.model.ListEntry
import app.model.SortableItem
import app.model.TableRow
import app.notes2.Note
import app.notes2.Notebook2
import app.remote.RemoteEntry
import notes.model.BackupItem
import notes.model.LocalFile
import notes.model.Match
import java.util.Comparator
import java.util.Locale

/**
 * Comparators selected by [sortKey].
 */
class BackupSortComparator(private val sortKey: Int) : Comparator<Any?> {
  /**
   * compareValues puts null before any non-null value, so null dates or orders sort first in the
   * ascending keys and last in the swapped ones.
   */
  override fun compare(o1: Any?, o2: Any?): Int = when (sortKey) {
    // Key 0 sorts backups newest first, and CloudBackupCleaner sorts with it before choosing which
    // backups to keep.
    0 -> compareValues((o2 as BackupItem).date, (o1 as BackupItem).date)
    1 -> compareValues((o1 as SortableItem).order, (o2 as SortableItem).order)
    2 -> compareValues((o2 as Notebook2).lastModified, (o1 as Notebook2).lastModified)
    3 -> compareValues((o1 as RemoteEntry).position, (o2 as RemoteEntry).position)
    4 -> compareValues(
      (o1 as SortableItem).sortOrder(),
      (o2 as SortableItem).sortOrder(),
    )
    5 -> compareValues((o1 as DateEntry).date, (o2 as DateEntry).date)
    6 -> {
      // Locale.ROOT lowercases the same way whatever the device language is, while keys 7 and 8
      // use the default locale.
      val o1Order = (o1 as Notebook2).title.lowercase(Locale.ROOT)
      val o2Order = (o2 as Notebook2).title.lowercase(Locale.ROOT)
      compareValues(o1Order, o2Order)
    }
    // Sort case-insensitively in the default locale
    7 -> compareValues(
      (o1 as Notebook2).title.lowercase(Locale.getDefault()),
      (o2 as Notebook2).title.lowercase(Locale.getDefault()),
    )
    8 -> compareValues(
      (o1 as Notebook2).title.lowercase(Locale.getDefault()),
      (o2 as Notebook2).title.lowercase(Locale.getDefault()),
    )
    9 -> compareValues((o2 as SortableItem).order, (o1 as SortableItem).order)
    10 -> compareValues((o1 as ListEntry).position, (o2 as ListEntry).position)
    11 -> {
      // Higher Z first
      val o1View = o1 as View
      val o2View = o2 as View
      val o1Z = ViewCompat.getZ(o1View)
      val o2Z = ViewCompat.getZ(o2View)
      // Floats are compared explicitly rather than subtracted, so views with Z 4.0 and 2.0 give -1
      // and the higher view comes first.
      if (o1Z > o2Z) -1 else if (o1Z < o2Z) 1 else 0
    }
    // Keys 12 and 13 compared RecyclerView internals; see BackupSortComparator.internal.kt.
    14 -> {
      // Ascending
      val o1Person = o1 as GridItem
      val o2Person = o2 as GridItem
      // The result is the difference of the positions, so positions 3 and 7 give -4 and the lower
      // position sorts first.
      o1Person.position - o2Person.position
    }
    15 -> compareValues((o1 as Match).index, (o2 as Match).index)
    16 -> compareValues((o1 as Note).title.title, (o2 as Note).title.title)
    17 -> compareValues((o1 as Note).updatedDate, (o2 as Note).updatedDate)
    // Sort descending
    18 -> compareValues((o2 as Note).title.title, (o1 as Note).title.title)
    19 -> compareValues((o2 as Note).updatedDate, (o1 as Note).updatedDate)
    20 -> compareValues((o1 as Pair<*, *>).first as String, (o2 as Pair<*, *>).first as String)
    21 -> compareValues((o1 as Pair<*, *>).first as String, (o2 as Pair<*, *>).first as String)
    // Non-headings first
    22 -> {
      val o1Header = (o1 as MarkupItem)
        .type == MarkupType.HEADING
      val o2Header = (o2 as MarkupItem)
        .type == MarkupType.HEADING
      // Booleans order false before true, so items whose type is not HEADING come ahead of
      // headings.
      compareValues(o1Header, o2Header)
    }
    // Sort by position ascending
    23 -> {
      val o1Position = (o1 as TableRow)
      val o2Position = (o2 as TableRow)
      o1Position.position - o2Position.position
    }
    24 -> {
      // Only element 0 of each array is compared, so [2, 9] and [2, 1] compare as equal.
      val o1Position = (o1 as IntArray)[0]
      val o2Position = (o2 as IntArray)[0]
      o1Position - o2Position
    }
    25 -> compareValues((o2 as LocalFile).date, (o1 as LocalFile).date)
    26 -> compareValues((o2 as BackupItem).date, (o1 as BackupItem).date)
    27 -> compareValues((o1 as FileEntry).name, (o2 as FileEntry).name)
    else -> (o2 as String).compareTo(o1 as String)
  }
}
