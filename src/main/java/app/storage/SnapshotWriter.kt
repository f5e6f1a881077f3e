/*
 * Encodes an object with SnapshotEncoder into a file opened for read-write. Writing is refused
 * once the shared scope is closed.
 */
package app.storage

import okio.FileSystem
import okio.Path
import okio.buffer

class SnapshotWriter(fileSystem: FileSystem, path: Path) :
    WriterBase(fileSystem, path) {

    suspend fun writeToFile(data: Any) {
        // The check runs before the file is opened, so a closed scope never touches the file.
        if (scope.isClosed.get()) {
            throw IllegalStateException("This scope has already been closed.")
        }
        fileSystem.openReadWrite(path).use { handle ->
            handle.sink().buffer().use { sink ->
                SnapshotEncoder.write(data, sink)
                handle.flush()
            }
        }
    }
}
