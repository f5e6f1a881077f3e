package app.chores

import chores.ChoreFilterType
import chores.ChoreListState

// Sets offset and filter: kind 0 compares week - 2 with 6, other kinds compare week itself with 6
// (greater → FROM_FUTURE, smaller → FROM_PAST, equal → NONE)
class WeekSelectUpdater(private val week: Int, private val viewModel: ChoreViewModel, private val kind: Int) : (ChoreListState) -> ChoreListState {
  override fun invoke(state: ChoreListState): ChoreListState = when (kind) {
    // Week 8 yields NONE here because 8 - 2 = 6. Other kinds give FROM_FUTURE for week 8, so the
    // same week maps differently per kind.
    0 -> state.copy(offset = week, filter = if ((week - 2) > 6) ChoreFilterType.FROM_FUTURE else if ((week - 2) < 6) ChoreFilterType.FROM_PAST else ChoreFilterType.NONE)
    else -> state.copy(offset = week, filter = if (week > 6) ChoreFilterType.FROM_FUTURE else if (week < 6) ChoreFilterType.FROM_PAST else ChoreFilterType.NONE)
  }

}
