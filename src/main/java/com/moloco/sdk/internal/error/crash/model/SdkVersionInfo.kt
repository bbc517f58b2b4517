/*
 * Serializable SDK name and version; only the version has no default.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.Serializable

@Serializable
internal class SdkVersionInfo(
    val name: String = "moloco.sentry.android",
    val version: String
)
