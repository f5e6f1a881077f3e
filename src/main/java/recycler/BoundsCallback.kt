package recycler

import android.view.View

/**
 * The edges of a list's children along one axis, and its parent edges: [parentStart] is where the
 * parent's usable space starts and [parentEnd] where it ends.
 */
interface BoundsCallback {
    fun getChildAt(i: Int): View?
    fun getChildStart(view: View): Int
    fun getChildEnd(view: View): Int
    val parentStart: Int
    val parentEnd: Int
}
