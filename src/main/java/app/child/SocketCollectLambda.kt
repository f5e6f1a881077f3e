/*
 * Connects the owner's socket client first, then collects its events channel as a flow, sending
 * each event to a kind-0 SocketEventListener.
 */
package app.child

import kotlinx.coroutines.flow.receiveAsFlow

class SocketCollectLambda(private val owner: ChoreEventHandler) {
    suspend fun scoped() {
        val socketClient = owner.socketClient
        socketClient.connect()

        val socketEventFlow =
            checkNotNull(socketClient.events)
                .receiveAsFlow()

        socketEventFlow.collect(SocketEventListener(owner, 0))
    }
}
