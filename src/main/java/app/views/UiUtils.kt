package app.views

import android.view.View
import android.view.Window
import utils.setEdgeToEdge
import utils.setOnClickAction

/**
 * The view helpers of utils, in the form the scanner screens call them.
 */
object UiUtils {
    fun setClickListener(view: View, action: (View) -> Any?) = view.setOnClickAction { action(it) }

    fun setFitsSystemWindows(window: Window, fits: Boolean) = setEdgeToEdge(window, fits)
}
