package adsmanager.core.mediation

import adsmanager.core.api.AdError

/**
 * Events of one banner ad unit, including those of the floored request that runs beside the main
 * view (the `onFloored*` events; adapters without floored requests never send them).
 */
interface IWildBannerAdListener {

    fun onAdLoaded(adInfo: WildAdInfo)

    fun onAdLoadFailed(error: AdError)

    fun onAdDisplayed(adInfo: WildAdInfo, paidImpressionPending: Boolean = false)

    fun onAdDisplayFailed(error: AdError, adInfo: WildAdInfo)

    fun onAdClicked(adInfo: WildAdInfo)

    fun onCreativeBlocked(block: CreativeBlock) {}

    fun onFlooredAdLoaded(adInfo: WildAdInfo) {}

    fun onFlooredAdDisplayed(adInfo: WildAdInfo) {}

    fun onFlooredAdLoadFailed(error: AdError, bidFloor: Double) {}

    fun onFlooredCreativeBlocked(block: CreativeBlock) {}
}
