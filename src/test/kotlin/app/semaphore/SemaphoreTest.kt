/*
 * Tests a Semaphore that records an owner for each acquire, together with its cancel handlers. It
 * also covers first-in-first-out handoff with cancelled waiters skipped, a release that happens
 * before the waiter queues, and SegmentCreator linking. Under runTest, runCurrent lets launched
 * coroutines reach their suspension points before the test acts.
 */
package app.semaphore

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class SemaphoreTest {

    @Test
    fun cancelHandlersGiveThePermitBackAndTheOwnerHandlerClearsTheHolder() = runTest {
        val semaphore = Semaphore(1)
        semaphore.acquire("holder")
        assertEquals(0, semaphore.availablePermits)
        lateinit var waiter: SemaphoreCell
        // This coroutine stays suspended. runCurrent below is needed so its block has run and
        // waiter is initialised.
        val parked = launch { suspendCancellableCoroutine<Unit> { waiter = SemaphoreCell(it, "waiter") } }
        runCurrent()
        // With selector 1 the handler returns the permit (0 to 1) and clears the owner.
        SemaphoreCancelHandler(semaphore, waiter, 1)(null)
        assertNull(semaphore.owner)
        assertEquals(1, semaphore.availablePermits)

        semaphore.acquire()
        // With selector 0, after the permit is taken again, the handler also gives it back (0 to
        // 1).
        SemaphoreCancelHandler(semaphore, waiter, 0)(null)
        assertEquals(1, semaphore.availablePermits)
        // Cancelled so that runTest does not wait forever on a child that never resumes.
        parked.cancel()
    }

    @Test
    fun waitersGetPermitsInOrderAndCancelledWaitersAreSkipped() = runTest {
        val semaphore = Semaphore(1)
        semaphore.acquire("a")
        val order = mutableListOf<Int>()
        // Each of 40 waiters queues with its index as owner, records itself and then releases to
        // the next one.
        val waiters = (0 until 40).map { i -> launch { semaphore.acquire(i); order += i; semaphore.release(i) } }
        runCurrent()
        waiters[1].cancel()
        // Waiter 1 was cancelled while queued, so the permit passes from a to 0 and then skips to
        // 2.
        semaphore.release("a")
        waiters.forEach { it.join() }
        assertEquals((0 until 40).filter { it != 1 }, order)
        assertEquals(1, semaphore.availablePermits)
    }

    @Test
    fun aPermitReleasedBeforeTheWaiterQueuesIsNotLost() = runTest {
        // -1: one acquirer has taken its count and not queued yet when the holder releases.
        val semaphore = Semaphore(-1)
        // The release finds no queued waiter, but the acquire that follows must still finish
        // within one second.
        semaphore.release(null)
        withTimeout(1_000) { semaphore.acquire("late") }
        assertEquals("late", semaphore.owner)
    }

    @Test
    fun segmentCreatorsLinkANewSegmentAfterThePreviousOne() {
        // SegmentCreator links to the creator passed in and starts with pointers at 0; the first
        // has no predecessor.
        val first = SegmentCreator(0, null)
        val second = SegmentCreator(1, first)
        assertSame(first, second.prev)
        assertEquals(1L, second.id)
        assertEquals(0, second.pointers)
        assertNull(first.prev)
    }
}
