package app.transport.runtime

/**
 * Builds an [EventRecord] from the fields set.
 */
class EventRecordBuilder {
    var metadata: Map<String, String> = emptyMap()
    var eventMillis = 0L
    var uptimeMillis = 0L
    var transportName: String? = null
    var encodedPayload: EncodedData? = null
    var code: Int? = null
    var productId: Int? = null

    fun build() = EventRecord(transportName, encodedPayload, eventMillis, uptimeMillis, code, productId, metadata)
}

/**
 * An event ready to be stored: its transport, payload, times, status code, product and metadata.
 */
class EventRecord(
    val transportName: String?,
    val encodedPayload: EncodedData?,
    val eventMillis: Long,
    val uptimeMillis: Long,
    val code: Int?,
    val productId: Int?,
    val metadata: Map<String, String>,
)
