/*
 * Declares what callers use to have shown ads watched: banners with their view, full screen ads
 * with the activity they were shown from, and closes by ad unit id. The displayed ad object and
 * the activity may be null, and so may the view passed to recordAdClosed.
 */
package adsmanager.core.talnetix

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.BannerViewOpportunity
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo
import android.app.Activity
import android.view.View

/**
 * Watches shown ads for TalneTix: [TalneTixWrapper] monitors them, [NoOpTalneTixMonitor] ignores them.
 */
internal interface ITalneTixMonitor {
    fun onConfigurationChanged(newConfig: WildAdsConfig)

    fun onMediationStarting()

    fun monitorBanner(adInfo: WildAdInfo, opportunity: BannerViewOpportunity, bannerView: View, displayedAd: Any?)

    fun monitorFullScreenAd(adInfo: WildAdInfo, adOpportunity: AdOpportunityParams, shownFrom: Activity?, displayedAd: Any?)

    fun recordAdClosed(adUnitId: String, bannerView: View?)

    fun setIdentity(projectId: String, environment: String)
}
