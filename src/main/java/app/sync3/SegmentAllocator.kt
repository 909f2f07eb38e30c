/*
 * Creates a SemaphoreSegment from an id and the previous segment, passing 0.
 */
package app.sync3

internal object SegmentAllocator : (Long, SemaphoreSegment?) -> SemaphoreSegment {
  override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
