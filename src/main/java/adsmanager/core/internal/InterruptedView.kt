package adsmanager.core.internal

import kotlinx.serialization.Serializable

/**
 * The currently open view, stored so it can be read back after the process is gone.
 */
@Serializable
data class InterruptedView(
    val viewParams: Map<String, String>,
    val runtimeId: String,
    val viewStartMs: Long,
    val signal: String = "FOREGROUND",
    /** Timestamp at which foreground was lost, or null when none was observed. */
    val leftForegroundMs: Long? = null,
)
