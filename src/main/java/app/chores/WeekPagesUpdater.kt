/*
 * Sets the offset, appends buildDayList() after the given items, and compares offset - 2 with 6:
 * offset 9 gives FROM_FUTURE, 8 NONE, 5 FROM_PAST.
 */
package app.chores

import chores.ChoreFilterType
import chores.ChoreListState
import chores.DayItem

class WeekPagesUpdater(private val offset: Int, private val items: List<DayItem>, private val viewModel: ChoreViewModel) : (ChoreListState) -> ChoreListState {
  override fun invoke(state: ChoreListState): ChoreListState = state.copy(offset = offset, days = items + viewModel.buildDayList(), filter = if ((offset - 2) > 6) ChoreFilterType.FROM_FUTURE else if ((offset - 2) < 6) ChoreFilterType.FROM_PAST else ChoreFilterType.NONE)

}
