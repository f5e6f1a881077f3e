package app.emoji

import app.common.LoaderCallback

/**
 * Loads emoji metadata and tells [LoaderCallback] the outcome.
 */
fun interface MetadataLoader {
    fun load(callback: LoaderCallback)
}
