/*
 * Enumerates the categories a log entry can carry. Logger.remoteLog reads a LogType from a
 * payload's "type" entry and sends the constant's name. The constructor string is not kept as a
 * property, so only the name is ever used.
 */
package com.brirarix.libs.ads.core.core.infrastructure.log

enum class LogType(type: String) {
    BID_EXPIRED("bid_expired"),
    CADS("cads"),
    DISPLAY("display"),
    EXCHANGE("exchange"),
    SETUP("setup"),
    CACHE("cache"),
    INITIALIZATION("initialization"),
    POLICY("policy"),
    ANALYTICS("analytics"),
    DEVICE_INFO_SERVICE("deviceInfoService"),
    AD_NET("adNet"),
    ONE_TIME_AD("oneTimeAd"),
    GAME("game"),
    CONTROLLER("controller"),
    CACHE_ERROR("cache_error"),
    CADS_ERROR("cads_error"),
    DEVICE_ERROR("device_error"),
    DISPLAY_ERROR("display_error"),
    EXCHANGE_ERROR("exchange_error"),
    INITIALIZE_ERROR("initialize_error"),
    UNHANDLED_ERROR("unhandled_error"),
    ANALYTICS_ERROR("analytics_error"),
    /**
     * Used by remoteLog when a payload has no "type" entry or the entry is not a LogType.
     */
    UNKNOWN("unknown")
}
