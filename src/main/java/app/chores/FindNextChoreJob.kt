package app.chores

import dates.DateUtils
import java.util.Calendar

// Loads chores in 30-day steps until the calendar reaches the week calendar's day, then reloads from the selected day.
class FindNextChoreJob(private val viewModel: ChoreViewModel, private val calendar: Calendar)
{
  operator fun invoke()
  {
    // The body runs at least once. The passed-in Calendar is advanced and so is mutated.
    do
    {
      viewModel.loadChoresFor(calendar.time, false)
      calendar.add(Calendar.DAY_OF_YEAR, 30)
    }
    while (!DateUtils.isSameDay(viewModel.weekCalendar.time, calendar.time) && calendar.time.before(viewModel.weekCalendar.time))
    // Throws NoSuchElementException when no day is selected.
    viewModel.reloadFrom(viewModel.currentState().days.first { it.selected }.date)
  }
}
