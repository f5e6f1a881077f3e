package utils

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat

/**
 * With false the window lays out behind the system bars; the screens then pad by the insets.
 */
fun setEdgeToEdge(window: Window, decorFitsSystemWindows: Boolean) {
    WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
}

fun View.setOnClickAction(action: (View) -> Unit) {
    setOnClickListener(action)
}
