/*
 * Holds a named notification event with its AnalyticsEvent and an insertion-ordered parameter map
 * that starts empty.
 */
package com.eldatec.libs.notifications

import analytics.AnalyticsEvent
import java.util.LinkedHashMap

class NotificationEvent(val name: String, val analyticsEvent: AnalyticsEvent) {

    val params: MutableMap<String, String>

    override fun toString(): String {
        return "NotificationEvent[" +
                "name='" + name +
                ", params=" + params +
                ']'.toString()
    }

    init {
        this.params = LinkedHashMap()
    }

}
