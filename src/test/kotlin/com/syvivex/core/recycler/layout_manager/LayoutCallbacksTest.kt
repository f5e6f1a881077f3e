/*
 * Tests MaxItemCountHorizontalLayoutManager and the bounds callbacks. The list has ten fixed
 * 100x100 items with 8/4 margins, 6-pixel decoration insets and 16/24 padding, measured with an
 * AT_MOST limit of 1080x400. maxItemCount caps the list's width. LayoutVisitor reports child and
 * parent bounds along the horizontal axis, and ViewWrapper reports them along the vertical axis.
 * Scrolling stays off until scrollEnabled is set.
 */
package com.syvivex.core.recycler.layout_manager

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.AT_MOST
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.layout.LayoutVisitor
import app.ui.wrapper.ViewWrapper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recycler.BoundsCallback
import recycler.ItemLayoutParams
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LayoutCallbacksTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Ten 100x100 items, margins 8/4 and decoration insets 6, in 16/24 padding. */
    private fun list(maxItems: Int) = RecyclerView(activity).apply {
        setPadding(16, 24, 16, 24)
        layoutManager = MaxItemCountHorizontalLayoutManager(RecyclerView.HORIZONTAL).apply { maxItemCount = maxItems }
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(out: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
                out.set(6, 6, 6, 6)
        })
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, at: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(activity).apply { layoutParams = ItemLayoutParams(100, 100).apply { setMargins(8, 4, 8, 4) } }
            ) {}
        }
        // OR-ing a size with a mode builds a measure spec by hand.
        measure(1080 or AT_MOST, 400 or AT_MOST)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    private fun BoundsCallback.bounds(child: View) =
        listOf(getChildStart(child), getChildEnd(child), parentStart, parentEnd)

    @Test
    fun capsTheWidthToThreeItemsAndReportsChildBounds() {
        val list = list(3)
        // 3 * (100 + 2 * 8) + 2 * 16; one item or a wider cap leaves it uncapped.
        assertEquals(listOf(380, 1080, 1080), listOf(list, list(1), list(20)).map { it.width })
        val manager = list.layoutManager!!
        val first = LayoutVisitor(manager).getChildAt(0)!!
        // Fills the child's decoration insets first, because the bounds below include them.
        manager.calculateItemDecorationsForChild(first, (first.layoutParams as ItemLayoutParams).decorInsets)
        // The start is the 16 padding. The end adds insets, margins and width: 16 + 6 + 8 + 100 +
        // 8 + 6 = 144. The parent spans from 16 to 380 minus 16, which is 364.
        assertEquals(listOf(16, 16 + 6 + 8 + 100 + 8 + 6, 16, 380 - 16), LayoutVisitor(manager).bounds(first))
        // The vertical bounds use the 24 padding and the 4 margins, so the child ends at 144 and
        // the parent ends at the height minus 24.
        assertEquals(listOf(24, 24 + 6 + 4 + 100 + 4 + 6, 24, list.height - 24), ViewWrapper(manager).bounds(first))
    }

    @Test
    fun scrollsOnlyWhenEnabledAndSmoothlyReachesTheTarget() {
        // Attaching the list at 380x168 gives it a window, so the smooth scroll can run.
        val list = list(3).also { activity.setContentView(it, ViewGroup.LayoutParams(380, 168)) }
        val manager = list.layoutManager as MaxItemCountHorizontalLayoutManager
        assertFalse(manager.canScrollHorizontally())
        manager.scrollEnabled = true
        assertTrue(manager.canScrollHorizontally())
        list.smoothScrollToPosition(8)
        assertTrue(manager.isSmoothScrolling)
        // Advancing the looper clock by five seconds lets the smooth scroll finish, with item 8
        // fully visible at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(8, manager.findLastCompletelyVisibleItemPosition())
    }
}
