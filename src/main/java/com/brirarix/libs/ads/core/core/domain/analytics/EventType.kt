/*
 * Names the analytics events. AnalyticsLogger sends longName, not the enum name, to each sink as
 * the event name.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

enum class EventType(val longName: String) {
    cacheRoutineStart("ads:cache-routine-start"),
    cacheRoutineFinished("ads:cache-routine-finished"),
    cacheRoutineError("ads:cache-routine-error"),
    cacheRequest("ads:cache-request"),
    cacheSuccess("ads:cache-success"),
    cacheFail("ads:cache-fail"),
    /**
     * Some long names do not follow the enum name: cacheTimeout is sent as ads:timeout and
     * viewCompleted as ads:cview.
     */
    cacheTimeout("ads:timeout"),
    viewStart("ads:view-start"),
    viewClose("ads:view-close"),
    viewRequest("ads:view-request"),
    viewError("ads:view-error"),
    viewClick("ads:view-click"),
    viewCompleted("ads:cview"),
    auctionRequest("ads:auction-request"),
    exchangeLatency("ads:exchange-latency"),
    exchangeDisabled("ads:exchange-disabled"),
    /**
     * The rewarded outcomes use the view-reward and view-no-reward names rather than a video
     * prefix.
     */
    videoRewarded("ads:view-reward"),
    videoNotRewarded("ads:view-no-reward"),
    viewOpportunity("ads:view-opportunity"),
    missedOpportunity("ads:missed-opportunity"),
    displayFailed("ads:display-failed"),
    bidRequest("ads:bid-request"),
    bidLatency("ads:bid-latency"),
    cadsRequest("ads:cads-request"),
    cadsLatency("ads:cads-latency"),
    exception("ads:exception");

}
