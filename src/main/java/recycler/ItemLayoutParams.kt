package recycler

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * List item layout params that keep the space item decorations take around the item, as
 * RecyclerView.LayoutManager.calculateItemDecorationsForChild fills it.
 */
class ItemLayoutParams(width: Int, height: Int) : RecyclerView.LayoutParams(width, height) {
    val decorInsets = Rect()
}
