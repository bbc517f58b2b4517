/*
 * Forwards MAX events for interstitial and rewarded ads to the Nefta mediation adapter:
 * impressions, clicks, requests, loads and failures. Each method returns without acting while
 * NeftaSettings.initialized is false, and NeftaSdk.initialize is where that flag is set once a
 * plugin instance exists. Request calls pass the priced insight that NeftaSdk.onLoadPriced stored
 * for the ad unit, or else the bid floor, or else nothing. Load calls also tell NeftaSettings
 * which ad unit loaded.
 */
package adsmanager.network.nefta.max

import adsmanager.core.mediation.max.IMaxExternalMediationReporter
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.adapters.NeftaMediationAdapter
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

class NeftaMaxReporter : IMaxExternalMediationReporter {
  override fun onImpression(maxAd: MaxAd) {
    // Every method has this same guard, so events that arrive before initialization are dropped,
    // not queued.
    if (!NeftaSettings.initialized) {
      return
    }
    NeftaMediationAdapter.OnExternalMediationImpression(maxAd)
  }

  override fun onClick(maxAd: MaxAd) {
    if (!NeftaSettings.initialized) {
      return
    }
    NeftaMediationAdapter.OnExternalMediationClick(maxAd)
  }

  override fun onInterstitialRequest(ad: MaxInterstitialAd, adUnitId: String, bidFloor: Double?) {
    if (!NeftaSettings.initialized) {
      return
    }
    val insights = NeftaSettings.pricedInsights[adUnitId]
    // A stored priced insight takes precedence over the bid floor. With an insight and a floor of
    // 0.5, only the insight is passed. With neither, the request is reported without a price.
    when {
      insights != null -> NeftaMediationAdapter.OnExternalMediationRequest(ad, insights)
      bidFloor != null -> NeftaMediationAdapter.OnExternalMediationRequest(ad, bidFloor)
      else -> NeftaMediationAdapter.OnExternalMediationRequest(ad)
    }
  }

  override fun onInterstitialLoaded(ad: MaxInterstitialAd, adUnitId: String, maxAd: MaxAd) {
    if (!NeftaSettings.initialized) {
      return
    }
    NeftaMediationAdapter.OnExternalMediationRequestLoaded(ad, maxAd)
    // Only successful loads notify NeftaSettings. The failure paths below leave it untouched.
    NeftaSettings.onAdLoaded(adUnitId)
  }

  override fun onInterstitialFailed(ad: MaxInterstitialAd, adUnitId: String, error: MaxError) {
    if (!NeftaSettings.initialized) {
      return
    }
    NeftaMediationAdapter.OnExternalMediationRequestFailed(ad, error)
  }

  override fun onRewardedRequest(ad: MaxRewardedAd, adUnitId: String, bidFloor: Double?) {
    if (!NeftaSettings.initialized) {
      return
    }
    val insights = NeftaSettings.pricedInsights[adUnitId]
    when {
      insights != null -> NeftaMediationAdapter.OnExternalMediationRequest(ad, insights)
      bidFloor != null -> NeftaMediationAdapter.OnExternalMediationRequest(ad, bidFloor)
      else -> NeftaMediationAdapter.OnExternalMediationRequest(ad)
    }
  }

  override fun onRewardedLoaded(ad: MaxRewardedAd, adUnitId: String, maxAd: MaxAd) {
    if (!NeftaSettings.initialized) {
      return
    }
    NeftaMediationAdapter.OnExternalMediationRequestLoaded(ad, maxAd)
    NeftaSettings.onAdLoaded(adUnitId)
  }

  override fun onRewardedFailed(ad: MaxRewardedAd, adUnitId: String, error: MaxError) {
    if (!NeftaSettings.initialized) {
      return
    }
    NeftaMediationAdapter.OnExternalMediationRequestFailed(ad, error)
  }
}
