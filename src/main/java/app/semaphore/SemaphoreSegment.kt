package app.semaphore

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * One link of the waiting queue: [SEGMENT_SIZE] cells, numbered by [id] after [prev].
 * [pointers] counts the queue ends that point at it.
 */
class SemaphoreSegment(val id: Long, @Volatile var prev: SemaphoreSegment?, var pointers: Int) {
    @Volatile
    var next: SemaphoreSegment? = null

    val cells = AtomicReferenceArray<SemaphoreCell?>(SEGMENT_SIZE)

    companion object {
        const val SEGMENT_SIZE = 16
    }
}
