package adsmanager.core.analytics

import adsmanager.core.mediation.WildAdInfo

/**
 * One SDK analytics event: its name and parameters as sent through the platform wrapper.
 */
interface IAnalyticsEvent {
    val name: String
    val parameters: Map<String, String>
}

/** A cache event, carrying the parameters every cache event shares. */
interface IAdsCacheEvent : IAnalyticsEvent {
    val common: AdsCommonParams
}

/** A view event, carrying the parameters every view event shares and the ad shown, if any. */
interface IAdsViewEvent : IAnalyticsEvent {
    val common: AdsViewParams
    val adInfo: WildAdInfo?
}
