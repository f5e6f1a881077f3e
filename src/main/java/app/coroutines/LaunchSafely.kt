package app.coroutines

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] in [scope]; a failure other than cancellation goes to [onError] instead of the
 * scope.
 */
fun launchSafely(scope: CoroutineScope, block: suspend () -> Unit, onError: (Throwable) -> Any?): Job =
    scope.launch {
        try {
            block()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Throwable) {
            onError(error)
        }
    }
