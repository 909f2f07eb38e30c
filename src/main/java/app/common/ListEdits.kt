package app.common

import app.notes.util.AppUtils

/** A copy of the list with [item] at [index]. */
fun <T> List<T>.withReplacedItem(index: Int, item: T): List<T> = AppUtils.replaceAt(this, index, item)

/** Puts [value] in place of the element at [fromIndex]. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableList<T>.moveItemForward(fromIndex: Int, value: T) =
    AppUtils.moveItemForward(this as ArrayList<Any?>, fromIndex, value)
