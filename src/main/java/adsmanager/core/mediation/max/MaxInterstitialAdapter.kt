/*
 * Wraps one MAX interstitial SDK ad so the shared full-screen base adapter can drive it. The base
 * calls the load, show, readiness and reporter hooks, and each one is forwarded to the SDK object
 * held in `ad` at that moment. That object can be swapped: replaceAdObject destroys it, builds a
 * new one and applies the listeners, retry suppression, bid floor and bid ceiling to it again. The
 * bid ceiling is kept in a field so that it survives the swap, and the floor is read back from the
 * base's currentlyLoadingBidFloor.
 */
package adsmanager.core.mediation.max

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.ImpressionTriggerConfig
import adsmanager.core.internal.DelayedRunner
import adsmanager.core.internal.MainThreadDelayedRunner
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.mediation.aps.ApsController
import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import kotlin.jvm.Volatile

/**
 * Interstitial adapter. Mirrors [MaxRewardedAdapter]'s shape — it
 * extends the shared [MaxFullScreenAdAdapter]. This class only holds
 * the interstitial-specific SDK calls.
 *
 * Owns the [MaxInterstitialAd] lifecycle: [replaceAdObject] can
 * substitute it.
 */
class MaxInterstitialAdapter(
    override val adUnitConfig: AdUnitConfig,
    ad: MaxInterstitialAd,
    val activity: Activity,
    apsController: ApsController? = null,
    impressionTriggerConfig: ImpressionTriggerConfig,
    delayedRunner: DelayedRunner = MainThreadDelayedRunner,
    observeExpiredAdReload: Boolean = false,
    handleExpiredAdReload: Boolean = false,
    useMaxShowState: Boolean = true,
    externalReporters: List<IMaxExternalMediationReporter> = emptyList(),
    creativeGuard: ICreativeGuard? = null,
) : MaxFullScreenAdAdapter(
    adUnitConfig = adUnitConfig,
    adType = AdType.INTERSTITIAL,
    apsController = apsController,
    impressionTriggerConfig = impressionTriggerConfig,
    delayedRunner = delayedRunner,
    observeExpiredAdReload = observeExpiredAdReload,
    handleExpiredAdReload = handleExpiredAdReload,
    useMaxShowState = useMaxShowState,
    externalReporters = externalReporters,
    creativeGuard = creativeGuard,
) {

    /**
     * The currently-live MAX interstitial ad. Swapped by
     * [replaceAdObject], hence `@Volatile` for visibility.
     */
    @Volatile
    var ad: MaxInterstitialAd = ad
        /**
         * Only replaceAdObject reassigns it, so callers can read the live ad but never swap it
         * themselves.
         */
        private set

    /** Last requested bid ceiling, re-pushed after [replaceAdObject]. */
    private var bidCeiling: Double? = null

    /** See [MaxBidCeilingParameter]. */
    private val bidCeilingParameter = MaxBidCeilingParameter()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so `ad` and
     * bidCeilingParameter are already set when attach runs here.
     */
    init {
        attach()
        if (adUnitConfig.disableMaxAutoRetries) disableAutoRetries()
    }

    private fun attach() {
        // A local copy makes the setter lambda below keep targeting this exact SDK object, even
        // after a later swap changes `ad`.
        val adRef0 = ad
        adRef0.setListener(this)
        adRef0.setRevenueListener(this)
        if (observeExpiredAdReload) {
            adRef0.setExpirationListener(this)
        }
        watchBeforeFirstLoad(adRef0, MaxAdListener::class.java) { adRef0.setListener(it) }
    }

    /**
     * Readiness comes from the SDK's isReady alone, with no extra adInfo check.
     */
    override fun isSdkAdReady() = ad.isReady
    override fun loadInternal() {
        // Both lambdas read `ad` only when invoked, so the extras and loadAd reach the same
        // current object.
        loadWithApsPreBid({ key, value -> ad.setLocalExtraParameter(key, value) }, { ad.loadAd() })
    }

    override fun maxHoldsAd() = ad.isReady
    override fun maxIsShowing() = ad.isShowing

    override fun pushBidFloor(value: String?) {
        ad.setExtraParameter("jC7Fp", value)
    }

    override fun pushStopRetries() {
        ad.setExtraParameter("disable_auto_retries", "true")
    }

    /**
     * Calls `destroy()` on the old SDK ad, creates a fresh
     * `MaxInterstitialAd` via the `(adUnitId, activity)` ctor and
     * re-applies listeners, retry suppression, bid floor and bid ceiling.
     */
    override fun replaceAdObject() {
        // The old object must be destroyed here, because once `ad` is reassigned nothing else
        // holds a reference to it.
        ad.destroy()
        ad = MaxInterstitialAd(adUnitConfig.adUnitId, activity)
        attach()
        // A fresh ad has none of the earlier extras, so retry suppression is pushed again only if
        // the adapter had already disabled retries.
        if (autoRetriesDisabled) pushStopRetries()
        // With no floor currently loading (null), no floor extra is set on the new ad.
        currentlyLoadingBidFloor?.let { ad.setExtraParameter("jC7Fp", MaxMediationAdapter.floorParameterValue(it)) }
        // The ceiling helper's state is cleared because the new ad carries no ceiling yet, then
        // the stored value is pushed again.
        bidCeilingParameter.reset()
        bidCeilingParameter.push(bidCeiling) { key, value -> ad.setExtraParameter(key, value) }
    }

    /**
     * Reporters receive the ad object held at call time, which may differ from the one that
     * started the request.
     */
    override fun reportFailed(reporter: IMaxExternalMediationReporter, error: MaxError) =
        reporter.onInterstitialFailed(ad, adUnitConfig.adUnitId, error)
    override fun reportLoaded(reporter: IMaxExternalMediationReporter, maxAd: MaxAd) =
        reporter.onInterstitialLoaded(ad, adUnitConfig.adUnitId, maxAd)
    override fun reportRequest(reporter: IMaxExternalMediationReporter, bidFloor: Double?) =
        reporter.onInterstitialRequest(ad, adUnitConfig.adUnitId, bidFloor)

    /** See [MaxBidCeilingParameter]. */
    override fun setBidCeiling(bidCeiling: Double?) {
        // The ceiling is stored before it is pushed so that replaceAdObject can apply it again
        // later.
        this.bidCeiling = bidCeiling
        bidCeilingParameter.push(bidCeiling) { key, value -> ad.setExtraParameter(key, value) }
    }

    /** Also sets the floor on the ad's extras and disables MAX's auto retries. */
    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) {
        // The base records the floor first, then the extra uses the same formatting that
        // replaceAdObject applies, and auto retries are turned off.
        super.setBidFloor(ecpmBase, bidFloor)
        ad.setExtraParameter("jC7Fp", MaxMediationAdapter.floorParameterValue(bidFloor))
        disableAutoRetries()
    }

    override fun showInternal(placementId: String, activity: Activity) {
        ad.showAd(placementId, activity)
    }

}
