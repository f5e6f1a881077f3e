package websocket

import com.syvivex.core.api.dto.SyvivexSocketEvent
import http.BackendSettings
import json.JsonCodec
import logging.logError
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import services.ServiceException
import session.fetchToken

/** Opens the live socket on [client] at the backend's socket URL, with the user's bearer token. */
class WebSocketClientFactory(private val json: JsonCodec, private val client: OkHttpClient) : WebSocketClient {
    override suspend fun open(onEvent: (SyvivexSocketEvent) -> Unit, onEnd: (Throwable?) -> Unit): WebSocket {
        val request = Request.Builder().url(BackendSettings.socketUrl)
            .header("Authorization", "Bearer ${fetchToken()}")
            .build()
        return client.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // A frame that is no event is logged and skipped.
                runCatching { json.decodeFromString(SyvivexSocketEvent.serializer(), text) }
                    .fold(onEvent) { it.logError() }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onEnd(null)

            // A refused token means the session is over.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
                onEnd(if (response?.code == 401) ServiceException("Session refused", t) else t)
        })
    }
}
