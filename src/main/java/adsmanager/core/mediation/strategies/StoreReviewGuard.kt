package adsmanager.core.mediation.strategies

import adsmanager.core.configuration.StoreReviewGuardConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo

/**
 * Holds back the behaviors named in [StoreReviewGuardConfig] (swaps, back-to-back ads) while the
 * guard is armed. An enabled guard starts armed; the first full-screen ad cached opens it;
 * [rearm] arms it again. A disabled guard blocks nothing.
 */
internal class StoreReviewGuard(adsConfig: WildAdsConfig) {

    @Volatile private var config: StoreReviewGuardConfig = adsConfig.storeReviewGuardConfig
    @Volatile private var opened = false

    val isOpen: Boolean get() = !config.enabled || opened

    fun blocksBackToBackAds(): Boolean = !isOpen && config.backToBackAds

    fun blocksSwapFromIntToRv(): Boolean = !isOpen && config.swapFromIntToRv

    fun blocksSwapFromRvToInt(): Boolean = !isOpen && config.swapFromRvToInt

    fun onFullScreenAdCached(adInfo: WildAdInfo) {
        opened = true
    }

    fun rearm() {
        opened = false
    }

    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        config = newConfig.storeReviewGuardConfig
    }
}
