/*
 * Builds each SemaphoreSegment from an id and previous segment, passing 0.
 */
package app.semaphore

object SegmentCreator : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(id, prev, 0)
    }
}
