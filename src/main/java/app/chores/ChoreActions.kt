package app.chores

import chores.ChoreListState
import chores.ChoreUiItem
import chores.ChoresLoaded
import chores.DayItem
import chores.ServiceErrorEvent
import dates.DateUtils
import errors.ThrowableUtils
import services.ServiceException
import chores.ChoreListItem
import logging.ErrorLogger
import java.util.Date

// universal Impl class for ChoreViewModel action functions; kind selects which function this implements; params hold captured context
class ChoreActions(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {
  /**
   * A wrong type for p1, first or second throws ClassCastException on use. The List element type
   * is erased and not checked.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? = when (kind) {
    // onLaunch error callback: reports service errors, re-applies the chore's current status and logs the throwable
    0 -> {
      val ex = p1 as Throwable
      val viewModel = first as ChoreViewModel
      // ChoreStatusUpdater throws if the chore's day is not yet ChoresLoaded.
      if (ThrowableUtils.unwrap(ex) is ServiceException) { viewModel.effectFlow.tryEmit(ServiceErrorEvent) }; val chore = second as ChoreUiItem; viewModel.updateState(ChoreStatusUpdater(chore, viewModel, chore.status)); ErrorLogger.logError(null, 3, ex); Unit
    }
    // selectDay updater: selects the given day and sets its label
    1 -> { val state = p1 as ChoreListState; val day = second as DayItem; state.copy(selectedDayLabel = (first as ChoreViewModel).formatDayLabel(day.date), days = state.days.map { it.copy(selected = it == day) }) }
    // loadChoresForDate updater: inserts items into the matching day
    else -> { val state = p1 as ChoreListState; state.copy(days = state.days.map { if (DateUtils.isSameDay(it.date, first as Date)) { it.copy(items = ChoresLoaded(second as List<ChoreListItem>)) } else it }) }
  }


  /**
   * Selects [selectedDayItem] in the strip.
   */
  class SetSelectedDayAction(val selectedDayItem: DayItem)

  /**
   * Shows [chores] as the list of the day of [selectedDate].
   */
  class HighlightTaskAction(val selectedDate: Date, val chores: List<ChoreListItem>)
}

/**
 * Applies an action of the chores tab to its state through the matching ChoreActions kind.
 */
fun ChoreViewModel.dispatch(action: Any) {
  val reducer = when (action) {
    is ChoreActions.SetSelectedDayAction -> ChoreActions(1, this, action.selectedDayItem)
    is ChoreActions.HighlightTaskAction -> ChoreActions(2, action.selectedDate, action.chores)
    else -> throw IllegalArgumentException("Unknown action $action")
  }
  updateState { reducer(this) as ChoreListState }
}
