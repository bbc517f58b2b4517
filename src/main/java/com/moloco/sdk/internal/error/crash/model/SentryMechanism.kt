/*
 * Serializable mechanism record holding a type string and a handled flag, both required.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.Serializable

@Serializable
internal class SentryMechanism(
    val type: String,
    val handled: Boolean
)
