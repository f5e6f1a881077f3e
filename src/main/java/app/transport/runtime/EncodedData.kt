package app.transport.runtime

import app.transport.PayloadEncoding

/**
 * Payload [bytes] in [encoding].
 */
class EncodedData(val encoding: PayloadEncoding, val bytes: ByteArray)
