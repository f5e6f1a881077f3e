package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import diff.EqualityDiff
import diff.DiffHolder
import diff.DiffJob

/**
 * A list adapter whose rows come from [delegates]: the first delegate that accepts an item makes
 * and binds its row. A new list is diffed off the main thread with [diffCallback]; a newer list
 * cancels a diff still running.
 */
class DelegateAdapter(
    val delegates: List<AdapterDelegate>,
    diffCallback: DiffUtil.ItemCallback<Any> = EqualityDiff(),
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(vararg delegates: AdapterDelegate) : this(delegates.toList())

    val holder = DiffHolder(this, diffCallback)

    var items: List<Any> = emptyList()
        private set

    /**
     * While true the rows can be picked.
     */
    var isInSelectionMode = false

    fun submitList(newList: List<Any>, onDone: (List<Any>) -> Unit = {}) {
        holder.job?.cancel()
        holder.job = CoroutineScope(Dispatchers.Main).launch {
            DiffJob({ items = it }, newList, holder, onDone, items).execute()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * An item that no delegate claims goes to the last one.
     */
    override fun getItemViewType(position: Int): Int =
        delegates.indexOfFirst { it.isForItem(items[position]) == true }.takeIf { it >= 0 } ?: delegates.lastIndex

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].createHolder(parent) as RecyclerView.ViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates[holder.itemViewType].bind(holder, items[position])
    }
}
