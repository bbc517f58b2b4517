/*
 * Carries one crash report's JSON body, reporting URL, app version, attempt count and first and
 * last seen timestamps.
 */
package com.moloco.sdk.internal.error.crash.model

internal class CrashEventInfo(
    val timestamp: Long,
    val eventId: String,
    val reportJson: String,
    val crashAppVersion: String,
    val reportingUrl: String,
    val attemptCount: Int,
    val firstSeenTime: Long,
    val lastSeenTime: Long
)
