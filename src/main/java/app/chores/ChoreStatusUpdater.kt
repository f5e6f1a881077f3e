/*
 * Rewrites one chore's status in state: only the day on the chore's date changes, and within it
 * only ChoreUiItem entries with the same id.
 */
package app.chores

import chores.ChoreListState
import chores.ChoreUiItem
import chores.ChoreUiStatus
import chores.ChoresLoaded
import dates.DateUtils

class ChoreStatusUpdater(private val chore: ChoreUiItem, private val viewModel: ChoreViewModel, private val status: ChoreUiStatus) : (ChoreListState) -> ChoreListState {
  /**
   * Every item sharing that id gets the status, and the throw aborts the whole update.
   */
  override fun invoke(state: ChoreListState): ChoreListState = state.copy(days = state.days.map { if (DateUtils.isSameDay(it.date, chore.datetime)) { val items = it.items as? ChoresLoaded ?: throw IllegalStateException("Cannot update chore when chores state is not initialized"); it.copy(items = ChoresLoaded(items.chores.map { item -> if (item is ChoreUiItem && item.id == chore.id) item.copy(status = status) else item })) } else it })

}
