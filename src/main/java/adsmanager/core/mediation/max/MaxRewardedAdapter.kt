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
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * Rewarded-ad adapter. Extends the shared [MaxFullScreenAdAdapter];
 * this class only holds the rewarded-specific SDK calls.
 *
 * @param delayedRunner overridable, defaults to [MainThreadDelayedRunner].
 */
class MaxRewardedAdapter(
    override val adUnitConfig: AdUnitConfig,
    val ad: MaxRewardedAd,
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
    adType = AdType.REWARDED,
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
     * Unlike the interstitial adapter, no last ceiling is stored, because this `ad` is never
     * replaced.
     */
    private val bidCeilingParameter = MaxBidCeilingParameter()

    init {
        attach()
        // Suppress MAX's internal retries up-front when the config says so.
        if (adUnitConfig.disableMaxAutoRetries) disableAutoRetries()
    }

    /**
     * Registers this adapter as listener, revenue listener and
     * (when enabled) expiration listener on the SDK ad.
     */
    private fun attach() {
        ad.setListener(this)
        ad.setRevenueListener(this)
        // `setExpirationListener` is only wired when the caller opted in.
        if (observeExpiredAdReload) {
            ad.setExpirationListener(this)
        }
        // `ad` is a val, so the watched instance and the one whose listener gets swapped are
        // always the same.
        watchBeforeFirstLoad(ad, MaxRewardedAdListener::class.java) { ad.setListener(it) }
    }

    /** See [MaxBidCeilingParameter]. */
    override fun setBidCeiling(bidCeiling: Double?) {
        bidCeilingParameter.push(bidCeiling) { key, value -> ad.setExtraParameter(key, value) }
    }

    /**
     * Ready only when the SDK reports ready and adInfo has been recorded. maxHoldsAd checks the
     * SDK alone.
     */
    override fun isSdkAdReady() = ad.isReady && adInfo != null
    override fun loadInternal() {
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

    /** Re-attaches the listeners to the existing SDK ad. */
    override fun replaceAdObject() {
        // The same SDK object is kept, so the extras already set on it stay. Only the listeners
        // are registered again.
        attach()
    }

    override fun reportFailed(reporter: IMaxExternalMediationReporter, error: MaxError) = reporter.onRewardedFailed(ad, adUnitConfig.adUnitId, error)
    override fun reportLoaded(reporter: IMaxExternalMediationReporter, maxAd: MaxAd) = reporter.onRewardedLoaded(ad, adUnitConfig.adUnitId, maxAd)
    override fun reportRequest(reporter: IMaxExternalMediationReporter, bidFloor: Double?) = reporter.onRewardedRequest(ad, adUnitConfig.adUnitId, bidFloor)

    override fun showInternal(placementId: String, activity: Activity) {
        ad.showAd(placementId, activity)
    }

    /**
     * Also sets the floor on the ad's extras and disables MAX's auto retries.
     */
    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) {
        // Base bookkeeping runs first; any explicit floor then also turns off MAX auto retries.
        super.setBidFloor(ecpmBase, bidFloor)
        ad.setExtraParameter("jC7Fp", MaxMediationAdapter.floorParameterValue(bidFloor))
        disableAutoRetries()
    }
}
