/*
 * Flattens notebooks into parent-then-children order: parents picked by ItemPredicate(19) are
 * sorted, and after each parent come the input notebooks ParentMatcher accepts for it, sorted
 * separately.
 */
package app.flow

import app.filter.ItemPredicate
import app.notes2.Notebook2
import app.select.ParentMatcher
import app.sort.ListComparator

class ListFlattener {

    /**
     * 每个筛选并排序后的父笔记本后面紧跟它排序后的子笔记本
     */
    fun flatten(input: List<Notebook2>): ArrayList<Notebook2> {
        val flatNbList = ArrayList<Notebook2>()
        val parents = input.asSequence()
            .filter(ItemPredicate(19))
            .sortedWith(ListComparator(7))
            .toList()
        for (parentNb in parents) {
            flatNbList.add(parentNb)
            // The whole input is rescanned for each parent.
            val childNbList = input.asSequence()
                .filter(ParentMatcher(parentNb, 2))
                .sortedWith(ListComparator(8))
                .toList()
            flatNbList.addAll(childNbList)
        }
        return flatNbList
    }
}
