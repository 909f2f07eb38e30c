/*
 * Builds the same SemaphoreSegment as SegmentAllocator: id, previous segment and 0.
 */
package app.sync3

internal object SegmentFactory : (Long, SemaphoreSegment?) -> SemaphoreSegment {
  override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
