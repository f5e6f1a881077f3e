package repository

/** The same class as socket.SocketClientImpl, under the name the DI provider uses. */
typealias WebSocketRepository = socket.SocketClientImpl
