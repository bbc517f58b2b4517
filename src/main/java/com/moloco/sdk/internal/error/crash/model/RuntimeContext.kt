/*
 * Serializable runtime details; name defaults to ART, version to null.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.Serializable

@Serializable
internal class RuntimeContext(
    val name: String = "ART",
    val version: String? = null
)
