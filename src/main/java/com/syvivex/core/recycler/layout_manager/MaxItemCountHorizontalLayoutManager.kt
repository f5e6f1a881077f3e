/*
 * A LinearLayoutManager whose horizontal scrolling can be switched on or off. Its measured width
 * can be capped at maxItemCount items, each counted at the width of the first child. Smooth
 * scrolls use HorizontalSmoothScroller.
 */
package com.syvivex.core.recycler.layout_manager

import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroller.HorizontalSmoothScroller

class MaxItemCountHorizontalLayoutManager(
   orientation: Int
) : LinearLayoutManager(null, orientation, false) {

    /**
     * Scrolling is off by default, so the list cannot scroll horizontally until this is set to
     * true.
     */
    var scrollEnabled: Boolean = false
    var maxItemCount: Int = 0

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int
    ) {
        // recyclerView is required here; a null value throws NullPointerException.
        val smoothScroller = HorizontalSmoothScroller(recyclerView!!.context, position)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollEnabled && super.canScrollHorizontally()
    }

    // Limits the measured width to maxItemCount items sized like the first child, plus padding.
    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {

        // A width of 0 means no cap, which applies when there are no children or maxItemCount is 1
        // or less.
        val maxWidth = if (childCount != 0 && maxItemCount > 1) {
            getChildAt(0)?.let { firstItem ->
                val itemWidth = firstItem.width + firstItem.marginStart + firstItem.marginEnd
                itemWidth * maxItemCount + paddingStart + paddingEnd
            } ?: 0
        } else {
            0
        }

        // Example: a 100px item with 8px margins on each side is 116px; with 3 items and 16px of
        // total padding the cap is 364. When 500px is offered, 364 is used; when 300px is offered,
        // 300 stays, because the cap never widens the view.
        val actualWidth = if (maxWidth in 1 until widthSize) {
            maxWidth
        } else {
            widthSize
        }
        super.setMeasuredDimension(actualWidth, heightSize)
    }
}
