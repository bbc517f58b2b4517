/*
 * Analytics event reporting a notification permission status; since permissions is never
 * reassigned, its value is always "[]".
 */
package com.eldatec.libs.notifications.events

import analytics.AnalyticsEvent
import analytics.PermissionStatus

class NotificationPermissionStatus(private var status: PermissionStatus) :
    AnalyticsEvent {
    private var permissions = listOf<String>()
    override val parameters: LinkedHashMap<String, String>
        get() = linkedMapOf(
            "status" to status.toString(),
            "permissions" to permissions.toString()
        )
}
