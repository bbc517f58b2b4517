/*
 * Decorates an IWildFullScreenAd so that loading, readiness, listener wiring and bid settings all
 * pass straight to the wrapped instance, while show reports a failure through the caller's
 * listener instead. Callers therefore see an ad that loads and becomes ready like the inner one,
 * then fails at presentation. The only state held here is the wrapped reference.
 */
package adsmanager.core.mediation

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.utils.AdResult
import android.app.Activity

/**
 * Wraps a real ad and delegates everything to it, except that every show
 * fails with [AdError.AdPresentationFailed], emulating an SDK show error
 * on a loaded ad. The wrapped ad's show is never called.
 */
internal class ForcedDisplayFailureAd(private val ad: IWildFullScreenAd) : IWildFullScreenAd {

    override val revenue: Double get() = ad.revenue
    override val adInfo: WildAdInfo? get() = ad.adInfo
    override val isReady: Boolean get() = ad.isReady
    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) = ad.setBidFloor(ecpmBase, bidFloor)
    override fun setBidCeiling(bidCeiling: Double?) = ad.setBidCeiling(bidCeiling)
    override fun setProviderBidFloor(bidFloor: Double?) = ad.setProviderBidFloor(bidFloor)
    override fun setListener(listener: IWildFullScreenAdListener) = ad.setListener(listener)
    override fun removeListener() = ad.removeListener()
    override val adType: AdType get() = ad.adType
    override val adUnitConfig: AdUnitConfig get() = ad.adUnitConfig
    /**
     * Writes go to the wrapped ad, so a flag set through this wrapper is visible to anyone holding
     * the inner instance.
     */
    override var isBeingShown: Boolean
        get() = ad.isBeingShown
        set(value) { ad.isBeingShown = value }
    override fun simulateCreativeClose(closeGuardDelayMs: Long, claim: () -> Boolean): Boolean =
        ad.simulateCreativeClose(closeGuardDelayMs, claim)
    override fun displayedAd(): Any? = ad.displayedAd()
    override val lastLoadError: AdError? get() = ad.lastLoadError

    override fun simulateExpiredReload(fails: Boolean): Boolean =
        ad.simulateExpiredReload(fails)

    override val isLoading: Boolean get() = ad.isLoading
    override val canLoad: Boolean get() = ad.canLoad
    override val autoRetriesDisabled: Boolean get() = ad.autoRetriesDisabled
    override val currentBidFloor: Double? get() = ad.currentBidFloor
    override val b2bLoadDisabled: Boolean get() = ad.b2bLoadDisabled
    override val lastApsBidOutcome: ApsBidOutcome? get() = ad.lastApsBidOutcome
    override fun isOnScreen(): Boolean = ad.isOnScreen()

    override val lastCreativeBlock: CreativeBlock? get() = ad.lastCreativeBlock
    override val lastCreativeAnalysis: String? get() = ad.lastCreativeAnalysis

    override fun show(listener: IWildFullScreenAdListener, placementId: String, activity: Activity) {
        // The inner ad may have no adInfo, so a minimal WildAdInfo is built from the unit id and
        // ad type to give the listener non-null info.
        val info = ad.adInfo ?: WildAdInfo(adUnitId = ad.adUnitConfig.adUnitId, adType = ad.adType)
        // The failure callback fires synchronously, before show returns.
        listener.onAdDisplayFailed(
            AdError.AdPresentationFailed("debug-forced display failure"),
            info
        )
    }

    /**
     * Load is delegated, so isReady reflects a real load and the forced failure appears only at
     * show time.
     */
    override suspend fun load(): AdResult<WildAdInfo> = ad.load()
}
