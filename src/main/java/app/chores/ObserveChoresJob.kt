package app.chores

import app.child.ChoreEventHandler
import app.child.SocketEventListener

class ObserveChoresJob(private val viewModel: ChoreViewModel)
{
  suspend operator fun invoke()
  {
    // Throws ClassCastException unless choreSocketHandler is a ChoreEventHandler.
    (viewModel.choreSocketHandler as ChoreEventHandler).events.collect(SocketEventListener(viewModel, 3))
  }
}
