package com.eldatec.libs.notifications.events

import analytics.AnalyticsEvent
import analytics.NotificationSource
import java.util.Date

class NotificationDismissed(
    private var id: String,
    private var title: String,
    private var body: String,
    private var source: NotificationSource,
    private var dismissedDate: Date,
    private var campaignID: String
) : AnalyticsEvent {
    /**
     * The map is rebuilt on every read, and keys keep insertion order. The date is written as
     * Date.time in whole seconds, converted to a string.
     */
    override val parameters: LinkedHashMap<String, String>
        get() = linkedMapOf(
            "id" to id,
            "title" to title,
            "body" to body,
            "source" to source.toString(),
            "dismissed_time_seconds_since_epoch" to (dismissedDate.time / 1000).toString(),
            "campaign_id" to campaignID
        )
}
