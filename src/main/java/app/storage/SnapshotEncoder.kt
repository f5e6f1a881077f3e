package app.storage

import okio.BufferedSink

/**
 * Writes a snapshot's bytes: a byte array as it is, anything else as the UTF-8 of its text.
 */
object SnapshotEncoder {
    fun write(data: Any, sink: BufferedSink) {
        if (data is ByteArray) sink.write(data) else sink.writeUtf8(data.toString())
    }
}
