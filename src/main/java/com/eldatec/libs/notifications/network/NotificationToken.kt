package com.eldatec.libs.notifications.network

/**
 * Body of a push-token registration.
 */
data class NotificationToken(
    val token: String?,
    val versionCode: Long,
    val userId: String?,
    val tags: List<String>,
    val language: String,
    val region: String,
    val utcOffset: String,
    val versionName: String?,
    val installId: String
)
