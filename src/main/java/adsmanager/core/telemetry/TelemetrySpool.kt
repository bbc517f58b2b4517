/*
 * Keeps one telemetry snapshot as JSON in a fixed file under the given directory so it can be read
 * back later. A write is refused if serializing fails or the text is over the byte limit, and it
 * goes through a temporary file that is renamed onto the target. A file that fails to read or
 * parse is deleted.
 */
package adsmanager.core.telemetry

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import kotlinx.serialization.json.Json
import java.io.File
import java.io.IOException

internal class TelemetrySpool(
    directory: File,
    private val maxBytes: Int = MAX_BYTES,
) {
    private val file = File(directory, FILE_NAME)
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun read(): TelemetrySnapshot? =
        runCatching {
            if (!file.exists()) return null
            json.decodeFromString(TelemetrySnapshot.serializer(), file.readText())
        }.getOrElse {
            clear()
            null
        }

    /** The spooled snapshot, left on disk until [clear]. */
    fun take(): TelemetrySnapshot? = read()

    fun write(snapshot: TelemetrySnapshot): Boolean {
        val text = runCatching {
            json.encodeToString(TelemetrySnapshot.serializer(), snapshot)
        }.getOrElse {
            WildLogger.log("[Analytics] telemetry spool write failed reason=${it::class.java.simpleName}", LogLevel.DEBUG)
            return false
        }
        // The limit counts UTF-8 bytes, not characters. With the default 16 * 1024, a text of
        // 16385 bytes is refused and nothing is written.
        if (text.toByteArray().size > maxBytes) {
            WildLogger.log("[Analytics] telemetry spool too large bytes=${text.toByteArray().size}", LogLevel.DEBUG)
            return false
        }
        return runCatching {
            file.parentFile?.mkdirs()
            writeAtomically(file, text)
            true
        }.getOrElse {
            WildLogger.log("[Analytics] telemetry spool write failed reason=${it::class.java.simpleName}", LogLevel.DEBUG)
            false
        }
    }

    fun clear() {
        runCatching { if (file.exists()) file.delete() }
    }

    // Writes to a temporary file first, falling back to a direct write if the rename fails.
    @Throws(IOException::class)
    private fun writeAtomically(target: File, content: String) {
        val temporary = File(target.parentFile, "${target.name}.tmp")
        temporary.writeText(content)
        // If the rename fails, the target is written in place and the temporary file is removed.
        // Any IO error goes back to write, which logs it and returns false.
        if (!temporary.renameTo(target)) {
            target.writeText(content)
            temporary.delete()
        }
    }

    companion object {
        const val FILE_NAME = "ads-telemetry-spool.json"
        const val MAX_BYTES = 16 * 1024
    }
}
