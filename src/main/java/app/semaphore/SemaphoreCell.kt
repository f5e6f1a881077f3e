package app.semaphore

import kotlinx.coroutines.CancellableContinuation

/**
 * A waiter of [Semaphore.acquire]: the suspended caller and the owner it acquires for.
 */
class SemaphoreCell(val continuation: CancellableContinuation<Unit>, val owner: Any?)
