/*
 * Selects whether getStackTrace keeps every line or only a prefix.
 */
package com.brirarix.libs.ads.core.utils

sealed class StackTraceLines {
    object All: StackTraceLines()
    class Until(val line: Int): StackTraceLines()
}
