/*
 * Wraps another Analytics, adding a trackingId chosen by the event's adType from the AdsConfig
 * networks and an sdkVersion to each event before logging it and passing it on.
 */
package com.eldatec.libs.tfgads

import android.util.Log
import com.eldatec.libs.ads.core.delivery.AdsConfig
import com.eldatec.libs.ads.core.domain.Analytics
import com.eldatec.libs.ads.core.utils.StringUtils

class AnalyticsDecorator(private val analytics: Analytics, private val remoteConfig: AdsConfig) : Analytics {

    /**
     * Only the main networks are used; an adType other than these three gets the literal
     * "unknown".
     */
    private fun getTrackingIdFor(adType: String) = when (adType) {
        "banner" -> remoteConfig.networks.bannersTrackingId
        "interstitial" -> remoteConfig.networks.interstitialsTrackingId
        "rewardedVideo" -> remoteConfig.networks.videosTrackingId
        else -> "unknown"
    }

    override fun sendEvent(eventName: String, eventParams: Map<String, Any>) {
        // Works on a copy, so the caller's map is never changed.
        val immutableParams = eventParams.toMutableMap()
        if (eventParams.containsKey("adType")) {
            // For example, adType "banner" sets bannersTrackingId, replacing any trackingId the
            // caller sent.
            immutableParams["trackingId"] = getTrackingIdFor(eventParams["adType"].toString())
        }
        // Always set, overriding any caller value.
        immutableParams["sdkVersion"] = "4.2.13"
        Log.d("AnalyticsDecorator", "\n" +
                "Event Name: $eventName \n" +
                "params: ${StringUtils.print(immutableParams)}")
        analytics.sendEvent(eventName, immutableParams.toMap())
    }
}
