package diff

import androidx.recyclerview.widget.DiffUtil
import chores.ChoreUiItem
import chores.DayItem

/**
 * Two rows are the same row while their keys are equal; an item without a key is its own key.
 */
open class KeyDiff(private val key: (Any) -> Any?) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = (key(oldItem) ?: oldItem) == (key(newItem) ?: newItem)

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}

/**
 * A chore row is keyed by the chore's id.
 */
class ChoreItemDiff private constructor() : KeyDiff({ (it as? ChoreUiItem)?.id }) {
    companion object {
        @JvmField
        val INSTANCE = ChoreItemDiff()
    }
}

/**
 * A day of the strip is keyed by its date.
 */
class DateItemDiff private constructor() : KeyDiff({ (it as? DayItem)?.date }) {
    companion object {
        @JvmField
        val INSTANCE = DateItemDiff()
    }
}
