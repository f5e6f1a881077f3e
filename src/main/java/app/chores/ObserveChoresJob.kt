package app.chores

import app.child.ChoreEventHandler as ChoreSocketHandlerImpl
import app.child.SocketEventListener

class ObserveChoresJob(private val viewModel: ChoreViewModel)
{
  suspend operator fun invoke()
  {
    // Throws ClassCastException unless choreSocketHandler is a ChoreSocketHandlerImpl.
    val s = (viewModel.choreSocketHandler as ChoreSocketHandlerImpl).events
    s.collect(SocketEventListener(viewModel, 3))
  }
}
