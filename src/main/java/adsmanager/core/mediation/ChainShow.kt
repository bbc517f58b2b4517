/*
 * Shows the ads of a chain one position at a time. showCurrentAd picks the ad at the opportunity's
 * current position and passes a listener that refers back to this object. On dismissal,
 * handleDismissOpportunity reports reward and close to the delegate and the optional callbacks.
 * The two flags are volatile, so writes from other threads are seen.
 */
package adsmanager.core.mediation

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.mediation.strategies.ShowPlan

import android.app.Activity

/**
 * Presents the ads of a [ShowPlan.Chain] and reports reward and close for the opportunity.
 */
internal class ChainShow(
    internal val executor: FullScreenShowExecutor,
    internal val plan: ShowPlan.Chain,
    private val activityProvider: () -> Activity,
    internal val opportunity: AdOpportunityParams,
    private val onReward: ((AdOpportunityData) -> Unit)?,
    private val onClosed: ((AdOpportunityData) -> Unit)?,
    internal val onComplete: (AdError?, AdOpportunityParams) -> Unit,
) {
    @Volatile
    var showCompleted = false

    @Volatile
    var forceCloseEnabled = false

    fun showCurrentAd() {
        val c = opportunity
        // The opportunity is prepared for the next impression, and any earlier creative close is
        // cleared, before the ad at currentAdPosition is looked up and shown.
        c.awaitNextAdImpression()
        c.creativeClose = null
        val ad = plan.ads[c.currentAdPosition]
        executor.adsAnalytics.viewAttempt(c.getAdsViewParams(ad.adInfo))
        val activity = activityProvider()
        ad.show(ChainShowAdListener(this, executor, activity, ad), c.placementId, activity)
    }

    // region opportunity helpers

    fun handleDismissOpportunity(info: WildAdInfo) {
        val c = opportunity
        // A rewarded placement that displayed an ad grants the reward before it closes.
        if (c.placementAdType == AdType.REWARDED && c.displayedAdInfos.isNotEmpty()) {
            // applyForceClose runs only on this rewarded path, so other closes leave forceClose at
            // its earlier value.
            applyForceClose()
            executor.adsAnalytics.viewReward(c, info)
            executor.adsDelegate?.adRewarded(c.adOpportunityData)
            onReward?.invoke(c.adOpportunityData)
        }
        executor.adsDelegate?.adClosed(c.adOpportunityData)
        onClosed?.invoke(c.adOpportunityData)
    }

    fun applyForceClose() {
        val c = opportunity
        // forceClose becomes the controller's summary only when forceCloseEnabled is set and a
        // controller exists. Otherwise it is null, which overwrites any earlier value.
        val forceClose = if (forceCloseEnabled)
            executor.forceCloseController?.summary() else null
        c.forceClose = forceClose
    }

    // endregion

    companion object {
        /** The chain is over: later events of its ads are stale, and reward and close are reported. */
        fun onAdFinished(chainShow: ChainShow, info: WildAdInfo) {
            chainShow.showCompleted = true
            chainShow.handleDismissOpportunity(info)
        }
    }
}
