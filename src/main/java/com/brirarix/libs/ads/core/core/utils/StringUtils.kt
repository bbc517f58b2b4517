/*
 * Renders a string-keyed map as readable multi-line text.
 */
package com.brirarix.libs.ads.core.core.utils

object StringUtils {

    fun Map<String, Any>.print(): String {
        val builder = StringBuilder("")
        for (s in keys) {
            // Each entry begins with a newline, so an empty map yields no text.
            builder.append("\n $s = ${this.get(s)} ")
        }
        return builder.toString()
    }
}
