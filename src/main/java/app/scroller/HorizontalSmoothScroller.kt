package app.scroller

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smoothly scrolls a horizontal list to the item at [position].
 */
class HorizontalSmoothScroller(context: Context, position: Int) : LinearSmoothScroller(context) {
    init {
        targetPosition = position
    }
}
