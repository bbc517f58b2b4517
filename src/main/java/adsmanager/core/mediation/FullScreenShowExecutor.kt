/*
 * Shows a resolved show plan and turns each ad's listener events into analytics events, host
 * delegate calls and the caller's callbacks. A single-ad plan is run by showSingle through an
 * anonymous listener whose local flags hold the state of that one show. A chain plan is handed to
 * ChainShow behind an underlay. The underlay's open callback starts the chain, and its close
 * callback ends a chain that has not completed. The force-close controller is shared by both
 * paths: it gets its config when an ad is displayed and is cancelled on close or on failure.
 */
package adsmanager.core.mediation

import adsmanager.core.talnetix.ITalneTixMonitor
import adsmanager.core.talnetix.NoOpTalneTixMonitor
import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.forceclose.ForceCloseController
import adsmanager.core.mediation.strategies.ShowPlan
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.content.Context

/**
 * Runs a resolved show plan: shows the ads, forwards their [IWildFullScreenAdListener] events to the
 * analytics reporter, the host delegate and the show callbacks, and drives the underlay of a chain
 * and the force-close overlay.
 *
 * @param underlayController Underlay opened behind a chain of ads.
 * @param forceCloseController Force-close overlay; when `null` no overlay is armed.
 * @param determineFullscreenAdActivity Returns the activity showing the full-screen ad; it is finished on force close.
 * @param talneTix Ad quality monitor; [NoOpTalneTixMonitor] by default.
 */

