/*
 * Maps whether an ad got filled to a notification event type and a bidding reason. A filled ad
 * becomes ready with an empty reason, and an unfilled one becomes notReady with NO_BID.
 */
package com.brirarix.libs.ads.core.domain.events

/**
 * Refers to the ad filled information
 */
enum class RoutineExecutionResult(val result: String) {
    filled("filled") {
        override fun toNotificationEventType(): NotificationEventType =
            NotificationEventType.ready

        override fun toBiddingReason(): String = ""
    },
    notFilled("not_filled") {
        override fun toNotificationEventType(): NotificationEventType =
            NotificationEventType.notReady

        override fun toBiddingReason(): String = NO_BID
    };

    abstract fun toNotificationEventType(): NotificationEventType

    abstract fun toBiddingReason(): String
}
