package app.transport.runtime

/**
 * Where events go: the backend, and the priority they are sent with.
 */
data class TransportContextInfo(val backendName: String, val priority: Int = 0) {
    fun withPriority(priority: Int): TransportContextInfo = copy(priority = priority)
}
