package transport

/**
 * A backend that stored events are uploaded to.
 */
data class DeliveryTarget(val backendName: String)