internal class FullScreenShowExecutor (
    private val context: Context,
    @Volatile internal var adsConfig: WildAdsConfig,
    val adsAnalytics: IAnalyticsReporter,
    val adsDelegate: IAdsDelegate?,
    val underlayController: IAdUnderlayController = AdUnderlayController(),
    val forceCloseController: ForceCloseController? = null,
    val determineFullscreenAdActivity: () -> Activity? = { null },
    val talneTix: ITalneTixMonitor = NoOpTalneTixMonitor
) {

    // adsConfig is volatile, so a new config is seen by later reads on any thread; both paths read
    // it only when an ad is displayed.
    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        adsConfig = newConfig
    }

    /**
     * AppHarbr blocked the ad before display.
     */
    internal fun reportBlockedBeforeDisplay(
        block: CreativeBlock,
        ad: IWildFullScreenAd,
        adInfo: WildAdInfo?,
        adOpportunity: AdOpportunityParams
    ) {
        // Reports the block through reportCreativeBlock, then logs it with the placement id.
        reportCreativeBlock(block, ad, adInfo, adOpportunity)
        WildLogger.log(
            "[Show] ad blocked by appharbr before display ${showLogTypes(ad, adInfo, adOpportunity)}"
                    + " placement=${adOpportunity.placementId}", LogLevel.INFO
        )
    }

    internal fun reportCreativeBlock(
        block: CreativeBlock,
        ad: IWildFullScreenAd,
        adInfo: WildAdInfo?,
        adOpportunity: AdOpportunityParams
    ) {
        // The ad type and unit id come from the ad object, not from adInfo, so the report still
        // has them when adInfo is null.
        adsAnalytics.creativeBlocked(
            block = block,
            mediation = adOpportunity.mediationId,
            adType = ad.adType,
            adUnitId = ad.adUnitConfig.adUnitId,
            adInfo = adInfo,
            opportunity = adOpportunity
        )
    }

    // Uses the reported type from adInfo when present, otherwise the ad's own type. For an
    // interstitial reported in a REWARDED placement the result is "ad_type=INTERSTITIAL
    // placement_ad_type=REWARDED"; when both types match, only the ad_type part is returned.
    internal fun showLogTypes(
        ad: IWildFullScreenAd, adInfo: WildAdInfo?,
        adOpportunity: AdOpportunityParams
    ): String {
        var showLogTypestr = ""
        val currentAdType: AdType = adInfo?.reportedAdType ?: ad.adType
        if (currentAdType != adOpportunity.placementAdType) {
            showLogTypestr = "ad_type=" + currentAdType + " placement_ad_type=" + adOpportunity.placementAdType
        } else {
            showLogTypestr = "ad_type=" + currentAdType
        }
        return showLogTypestr!!
    }

    fun show(
        plan: ShowPlan,
        determinePresentingActivity: () -> Activity,
        adOpportunity: AdOpportunityParams,
        onAdRewarded: ((AdOpportunityData) -> Unit)?,
        onAdClosed: ((AdOpportunityData) -> Unit)?,
        onAdDisplayed: (AdError?, AdOpportunityParams) -> Unit
    ) {
        when (plan) {
            is ShowPlan.Single -> showSingle(
                plan.ad, determinePresentingActivity, adOpportunity,
                onAdRewarded, onAdClosed, onAdDisplayed,
            )

            is ShowPlan.Chain -> {
                // One ChainShow object holds the whole chain. It is shown only through the
                // underlay's open callback, passed as the third argument below.
                val controllerCb = ChainShow(
                    this, plan, determinePresentingActivity, adOpportunity,
                    onAdRewarded, onAdClosed,
                    onAdDisplayed,
                )
                adOpportunity.totalAdsToBeShown = plan.ads.size
                this.underlayController.open(
                    context,
                    plan.secondsToSkip,
                    { controllerCb.showCurrentAd() },
                    {
                        // The underlay's close button ends a chain that did not finish by itself.
                        if (!controllerCb.showCompleted) {
                            forceCloseController?.cancel()
                            underlayController.close()
                            val shown = adOpportunity.displayedAdInfos.lastOrNull()
                            if (shown != null) {
                                ChainShow.onAdFinished(controllerCb, shown)
                            } else {
                                controllerCb.showCompleted = true
                                onAdDisplayed.invoke(AdError.AdPresentationFailed("underlay closed before display"), adOpportunity)
                            }
                        }
                    }
                )
            }
        }
    }

    // A single ad always counts as one ad to be shown. The three flags are locals of this call, so
    // every show starts with fresh state that only its own listener can change.
    private fun showSingle(
        adToShow: IWildFullScreenAd,
        determinePresentingActivity: () -> Activity,
        adOpportunity: AdOpportunityParams,
        onAdRewarded: ((AdOpportunityData) -> Unit)?,
        onAdClosed: ((AdOpportunityData) -> Unit)?,
        onAdDisplayed: (AdError?, AdOpportunityParams) -> Unit
    ) {
        adsAnalytics.viewAttempt(adOpportunity.getAdsViewParams(adToShow.adInfo))
        adOpportunity.totalAdsToBeShown = 1

        // rewardGranted makes the reward fire at most once. armedThisShow tells snapshotForceClose
        // whether the overlay was armed. closeAlreadyReported makes the close report fire at most
        // once and stops display-stage block handling after a close.
        var rewardGranted = false
        var armedThisShow = false
        var closeAlreadyReported = false

        // Resolved once, before the ad is shown, and passed both to the ad and to talneTix
        // monitoring.
        val shownFrom = determinePresentingActivity.invoke()


        adToShow.show(object : IWildFullScreenAdListener {

            override fun onAdLoaded(adInfo: WildAdInfo) {}

            override fun onAdClicked(adInfo: WildAdInfo) {
                adsAnalytics.viewClick(adOpportunity, adInfo)
                adsDelegate?.adClicked(adOpportunity.adOpportunityData)
            }

            override fun onAdClosed(adInfo: WildAdInfo) {
                reportClose(
                    adInfo
                )
            }

            // A display failure reports the error to onAdDisplayed and does not go through
            // reportClose, so no close or success event is sent.
            override fun onAdDisplayFailed(error: AdError, adInfo: WildAdInfo) {
                forceCloseController?.cancel()
                adsAnalytics.viewFail(error, adOpportunity, adInfo)
                onAdDisplayed.invoke(error, adOpportunity)
            }

            // The show callback runs before the overlay is set up, and the impression is recorded
            // before anything reads displayedAdInfos.
            override fun onAdDisplayed(adInfo: WildAdInfo, paidImpressionPending: Boolean) {
                adOpportunity.recordAdImpression(adInfo)
                ImpressionSessionTracker.countSessionView(adInfo.reportedAdType)
                if (paidImpressionPending) {
                    adsAnalytics.viewDisplay(adOpportunity, adInfo)
                } else {
                    adsAnalytics.viewStart(adOpportunity, adInfo)
                }
                ImpressionSessionTracker.recordImpression(ImpressionSessionTracker.clock.nowMs(), adInfo.reportedAdType, adOpportunity.adOpportunityData.impressionStrategy)
                adsDelegate?.adDisplayed(adOpportunity.adOpportunityData)
                adsDelegate?.adImpression(adInfo, adOpportunity.placementId)
                talneTix.monitorFullScreenAd(adInfo, adOpportunity, shownFrom, adToShow.displayedAd())
                onAdDisplayed.invoke(null, adOpportunity)
                setupForceCloseOverlay(adInfo)
            }

            override fun onAdImpressionPaid(adInfo: WildAdInfo) {
                adsAnalytics.viewStart(adOpportunity, adInfo)
            }

            // Only rewarded placements pass the reward on; grantReward ignores repeated calls.
            override fun onAdRewarded(adInfo: WildAdInfo) {

                if (adOpportunity.placementAdType == AdType.REWARDED) {
                    grantReward(adInfo)
                }
            }

            override fun onCreativeBlocked(block: CreativeBlock, adInfo: WildAdInfo?) {
                when (block.stage) {
                    CreativeBlockStage.SHOW ->
                        reportBlockedBeforeDisplay(block, adToShow, adInfo, adOpportunity)

                    // Skipped once a close was reported. In a rewarded placement with a displayed
                    // ad, the reward is granted with the callback's adInfo or, when that is null,
                    // with the first displayed ad. The log then shows whether a reward is now
                    // granted.
                    CreativeBlockStage.DISPLAY -> {
                        if (!closeAlreadyReported) {
                            reportCreativeBlock(block, adToShow, adInfo, adOpportunity)
                            adOpportunity.creativeClose = block.incident.cause
                            val displayedAdInfo =
                                adOpportunity.displayedAdInfos.firstOrNull()
                            if (adOpportunity.placementAdType == AdType.REWARDED && displayedAdInfo != null) {
                                grantReward(adInfo ?: displayedAdInfo)
                            }
                            WildLogger.log(
                                "[Show] appharbr closed the ad on screen cause=${block.incident.cause} " +
                                        "${showLogTypes(adToShow, adInfo, adOpportunity)} reward_granted=$rewardGranted",
                                LogLevel.INFO
                            )
                        }
                    }

                    CreativeBlockStage.LOAD, CreativeBlockStage.CACHED -> {}
                }
            }

            // The snapshot is taken before viewReward, so the reward event carries the force-close
            // summary of this show.
            private fun grantReward(adInfo: WildAdInfo) {
                if (!rewardGranted) {
                    rewardGranted = true
                    snapshotForceClose()
                    adsAnalytics.viewReward(adOpportunity, adInfo)
                    adsDelegate?.adRewarded(adOpportunity.adOpportunityData)
                    onAdRewarded?.invoke(adOpportunity.adOpportunityData)
                }
            }

            // Guards against a second report when both the ad's close event and the force-close
            // callback arrive. The position is set to 1, not incremented, since a single show has
            // one ad. An interstitial in a rewarded placement grants the reward before adClosed
            // and onAdClosed run, so the caller sees the reward first.
            private fun reportClose(adInfo: WildAdInfo) {
                if (!closeAlreadyReported) {
                    closeAlreadyReported = true
                    adOpportunity.currentAdPosition = 1
                    snapshotForceClose()
                    adsAnalytics.viewClose(adOpportunity, adInfo)
                    adsAnalytics.viewOpportunitySuccess(adOpportunity)
                    talneTix.recordAdClosed(adInfo.adUnitId, null)
                    if (adOpportunity.placementAdType == AdType.REWARDED &&
                        adInfo.adType == AdType.INTERSTITIAL
                    ) {
                        // An interstitial shown in a rewarded placement grants the reward on close
                        grantReward(adInfo)
                    }
                    adsDelegate?.adClosed(adOpportunity.adOpportunityData)
                    onAdClosed?.invoke(adOpportunity.adOpportunityData)
                    // The ad is closed: tear down the force-close overlay
                    forceCloseController?.cancel()
                }
            }

            // Does nothing without a controller. Otherwise it always applies the placement's allow
            // flag and delay, and arms the overlay only when the ad's network is allowed;
            // armedThisShow is set before arming.
            private fun setupForceCloseOverlay(adInfo: WildAdInfo) {
                val controller = forceCloseController ?: return
                val placementConfig = adsConfig.getFullscreenSpecificConfig(
                    adOpportunity.placementId,
                    adOpportunity.placementAdType
                )

                val forceCloseAllowed = placementConfig.isForceCloseAllowed(adInfo.adNetwork)
                controller.applyConfig(forceCloseAllowed, placementConfig.forceCloseDelaySeconds)
                if (!forceCloseAllowed) return

                armedThisShow = true
                controller.arm(
                    determineFullscreenAdActivity,
                    {
                        // The reward is granted before reportClose, so on a forced close of a
                        // rewarded placement the reward callbacks come before the close callbacks.
                        if (adOpportunity.placementAdType == AdType.REWARDED) {
                            grantReward(adInfo)
                        }
                        reportClose(adInfo)
                        runCatching { determineFullscreenAdActivity()?.finish() }
                    }
                )
            }


            /**
             * Stores the force-close summary on the opportunity when the overlay was armed for this show,
             * otherwise clears it.
             */
            private fun snapshotForceClose() {
                // Called from both grantReward and reportClose, so the summary stored at close
                // replaces the one stored when the reward was granted.
                val forceClose = if (armedThisShow) {

                    forceCloseController?.summary()
                } else {
                    null
                }
                adOpportunity.forceClose =
                    forceClose
            }
        }, adOpportunity.placementId, shownFrom)
    }

}
