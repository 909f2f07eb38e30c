/*
 * Exposes an enum's constants array as a read-only list; contains and indexOf find an element by
 * its ordinal in one step, which holds only while the array is in ordinal order.
 */
package app.enums

import java.io.Serializable
import kotlin.collections.AbstractList

@PublishedApi
internal class EnumEntryList<E : Enum<E>>(val entries: Array<E>) : AbstractList<E>(), Serializable {
    override val size: Int get() = entries.size
    override fun contains(element: E): Boolean = entries.getOrNull(element.ordinal) == element

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    /**
     * Enum constants are distinct, so first and last index agree.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
