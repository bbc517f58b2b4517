/*
 * Declares hooks that get the raw AppLovin MAX objects at each step of an interstitial or rewarded
 * load, and on impressions and clicks. Request hooks carry a nullable bid floor. Load and failure
 * hooks carry the same ad object and unit id, plus the MaxAd or the MaxError.
 */
package adsmanager.core.mediation.max

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * ServiceLoader plug-in (META-INF/services/adsmanager.core.mediation.max.IMaxExternalMediationReporter)
 * told about each MAX request, load, failure, impression and click.
 */
interface IMaxExternalMediationReporter {

    fun onImpression(maxAd: MaxAd)

    fun onClick(maxAd: MaxAd)

    fun onInterstitialRequest(ad: MaxInterstitialAd, adUnitId: String, bidFloor: Double?)

    fun onInterstitialLoaded(ad: MaxInterstitialAd, adUnitId: String, maxAd: MaxAd)

    fun onInterstitialFailed(ad: MaxInterstitialAd, adUnitId: String, error: MaxError)

    fun onRewardedRequest(ad: MaxRewardedAd, adUnitId: String, bidFloor: Double?)

    fun onRewardedLoaded(ad: MaxRewardedAd, adUnitId: String, maxAd: MaxAd)

    fun onRewardedFailed(ad: MaxRewardedAd, adUnitId: String, error: MaxError)
}
