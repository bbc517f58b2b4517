/*
 * Copies a byte channel into a file from offset zero, then cuts the file to the copied length.
 */
package fileio

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.nio.copyTo
import java.io.File
import java.io.RandomAccessFile

private suspend fun TruncateFileJob(a: ByteReadChannel, file: File) {

    RandomAccessFile(file, "rw").use {
        it.setLength(a.copyTo(it.channel, Long.MAX_VALUE))
    }
}
