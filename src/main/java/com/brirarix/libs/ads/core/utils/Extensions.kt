/*
 * Helpers that render a throwable's stack trace as text, optionally truncated, and that produce
 * UUID strings at random or from a string.
 */
package com.brirarix.libs.ads.core.utils

import java.io.PrintWriter
import java.io.StringWriter
import java.util.UUID

internal fun Throwable.getStackTrace(lines: StackTraceLines): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    this.printStackTrace(pw)
    var sStackTrace = sw.toString() // stack trace as a string
    sw.close()

    when(lines) {
        is StackTraceLines.Until -> {
            // Keeps the first line+1 lines, so Until(2) keeps the exception line plus two frames.
            sStackTrace = sStackTrace.split("\n")
                .take(lines.line + 1)
                .reduce { st, sl ->
                    "$st\n$sl"
                }
        }
        is StackTraceLines.All -> {
            // Nothing to do
        }
    }

    return sStackTrace
}

internal fun String.Companion.randomUUIDv3(): String {
    return UUID.randomUUID().toString()
}

internal fun String.toUUIDv3(): String {
    // Uses a name-based MD5 UUID of the string's UTF-8 bytes, so equal strings always give the
    // same UUID.
    return UUID.nameUUIDFromBytes(this.toByteArray()).toString()
}
