package diff

import androidx.recyclerview.widget.DiffUtil
import chores.ChoreUiItem
import chores.DayItem

/**
 * A chore row stays the same row while its id does.
 */
class ChoreItemDiff private constructor() : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is ChoreUiItem && newItem is ChoreUiItem) oldItem.id == newItem.id else oldItem == newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    companion object {
        @JvmField
        val INSTANCE = ChoreItemDiff()
    }
}

/**
 * A day of the strip stays the same row while its date does.
 */
class DateItemDiff private constructor() : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is DayItem && newItem is DayItem) oldItem.date == newItem.date else oldItem == newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    companion object {
        @JvmField
        val INSTANCE = DateItemDiff()
    }
}
