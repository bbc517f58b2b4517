/*
 * Serializable operating-system details; every field but name defaults to null.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class OsContext(
    val name: String = "Android",
    val version: String? = null,
    val build: String? = null,
    @SerialName("api_level")
    val apiLevel: Int? = null
)
