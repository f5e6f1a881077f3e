package app.common

import android.content.Context
import androidx.viewbinding.ViewBinding

/**
 * Told the outcome of a load: the loaded bytes, or the failure.
 */
interface LoaderCallback {
    fun onLoaded(metadata: ByteArray)

    fun onFailed(error: Throwable)

    companion object {
        /**
         * The context the views of [binding] were made in.
         */
        fun contextOf(binding: ViewBinding): Context = binding.root.context
    }
}
