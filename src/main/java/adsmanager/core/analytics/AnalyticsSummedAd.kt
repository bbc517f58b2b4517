/*
 * Captures a full-screen ad's revenue, network, readiness, ad unit and eCPM multiplier, all as
 * strings.
 */
package adsmanager.core.analytics

import adsmanager.core.mediation.IWildFullScreenAd

data class AnalyticsSummedAd(
    val revenue: String,
    val adNetworkName: String,
    val isReady: String,
    val adUnitId: String,
    val ecpmMultiplier: String = "1.0"
) {

    /**
     * Without ad info, revenue falls back to "0.0" and the network name to the literal text
     * "null".
     */
    constructor(ad: IWildFullScreenAd, ecpmMultiplier: Double = 1.0) : this(
            revenue = ad.adInfo?.revenue?.toString() ?: "0.0",
            adNetworkName = ad.adInfo?.adNetworkName ?: "null",
            isReady = ad.isReady.toString(),
            adUnitId = ad.adUnitConfig.adUnitId,
            ecpmMultiplier = ecpmMultiplier.toString()
        )
}
