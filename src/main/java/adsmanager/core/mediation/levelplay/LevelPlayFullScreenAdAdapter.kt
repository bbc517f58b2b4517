/*
 * Base adapter for LevelPlay interstitial and rewarded ads. Subclasses supply loadInternal and
 * showInternal, and LevelPlay reports back through the listener methods here. load suspends the
 * caller on a stored continuation until onAdLoaded or onAdLoadFailed resumes it. The latest ad
 * info is kept for revenue. Show-time callbacks go to two listeners: a long-lived global one and
 * one that lasts for a single show. isBeingShown and the show listener are reset when the ad
 * closes or fails to display.
 */
package adsmanager.core.mediation.levelplay

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildFullScreenAdListener
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.utils.AdResult

import android.app.Activity

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class LevelPlayFullScreenAdAdapter(
    override val adUnitConfig: AdUnitConfig,
    override val adType: AdType,
) : IWildFullScreenAd, LevelPlayRewardedAdListener, LevelPlayInterstitialAdListener {

    /**
     * Cleared at each resume, so a later load callback cannot resume the same continuation
     * twice, which would throw.
     */
    var loadContinuation: Continuation<AdResult<WildAdInfo>>? = null

    /**
     * Written by onAdLoaded and onAdInfoChanged; it stays null until the first successful load.
     */
    final override var adInfo: WildAdInfo? = null
        private set
    /**
     * Reads 0.0 before any ad has loaded.
     */
    override val revenue: Double
        get() = adInfo?.revenue ?: 0.0

    /**
     * A new load replaces any stored continuation, so a caller still waiting from an earlier load
     * is never resumed.
     */
    override suspend fun load(): AdResult<WildAdInfo> = suspendCoroutine { continuation ->
        loadContinuation = continuation
        // Runs after the continuation is stored, so a callback that arrives at once still finds
        // it.
        loadInternal()
    }

    abstract fun loadInternal()

    /** A load is in flight while its continuation waits. */
    override val isLoading: Boolean get() = loadContinuation != null

    /** Set by [show]; cleared when the ad closes or fails to display. */
    override var isBeingShown: Boolean = false

    /** LevelPlay prices its own auction: no floor is passed to it. */
    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) = Unit

    /**
     * Kept across shows until removeListener clears it.
     */
    var globalListener: IWildFullScreenAdListener? = null
    /**
     * Lasts only for one show; it is cleared on close or display failure.
     */
    var showListener: IWildFullScreenAdListener? = null

    /**
     * Rewards are not forwarded by this base class.
     */
    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) = Unit

    override fun removeListener() {
        globalListener = null
    }

    override fun setListener(listener: IWildFullScreenAdListener) {
        globalListener = listener
    }

    override fun show(listener: IWildFullScreenAdListener, placementId: String, activity: Activity) {
        showListener = listener
        // Set before showInternal, so a callback raised during the call sees the ad as shown.
        isBeingShown = true
        showInternal(placementId)
    }

    abstract fun showInternal(placementId: String)

    override fun onAdClicked(lpAdInfo: LevelPlayAdInfo) {
        // A separate WildAdInfo is built for each listener.
        globalListener?.onAdClicked(lpAdInfo.getWildAdInfo(adType))
        showListener?.onAdClicked(lpAdInfo.getWildAdInfo(adType))
    }

    override fun onAdClosed(lpAdInfo: LevelPlayAdInfo) {
        globalListener?.onAdClosed(lpAdInfo.getWildAdInfo(adType))
        showListener?.onAdClosed(lpAdInfo.getWildAdInfo(adType))
        // Cleared after both listeners are told, so the show's own listener still receives the
        // close.
        showListener = null
        isBeingShown = false
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, lpAdInfo: LevelPlayAdInfo) {
        globalListener?.onAdDisplayFailed(
            AdError.AdPresentationFailed(error.errorMessage),
            lpAdInfo.getWildAdInfo(adType)
        )
        showListener?.onAdDisplayFailed(
            AdError.AdPresentationFailed(error.errorMessage),
            lpAdInfo.getWildAdInfo(adType)
        )
        showListener = null
        isBeingShown = false
    }

    override fun onAdDisplayed(lpAdInfo: LevelPlayAdInfo) {
        globalListener?.onAdDisplayed(lpAdInfo.getWildAdInfo(adType), false)
        showListener?.onAdDisplayed(lpAdInfo.getWildAdInfo(adType), false)
    }

    override fun onAdInfoChanged(lpAdInfo: LevelPlayAdInfo) {
        // Updates revenue data only; it does not touch a pending load.
        this.adInfo = lpAdInfo.getWildAdInfo(adType)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        val resultFailed = AdResult.failure<WildAdInfo>(AdError.FailedToLoad(error.errorMessage))
        // With no load pending, the failure is dropped.
        loadContinuation?.resume(resultFailed)
        loadContinuation = null
    }

    override fun onAdLoaded(lpAdInfo: LevelPlayAdInfo) {
        // Stored before resuming, so the resumed caller reads the new adInfo and revenue.
        val adInfo = lpAdInfo.getWildAdInfo(adType)
        this.adInfo = adInfo
        val resultSuccess = AdResult.success<WildAdInfo>(adInfo)
        // Cleared before resuming, so a load started by the resumed caller keeps its own
        // continuation.
        val continuation = loadContinuation
        loadContinuation = null
        continuation?.resume(resultSuccess)
    }
}
