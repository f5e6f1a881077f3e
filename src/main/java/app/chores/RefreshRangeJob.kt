/*
 * Fetches chore counts for a span starting at the start of date's day, then lets
 * ScreenInsetsBinder fold them into state.
 */
package app.chores

import dates.DateUtils
import app.screens.ScreenInsetsBinder
import chores.ChoreListState
import java.util.Calendar
import java.util.Date

class RefreshRangeJob(private val useShortRange: Boolean, private val viewModel: ChoreViewModel, private val date: Date)
{
  suspend operator fun invoke()
  {
    // The end is date plus 2 days with the short range, else 31 days, taken at start of day.
    val counts = viewModel.choresInteractor.loadChoreCounts(DateUtils.startOfDay(date), DateUtils.startOfDay(Calendar.getInstance().apply { this.time = date; add(Calendar.DAY_OF_YEAR, (if (useShortRange) 1 else 30) + 1) }.time))
    viewModel.updateState { ScreenInsetsBinder(counts, 7)(this) as ChoreListState }
  }

}
