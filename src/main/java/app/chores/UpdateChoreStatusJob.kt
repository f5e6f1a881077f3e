package app.chores

import chores.ChoreUiItem
import chores.ChoreUiStatus

class UpdateChoreStatusJob(private val chore: ChoreUiItem, private val viewModel: ChoreViewModel)
{
  suspend operator fun invoke()
  {
    // Only the statuses at ordinals 1 and 4 can be toggled
    val status = when (chore.status.ordinal)
    {
      1 -> ChoreUiStatus.REVIEW_FROM_TODO
      4 -> ChoreUiStatus.TODO_FROM_REVIEW
      else -> throw IllegalStateException("Requested update chore with status ${chore.status}")
    }
    // If approveChore throws, neither the reload nor the local status change happens.
    viewModel.choresInteractor.approveChore(chore)
    viewModel.loadChoresFor(chore.datetime, needsChoreCount = true)
    viewModel.updateState(ChoreStatusUpdater(chore, viewModel, status))
  }
}
