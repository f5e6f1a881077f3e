package app.profile

import app.child.SocketStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * The backend refusing the live connection means the phone was unlinked: the profile disconnects.
 */
class SocketStatusCollector(private val viewModel: ChildProfileViewModel) : FlowCollector<SocketStatus> {
  override suspend fun emit(value: SocketStatus) {
    if (value == SocketStatus.REFUSED) DisconnectLambda(viewModel)()
  }
}
