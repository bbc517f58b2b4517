package com.brirarix.libs.ads.core.domain.events

/**
 * Result of a completed execution of a Waterfall.
 */
sealed class WaterfallExecutionResult {

    /**
     * Waterfall filled an available adapters
     */
    data class Filled(val adsCached: Int) : WaterfallExecutionResult() {
        override fun toNotificationEventType(): NotificationEventType = NotificationEventType.ready
        override fun adsCached(): Int = adsCached
        /**
         * The result() strings are tracking values, so changing them changes what analytics
         * receives.
         */
        override fun result(): String = "filled"
    }

    /**
     * Waterfall partially filled an available adapter
     */
    data class PartiallyFilled(val adsCached: Int) : WaterfallExecutionResult() {
        /**
         * Maps to ready like Filled, so listeners see no difference. Only result() and the class
         * tell a partial fill apart.
         */
        override fun toNotificationEventType(): NotificationEventType = NotificationEventType.ready
        override fun adsCached(): Int = adsCached
        override fun result(): String = "partially_filled"
    }

    /**
     * Waterfall couldn't fill any available adapter
     */
    object NotFilled : WaterfallExecutionResult() {
        override fun toNotificationEventType(): NotificationEventType = NotificationEventType.notReady
        /**
         * Always zero, since nothing was filled.
         */
        override fun adsCached(): Int = 0
        override fun result(): String = "not_filled"
    }

    /**
     * Event to notify to external listeners
     */
    abstract fun toNotificationEventType(): NotificationEventType

    /**
     * Number of successfully cached ads on Waterfall
     */
    abstract fun adsCached(): Int

    /**
     * Convenience result intended for tracking
     */
    abstract fun result(): String
}
