package websocket

import com.syvivex.core.api.dto.SyvivexSocketEvent
import okhttp3.WebSocket

/** Opens the backend's live socket. */
interface WebSocketClient {
    /** [onEvent] gets each event; [onEnd] once, when the socket closes (null) or fails. */
    suspend fun open(onEvent: (SyvivexSocketEvent) -> Unit, onEnd: (Throwable?) -> Unit): WebSocket
}
