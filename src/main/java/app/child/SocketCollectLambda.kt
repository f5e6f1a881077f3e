package app.child

import kotlinx.coroutines.flow.receiveAsFlow
import socket.SocketClientImpl

class SocketCollectLambda(private val owner: ChoreEventHandler) {
    suspend fun scoped() {
        val socketClient = owner.socketClient
        (socketClient as SocketClientImpl).connect()

        val socketEventFlow =
            checkNotNull((socketClient as SocketClientImpl).events)
                .receiveAsFlow()

        val childEventListener = SocketEventListener(owner, 0)
        val childEventListener2 = childEventListener

        // Suspends until the channel closes. Each event reaches only one collector.
        socketEventFlow.collect(childEventListener2)
    }
}
