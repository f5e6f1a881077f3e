/*
 * Computes a list diff off the main thread, then applies it: submitCallback gets the new list, the
 * adapter gets the updates, and onDone runs last.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiffJob(
    private val submitCallback: (List<Any>) -> Unit,
    private val newList: List<Any>,
    val holder: DiffHolder,
    private val onDone: (List<Any>) -> Unit,
    private val oldList: List<Any>,
) {

    suspend fun execute() {
        // The diff can be slow on long lists, so it runs on the Default dispatcher; the steps
        // after resume on the caller's context.
        val result = withContext(Dispatchers.Default) {
            calculateDiff(oldList, newList, holder)
        }
        submitCallback(newList)
        result.dispatchUpdatesTo(holder.adapter)
        onDone(newList)
    }

    /**
     * holder.diffCallback compares items by position; with detectMoves false, a moved item comes
     * out as a removal plus an insertion.
     */
    private fun calculateDiff(
        oldList: List<Any>,
        newList: List<Any>,
        holder: DiffHolder,
    ): DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            holder.diffCallback.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            holder.diffCallback.areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }, false)
}
