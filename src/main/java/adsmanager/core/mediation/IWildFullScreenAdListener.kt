/*
 * Declares the callbacks a full screen ad sends over its life. onCreativeBlocked and
 * onExpiredAdReloaded have empty default bodies, so implementers need not override them.
 */
package adsmanager.core.mediation

import adsmanager.core.api.AdError

/**
 * Events of one full screen ad, from load to close.
 */
interface IWildFullScreenAdListener {

    fun onAdLoaded(adInfo: WildAdInfo)

    fun onAdDisplayed(adInfo: WildAdInfo, paidImpressionPending: Boolean)

    fun onAdImpressionPaid(adInfo: WildAdInfo)

    fun onAdDisplayFailed(error: AdError, adInfo: WildAdInfo)

    fun onAdClicked(adInfo: WildAdInfo)

    fun onAdRewarded(adInfo: WildAdInfo)

    fun onAdClosed(adInfo: WildAdInfo)

    fun onCreativeBlocked(block: CreativeBlock, adInfo: WildAdInfo?) {}

    fun onExpiredAdReloaded(reload: ExpiredAdReload) {}
}
