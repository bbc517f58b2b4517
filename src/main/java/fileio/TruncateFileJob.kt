package fileio

import io.ktor.utils.io.Q_2
import io.ktor.utils.io.d0_2
import java.io.File
import java.io.RandomAccessFile

private suspend fun fileio.TruncateFileJob(file: File) {

    // use closes the file even when the length computation throws.
    RandomAccessFile(file, "rw").use {
        it.setLength(Q_2.g(a, it.channel, Long.MAX_VALUE))
    }
}
