package app.common

/**
 * Told the outcome of a load: the loaded bytes, or the failure.
 */
interface LoaderCallback {
    fun onLoaded(metadata: ByteArray)

    fun onFailed(error: Throwable)
}
