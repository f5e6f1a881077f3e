package runtime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/** Runs [block] and blocks the calling thread (an OkHttp call thread, never the main one) until it ends. */
fun <T> awaitBlocking(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
