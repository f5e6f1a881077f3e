package app.storage

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import okio.FileSystem
import okio.Path

/**
 * Base of the storage writers: the file they write and the scope they share, which is closed once.
 */
open class WriterBase(
    val fileSystem: FileSystem,
    val path: Path,
    val scope: StorageScope = StorageScope(),
) : Closeable {
    override fun close() {
        scope.isClosed.set(true)
    }
}

class StorageScope {
    val isClosed = AtomicBoolean(false)
}
