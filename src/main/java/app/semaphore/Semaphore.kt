package app.semaphore

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A counting semaphore for coroutines. Waiters queue in [SemaphoreSegment]s in arrival order.
 * With one permit it is a lock whose holder is [owner]. A permit handed to a waiter that is
 * cancelled before it runs goes back through [SemaphoreCancelHandler].
 */
class Semaphore(permits: Int) {
    private val available = AtomicInteger(permits)

    @Volatile
    @JvmField
    var owner: Any? = null

    private var head = SegmentCreator(0, null).also { it.pointers = 2 }
    private var tail = head
    private var enqueued = 0L
    private var dequeued = 0L

    // Permits released to a waiter that had taken its count but not yet queued.
    private var handedOver = 0

    val availablePermits: Int get() = available.get().coerceAtLeast(0)

    suspend fun acquire(owner: Any? = null) {
        if (available.getAndDecrement() > 0) {
            ownerUpdater.set(this, owner)
            return
        }
        suspendCancellableCoroutine { continuation ->
            if (!enqueue(SemaphoreCell(continuation, owner))) {
                ownerUpdater.set(this, owner)
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Gives a permit back: the holder named [owner] stops holding it, and the first waiter still
     * waiting gets it.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun release(owner: Any?) {
        ownerUpdater.compareAndSet(this, owner, null)
        while (available.getAndIncrement() < 0) {
            val cell = dequeue() ?: return
            val handler = SemaphoreCancelHandler(this, cell, if (cell.owner == null) 0 else 1)
            val token = cell.continuation.tryResume(Unit, null, handler)
            if (token != null) {
                ownerUpdater.set(this, cell.owner)
                cell.continuation.completeResume(token)
                return
            }
            // The waiter was cancelled while queued: the next turn gives back the count it took
            // and tries the next waiter.
        }
    }

    /**
     * Queues [cell]; false when a release has already left its permit for it instead.
     */
    @Synchronized
    private fun enqueue(cell: SemaphoreCell): Boolean {
        if (handedOver > 0) {
            handedOver--
            return false
        }
        val index = enqueued++
        if (index / SemaphoreSegment.SEGMENT_SIZE != tail.id) {
            val segment = SegmentCreator(tail.id + 1, tail)
            tail.next = segment
            tail.pointers--
            segment.pointers++
            tail = segment
        }
        tail.cells.set((index % SemaphoreSegment.SEGMENT_SIZE).toInt(), cell)
        return true
    }

    @Synchronized
    private fun dequeue(): SemaphoreCell? {
        // The waiter counted by the caller has not queued yet: it takes the permit when it does.
        if (dequeued == enqueued) {
            handedOver++
            return null
        }
        val index = dequeued++
        if (index / SemaphoreSegment.SEGMENT_SIZE != head.id) {
            val segment = head.next!!
            head.pointers--
            segment.pointers++
            segment.prev = null
            head = segment
        }
        return head.cells.getAndSet((index % SemaphoreSegment.SEGMENT_SIZE).toInt(), null)
    }

    companion object {
        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<Semaphore, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(Semaphore::class.java, Any::class.java, "owner")
    }
}
