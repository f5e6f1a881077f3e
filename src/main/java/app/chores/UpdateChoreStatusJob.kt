package app.chores

import chores.ChoreUiItem
import chores.ChoreUiStatus

class UpdateChoreStatusJob(private val chore: ChoreUiItem, private val viewModel: ChoreViewModel)
{
  suspend operator fun invoke()
  {
    // Only TODO and REVIEW chores can be toggled
    val status = when (chore.status)
    {
      // The status is chosen before approveChore, so an unsupported status throws before any
      // interactor call.
      ChoreUiStatus.TODO -> ChoreUiStatus.REVIEW_FROM_TODO
      ChoreUiStatus.REVIEW -> ChoreUiStatus.TODO_FROM_REVIEW
      else -> throw IllegalStateException("Requested update chore with status ${chore.status}")
    }
    viewModel.choresInteractor.approveChore(chore)
    viewModel.loadChoresFor(chore.datetime, needsChoreCount = true)
    viewModel.updateState(ChoreStatusUpdater(chore, viewModel, status))
  }
}
