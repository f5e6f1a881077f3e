/*
 * Fetches one date's chores through the interactor, then stores them in the matching day.
 */
package app.chores

import chores.ChoresLoaded
import dates.DateUtils
import java.util.Date

class LoadPageJob(private val viewModel: ChoreViewModel, private val date: Date)
{
  suspend operator fun invoke()
  {
    val items = viewModel.choresInteractor.loadChoresForDate(date)
    val days = viewModel.currentState().days.map { if (DateUtils.isSameDay(it.date, date)) it.copy(items = ChoresLoaded(items)) else it }
    // Resetting showError hides an error that ChoreErrorHandler set earlier.
    viewModel.uiStateStore.updateState { copy(isLoading = false, days = days, showError = false) }
    viewModel.weekJob = null
  }
}
