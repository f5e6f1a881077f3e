/*
 * Exposes the live internal buffer, skipping the copy that toByteArray makes.
 */
package app.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayStream(size: Int) : ByteArrayOutputStream(size) {
    fun getBuffer(): ByteArray = buf
}
