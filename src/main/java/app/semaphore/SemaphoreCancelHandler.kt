package app.semaphore

/**
 * Cancellation callback that releases [semaphore]. Any kind other than 0 first clears the
 * owner field through [Semaphore.ownerUpdater].
 */
class SemaphoreCancelHandler(
    private val semaphore: Semaphore,
    private val cell: SemaphoreCell,
    private val kind: Int,
) : (Throwable?) -> Unit {
    /**
     * Kind 0 only releases; any other kind clears the owner field first, never after
     * releasing.
     */
    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> semaphore.release(null)
            else -> {
                Semaphore.ownerUpdater.set(semaphore, null)
                semaphore.release(null)
            }
        }
    }
}
