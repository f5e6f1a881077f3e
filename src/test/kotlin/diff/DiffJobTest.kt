/*
 * Checks DelegateAdapter.submitList. The diff runs off the main thread, the new list is applied,
 * observers are notified of the changes, and then the completion callback receives the list. A
 * second test checks that EqualityDiff compares items with equals. The wrapping callback records
 * the thread each comparison runs on, so the test can check where the diff ran.
 */
package diff

import adapter.DelegateAdapter
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class DiffJobTest {

    @Test
    fun diffsOffTheMainThreadThenSubmitsDispatchesAndReportsDone() {
        val diffThreads = mutableSetOf<Thread>()
        val callback = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<Any>() {
            val plain = EqualityDiff()
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                diffThreads += Thread.currentThread()
                return plain.areItemsTheSame(oldItem, newItem)
            }
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = plain.areContentsTheSame(oldItem, newItem)
        }
        val adapter = DelegateAdapter(emptyList(), callback)
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Records itemCount at the time of notification, which shows the new list is
                // already in place.
                events += "inserted $positionStart+$itemCount of ${adapter.itemCount}"
            }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                events += "removed $positionStart+$itemCount"
            }
        })
        var done: List<Any>? = null
        adapter.submitList(listOf("a", "b")) { done = it }
        waitFor { done != null }
        // Going from an empty list, the first submit is a single insert of two items.
        assertEquals(listOf("inserted 0+2 of 2"), events)

        adapter.submitList(listOf("a", "c")) { done = it }
        // done is cleared after submitting. The test relies on the callback arriving later, when
        // waitFor sees it set.
        done = null
        waitFor { done != null }
        assertEquals(listOf("a", "c"), adapter.items)
        // Going from a, b to a, c removes one item at 1 and inserts one at 1. containsAll does not
        // depend on the order of the two events.
        assertTrue(events.containsAll(listOf("removed 1+1", "inserted 1+1 of 2")))
        assertFalse(Looper.getMainLooper().thread in diffThreads)
        assertTrue(diffThreads.isNotEmpty())
    }

    @Test
    fun callbackComparesByEquality() {
        val callback = EqualityDiff()
        // A separate String instance with the same characters counts as the same item.
        assertTrue(callback.areItemsTheSame("x", String(charArrayOf('x'))))
        assertFalse(callback.areContentsTheSame("x", "y"))
    }
}
