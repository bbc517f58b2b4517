package com.eldatec.libs.notifications.events

import analytics.AnalyticsEvent
import analytics.NotificationSource
import java.util.Date

class NotificationReceived(
    private var id: String,
    private var title: String,
    private var body: String,
    private var source: NotificationSource,
    private var receivedDate: Date,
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
            "receive_time_seconds_since_epoch" to (receivedDate.time / 1000).toString(),
            "campaign_id" to campaignID
        )
}
