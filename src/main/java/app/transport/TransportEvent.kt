package app.transport

/**
 * An event to send: its [payload], the [priority] it is sent with and, when it has one, the
 * product it belongs to.
 */
class TransportEvent(val payload: Any?, val priority: Int, val productData: ProductData? = null)

class ProductData(val id: Int)
