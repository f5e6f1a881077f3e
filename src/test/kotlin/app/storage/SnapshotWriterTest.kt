/*
 * Checks that SnapshotWriter writes bytes and then a string to one okio path, with each write
 * replacing the file's content, and that it refuses writes after close. Also checks that
 * ExposedByteArrayStream.getBuffer returns its internal array, not a copy.
 */
package app.storage

import app.io.ExposedByteArrayStream
import kotlinx.coroutines.test.runTest
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.File

class SnapshotWriterTest {

    @Test
    fun writesTheSnapshotAndRefusesOnceTheScopeIsClosed() = runTest {
        // The temporary file is deleted when the JVM exits.
        val file = File.createTempFile("snapshot", ".bin").also { it.deleteOnExit() }
        val writer = SnapshotWriter(FileSystem.SYSTEM, file.toOkioPath())
        writer.writeToFile(byteArrayOf(1, 2, 3))
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
        // The string replaces the earlier three bytes instead of being appended to them.
        writer.writeToFile("goals")
        assertEquals("goals", file.readText())

        writer.close()
        // The write after close fails with an IllegalStateException that carries this message.
        val error = runCatching { writer.writeToFile("late") }.exceptionOrNull()
        assertEquals("This scope has already been closed.", (error as IllegalStateException).message)
    }

    @Test
    fun exposedStreamHandsOutItsLiveBuffer() {
        val stream = ExposedByteArrayStream(8)
        stream.write(byteArrayOf(4, 5))
        val buffer = stream.getBuffer()
        // The array keeps its initial capacity of 8, and only the first size() bytes hold written
        // data.
        assertEquals(8, buffer.size)
        assertArrayEquals(byteArrayOf(4, 5), buffer.copyOf(stream.size()))
        stream.write(6)
        // A further write within capacity keeps the same array, so the earlier reference sees the
        // new byte at index 2.
        assertSame(buffer, stream.getBuffer())
        assertEquals(6.toByte(), buffer[2])
    }
}
