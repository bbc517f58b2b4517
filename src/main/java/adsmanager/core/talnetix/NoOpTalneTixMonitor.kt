/*
 * Implements the monitor contract with empty bodies, so callers can hold a monitor and call it in
 * any order without null checks when ad-quality monitoring is not in use. Every call returns at
 * once and nothing is stored.
 */
package adsmanager.core.talnetix

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.BannerViewOpportunity
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo
import android.app.Activity
import android.view.View

/**
 * A drop-in [ITalneTixMonitor] that performs no monitoring and ignores configuration.
 */
internal object NoOpTalneTixMonitor : ITalneTixMonitor {

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {}

    override fun onMediationStarting() {}

    /**
     * The banner view and displayed ad are neither inspected nor kept, so no reference to them
     * outlives the call.
     */
    override fun monitorBanner(
        adInfo: WildAdInfo,
        opportunity: BannerViewOpportunity,
        bannerView: View,
        displayedAd: Any?,
    ) {}

    override fun monitorFullScreenAd(
        adInfo: WildAdInfo,
        adOpportunity: AdOpportunityParams,
        shownFrom: Activity?,
        displayedAd: Any?,
    ) {}

    override fun recordAdClosed(adUnitId: String, bannerView: View?) {}

    override fun setIdentity(projectId: String, environment: String) {}
}
