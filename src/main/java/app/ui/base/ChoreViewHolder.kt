package app.ui.base

import chores.ChoreUiItem

/**
 * A row that shows a chore.
 */
interface ChoreViewHolder {
    fun bind(item: ChoreUiItem)
}
