package com.eldatec.libs.notifications.events

import analytics.AnalyticsEvent
import analytics.NotificationSource
import java.util.Date

class NotificationAccepted(
    private var id: String,
    private var title: String,
    private var body: String,
    private var source: NotificationSource,
    private var acceptedDate: Date,
    private var campaignID: String
) : AnalyticsEvent {
    /**
     * The map is rebuilt on every read, and keys keep insertion order. The date is written as
     * whole seconds since the epoch (Date.time divided by 1000) converted to a string.
     */
    override val parameters: LinkedHashMap<String, String>
        get() = linkedMapOf(
            "id" to id,
            "title" to title,
            "body" to body,
            "source" to source.toString(),
            "accept_time_seconds_since_epoch" to (acceptedDate.time / 1000).toString(),
            "campaign_id" to campaignID
        )
}
