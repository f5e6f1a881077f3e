package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Forwards this scope and both lambdas to app.coroutines.launchSafely.
 */
fun CoroutineScope.launchSafely(onTry: suspend () -> Unit, onCatch: (Throwable) -> Unit): Job =
    app.coroutines.launchSafely(this, onTry, onCatch)
