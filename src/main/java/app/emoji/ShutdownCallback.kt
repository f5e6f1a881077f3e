package app.emoji

import app.common.LoaderCallback
import java.util.concurrent.ExecutorService

/**
 * Hands the outcome on to [callback], then shuts [executor] down: it served this one load.
 */
class ShutdownCallback(private val callback: LoaderCallback, private val executor: ExecutorService) : LoaderCallback {
    override fun onLoaded(metadata: ByteArray) {
        try {
            callback.onLoaded(metadata)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(error: Throwable) {
        try {
            callback.onFailed(error)
        } finally {
            executor.shutdown()
        }
    }
}
