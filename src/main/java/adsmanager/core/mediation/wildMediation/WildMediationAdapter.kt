/*
 * Simulates a mediation SDK for testing: it initializes with optional delay and forced failure,
 * and builds full-screen and banner ad wrappers from the configured ad units. initialize() runs
 * internalInitialize() through ReliableExecutor with a retry predicate. internalInitialize()
 * reports the start to analytics, then checks memory, waits the configured delay and may force a
 * failure, and reports either failure or success. Each factory method pairs one WildAdUnitConfig
 * with a fresh ad object and the shared activity.
 */
package adsmanager.core.mediation.wildMediation

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.configuration.WildMediationConfig
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.ReliableExecutor
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildMediationAdapter
import android.app.Activity
import kotlinx.coroutines.delay

internal class WildMediationAdapter(
    private val adsConfig: WildAdsConfig,
    private val memoryMonitor: IMemoryMonitor,
    private val adsAnalytics: IAnalyticsReporter,
    private val activity: Activity,
) : IWildMediationAdapter {

    override val id: MediationId = MediationId.TEST_MEDIATION
    override val version: String = "1.0.0-test"

    /**
     * When adsConfig has no test mediation section, WildMediationConfig.DEFAULT is used, so the
     * rest of the class always reads a non-null config.
     */
    private val config: WildMediationConfig = adsConfig.testMediationConfig ?: WildMediationConfig.DEFAULT

    override suspend fun initialize() {
        // The retry predicate accepts only the two error types that internalInitialize throws
        // itself; any other exception does not match it.
        ReliableExecutor.execute(
            name = "Mediation",
            block = { internalInitialize() },
            shouldRetry = { error, _ ->
                error is AdError.FailedToInitializeMediation || error is AdError.MemoryLimitReached
            },
        )
    }

    suspend fun internalInitialize() {
        adsAnalytics.mediationInitializationStart(id.toString(), version)
        // The start time is taken before the memory check and the delay, so the reported fail or
        // success timing includes any configured init delay.
        val startTime = System.currentTimeMillis()

        if (memoryMonitor.isMemoryLimitInitReached()) {
            val error = AdError.MemoryLimitReached()
            adsAnalytics.mediationInitializationFail(id.toString(), version, startTime, error)
            throw error
        }

        // Apply initialization delay if configured
        if (config.shouldDelayInitWithFallback()) {
            delay(config.initDelayMsWithFallback())
        }

        // Check for forced failure
        if (config.shouldFailInitWithFallback()) {
            val error = AdError.FailedToInitializeMediation("Test mediation configured to fail initialization")
            adsAnalytics.mediationInitializationFail(id.toString(), version, startTime, error)
            throw error
        }

        adsAnalytics.mediationInitializationSuccess(id.toString(), version, startTime)
    }

    override fun createBannerAd(): IWildBannerAd? {
        // Only the first banner unit in the map's iteration order is used; an empty map yields
        // null rather than an exception.
        val bannerConfig = config.bannerAdUnitsWithFallback().values.firstOrNull() ?: return null
        return WildBannerAdapter(bannerConfig.adUnitId, bannerConfig, activity)
    }

    override fun createInterstitialAd(adUnitId: String): IWildFullScreenAd {
        // adUnitId must be a key of the interstitial unit map, otherwise the non-null assertion
        // throws NullPointerException.
        val defaultConfig = config.interstitialAdUnitsWithFallback()[adUnitId]!!
        return WildInterstitialAdapter(AdUnitConfig(defaultConfig.adUnitId), defaultConfig, WildInterstitialAd(defaultConfig), activity)
    }

    override fun createInterstitialAds(): List<IWildFullScreenAd> {
        // Builds one adapter per configured unit, each with its own WildInterstitialAd; an empty
        // unit map yields an empty list.
        return config.interstitialAdUnitsWithFallback().values.map { WildInterstitialAdapter(AdUnitConfig(it.adUnitId), it, WildInterstitialAd(it), activity) }.toList()
    }

    override fun createRewardedAd(adUnitId: String): IWildFullScreenAd {
        val defaultConfig = config.rewardedAdUnitsWithFallback()[adUnitId]!!
        return WildRewardedAdapter(AdUnitConfig(defaultConfig.adUnitId), defaultConfig, WildRewardedAd(defaultConfig), activity)
    }

    override fun createRewardedAds(): List<IWildFullScreenAd> {
        return config.rewardedAdUnitsWithFallback().values.map { WildRewardedAdapter(AdUnitConfig(it.adUnitId), it, WildRewardedAd(it), activity) }.toList()
    }
}
