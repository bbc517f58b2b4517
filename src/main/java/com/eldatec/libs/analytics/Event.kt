/*
 * Analytics event with a name, string parameters and a unique flag, all defaulted.
 */
package com.eldatec.libs.analytics

data class Event(
    val name: String = "null",
    val params: Map<String, String> = emptyMap(),
    val unique: Boolean = false
)
