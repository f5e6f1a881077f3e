package socket

import com.syvivex.core.api.dto.SyvivexSocketEvent
import json.JsonCodec
import kotlinx.coroutines.channels.Channel
import okhttp3.WebSocket
import websocket.WebSocketClient

/**
 * The app's live socket (repository.WebSocketRepository names this same class). Each connect opens
 * the socket and a new [events] channel, which ends when the socket closes or fails (the failure
 * is the channel's close cause).
 */
class SocketClientImpl(val json: JsonCodec, private val webSocketClient: WebSocketClient) {
    @Volatile
    var events: Channel<SyvivexSocketEvent>? = null
        private set

    @Volatile
    private var socket: WebSocket? = null

    suspend fun connect() {
        val channel = Channel<SyvivexSocketEvent>(Channel.UNLIMITED)
        events = channel
        socket = webSocketClient.open({ channel.trySend(it) }, { channel.close(it) })
    }

    /** Closes the socket and ends the events channel. */
    fun disconnect() {
        socket?.close(1000, "disconnect")
        socket = null
        events?.close()
    }
}
