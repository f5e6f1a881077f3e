/*
 * Shows one chore in a row of the chore list: the title, the cost with its currency icon and the
 * status label come straight from a ChoreUiItem, and the status background is tinted by the status
 * group. The item is also kept on the holder.
 */
package app.chorerows

import androidx.core.content.ContextCompat
import app.chores.ChoreListView
import app.ui.base.BaseViewHolder
import chores.ChoreUiItem
import chores.ChoreUiStatus
import com.syvivex.app.R
import com.syvivex.app.databinding.ChoreRowBinding

/**
 * A chore of the selected day; tapping it reports it to [adapter].
 */
class ChoreRowHolder(val binding: ChoreRowBinding, adapter: ChoreListView) : BaseViewHolder(binding.root, adapter) {
    override fun bind(item: ChoreUiItem) {
        // Kept before any view is filled, so the holder names the chore it shows.
        chore = item
        binding.title.text = item.title
        binding.cost.text = item.cost.toString()
        binding.currencyIcon.setImageResource(item.currencyIcon)
        binding.status.text = item.status.print
        val color = when (item.status) {
            ChoreUiStatus.TODO, ChoreUiStatus.TODO_FROM_REVIEW -> R.color.status_todo
            ChoreUiStatus.REVIEW, ChoreUiStatus.REVIEW_FROM_TODO -> R.color.status_review
            ChoreUiStatus.DONE -> R.color.status_done
            ChoreUiStatus.CANCELED, ChoreUiStatus.ARCHIVE -> R.color.status_canceled
        }
        // The branch yields a colour resource id; it is resolved to a colour value through the
        // row's own context before it is set.
        binding.status.setBackgroundColor(ContextCompat.getColor(binding.root.context, color))
    }
}
