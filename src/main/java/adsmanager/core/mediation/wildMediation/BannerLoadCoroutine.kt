package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import adsmanager.core.api.BannerSize
import kotlinx.coroutines.delay

internal suspend fun WildBannerAd.loadBanner() {
    // Simulate load delay if configured
    if (config.shouldDelayLoadWithFallback()) {
        // The delay runs before the failure check, so configured failures also wait.
        delay(config.loadDelayMsWithFallback())
    }

    // Check if should fail to load
    if (config.shouldFailLoadWithFallback()) {
        isLoaded = false
        listener.onAdLoadFailed(
            AdError.FailedToLoad("Should fail to load"),
        )
        return
    }

    // Success - set loaded state
    isLoaded = true

    // A fresh adId is generated on every successful load, including refresh-triggered loads.
    adId = generateMockAdId()

    val adInfo = config.wildAdInfo

    this.adInfo = adInfo

    // onAdLoaded fires before the show delay, so a show failure still follows a loaded event.
    listener.onAdLoaded(adInfo)

    // Simulate show delay if configured
    if (config.shouldDelayShowWithFallback()) {
        delay(config.showDelayMsWithFallback())
    }

    // Check if should fail to show
    if (config.shouldFailShowWithFallback()) {
        listener.onAdDisplayFailed(
            adInfo,
                AdError.AdPresentationFailed("Test mediation configured to fail banner show")
        )
        // Returns before initBanner and auto-refresh, so a show failure starts no refresh.
        return
    }

    initBanner(BannerSize.BANNER)

    // Auto-refresh starts only while autoRefreshScope is null.
    if (this.autoRefreshScope == null) {
        resumeAutoRefresh()
    }
    listener.onAdDisplayed(adInfo)
}
