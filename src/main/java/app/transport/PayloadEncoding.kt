package app.transport

/**
 * The format of encoded payload bytes, such as "json" or "proto".
 */
data class PayloadEncoding(val name: String)
