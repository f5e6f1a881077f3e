package inflation

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Makes a view binding: inflates its layout into the parent, attached to it or not.
 */
fun interface BindingInflater<out T> {
    operator fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): T

    companion object {
        /**
         * Inflates a list row's binding in [parent] without attaching it, as list holders need.
         */
        fun <T> inflate(parent: ViewGroup, inflater: BindingInflater<T>): T =
            inflater(LayoutInflater.from(parent.context), parent, false)
    }
}
