package app.backup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GapWorker

// Moved out of BackupSortComparator.kt (keys 12 and 13): DiffUtil.Diagonal and GapWorker.Task are
// package-private RecyclerView classes with no public equivalent.

internal fun compareDiagonals(o1: Any?, o2: Any?): Int {
  // Sort ascending
  val o1Page = o1 as DiffUtil.Diagonal
  val o2Page = o2 as DiffUtil.Diagonal
  // Ascending by x, for example 3 and 5 give -2.
  return o1Page.x - o2Page.x
}

internal fun compareGapWorkerTasks(o1: Any?, o2: Any?): Int {
  val o1Item = o1 as GapWorker.Task
  val o2Item = o2 as GapWorker.Task
  // Items with non-null view come first, then immediate ones. Among those with equal immediate,
  // larger viewVelocity comes first, then smaller distanceToItem. For example, viewVelocity of 4
  // and 2 gives -2.
  val isHeader1 = o1Item.view != null
  val isHeader2 = o2Item.view != null
  return if (isHeader1 != isHeader2) {
    // null will always be after a...nonnull
    if (isHeader1) -1 else 1
  } else if (o1Item.immediate == o2Item.immediate) {
    val o1Position = o1Item.viewVelocity
    val o2Position = o2Item.viewVelocity
    (o2Position - o1Position)
      .takeUnless { it == 0 }
      ?: run {
        val o1Updated = o1Item.distanceToItem
        val o2Updated = o2Item.distanceToItem
        o1Updated - o2Updated
      }
  } else {
    if (o1Item.immediate) -1 else 1
  }
}
