/*
 * Exposes a UShortArray as a read-only Collection, with equality and hash code taken from the
 * array contents.
 */
package app.common

class ReadOnlyUShortList(private val storage: UShortArray) : Collection<UShort> {
  override val size: Int get() = storage.size
  override fun contains(element: UShort): Boolean = element in storage

  override fun containsAll(elements: Collection<UShort>): Boolean =
    (elements as Collection<*>).all { element -> element is UShort && element in storage }

  override fun isEmpty(): Boolean = storage.isEmpty()
  override fun iterator(): Iterator<UShort> = storage.iterator()
  override fun equals(other: Any?): Boolean = other is ReadOnlyUShortList && storage.contentEquals(other.storage)
  override fun hashCode(): Int = storage.contentHashCode()
  /**
   * asShortArray reinterprets the bits, so an element of 65535 prints as -1.
   */
  override fun toString(): String = "UShortArray(storage=" + storage.asShortArray().contentToString() + ")"
}
