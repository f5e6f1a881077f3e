package app.transport

/**
 * Turns an event's payload into the bytes sent.
 */
fun interface PayloadTransformer {
    fun apply(payload: Any?): ByteArray
}
