package app.backup

import android.view.View
import androidx.core.view.M_2
import androidx.recyclerview.widget.n_2
import androidx.recyclerview.widget.z_2
import app.markup.MarkupItem
import app.markup.MarkupType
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
   * Each key expects one element type; a mismatched element throws ClassCastException.
   */
  override fun compare(o1: Any?, o2: Any?): Int = when (sortKey) {
    // Arguments are swapped, giving newest first. CloudBackupCleaner relies on this order.
    0 -> compareValues((o2 as BackupItem).date, (o1 as BackupItem).date)
    1 -> compareValues((o1 as SortableItem).order, (o2 as SortableItem).order)
    2 -> compareValues((o2 as Notebook2).metadata.date, (o1 as Notebook2).metadata.date)
    3 -> compareValues((o1 as RemoteEntry).position, (o2 as RemoteEntry).position)
    4 -> compareValues(
      (o1 as Notebook2).sortOrder(),
      (o2 as Notebook2).sortOrder(),
    )
    5 -> compareValues((o1 as DateEntry).date, (o2 as DateEntry).date)
    6 -> {
      // Locale.ROOT keeps the order the same whatever the device locale.
      val o1Order = (o1 as Notebook2).name.lowercase(Locale.ROOT)
      val o2Order = (o2 as Notebook2).name.lowercase(Locale.ROOT)
      compareValues(o1Order, o2Order)
    }
    // Sort case-insensitively in the default locale
    7 -> compareValues(
      (o1 as Notebook2).name.lowercase(Locale.getDefault()),
      (o2 as Notebook2).name.lowercase(Locale.getDefault()),
    )
    8 -> compareValues(
      (o1 as Notebook2).name.lowercase(Locale.getDefault()),
      (o2 as Notebook2).name.lowercase(Locale.getDefault()),
    )
    // The reverse of key 1: larger order first.
    9 -> compareValues((o2 as SortableItem).order, (o1 as SortableItem).order)
    10 -> compareValues((o1 as ListEntry).position, (o2 as ListEntry).position)
    11 -> {
      // Higher Z first
      val o1View = o1 as View
      val o2View = o2 as View
      val o1Z = M_2.m(o1View)
      val o2Z = M_2.m(o2View)
      if (o1Z > o2Z) -1 else if (o1Z < o2Z) 1 else 0
    }
    12 -> {
      // Sort ascending
      val o1Page = o1 as n_2
      val o2Page = o2 as n_2
      // Ascending by a, for example 3 and 5 give -2.
      o1Page.a - o2Page.a
    }
    13 -> {
      val o1Item = o1 as z_2
      val o2Item = o2 as z_2
      // Items with non-null d come first, then items whose a is true. Among those with equal a,
      // larger b comes first, then smaller c. For example, b of 4 and 2 gives -2.
      val isHeader1 = o1Item.d != null
      val isHeader2 = o2Item.d != null
      if (isHeader1 != isHeader2) {
        // null will always be after a...nonnull
        if (isHeader1) -1 else 1
      } else if (o1Item.a == o2Item.a) {
        val o1Position = o1Item.b
        val o2Position = o2Item.b
        (o2Position - o1Position)
          .takeUnless { it == 0 }
          ?: run {
            val o1Updated = o1Item.c
            val o2Updated = o2Item.c
            o1Updated - o2Updated
          }
      } else {
        if (o1Item.a) -1 else 1
      }
    }
    14 -> {
      // Ascending
      val o1Person = o1 as GridItem
      val o2Person = o2 as GridItem
      o1Person.position - o2Person.position
    }
    15 -> compareValues((o1 as Match).index, (o2 as Match).index)
    16 -> compareValues((o1 as Note).title, (o2 as Note).title)
    17 -> compareValues((o1 as Note).date, (o2 as Note).date)
    // Sort descending
    18 -> compareValues((o2 as Note).title, (o1 as Note).title)
    19 -> compareValues((o2 as Note).date, (o1 as Note).date)
    20 -> compareValues((o1 as Pair<*, *>).first as String, (o2 as Pair<*, *>).first as String)
    21 -> compareValues((o1 as Pair<*, *>).first as String, (o2 as Pair<*, *>).first as String)
    // Non-headings first
    22 -> {
      val o1Header = (o1 as MarkupItem)
        .type == MarkupType.HEADING
      val o2Header = (o2 as MarkupItem)
        .type == MarkupType.HEADING
      // false sorts before true, so non-headings come first.
      compareValues(o1Header, o2Header)
    }
    // Sort by position ascending
    23 -> {
      val o1Position = (o1 as TableRow)
      val o2Position = (o2 as TableRow)
      o1Position.position - o2Position.position
    }
    24 -> {
      // Only the first entry of each array counts; an empty array throws.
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
