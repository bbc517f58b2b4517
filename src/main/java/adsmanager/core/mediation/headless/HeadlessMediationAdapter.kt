/*
 * Simulates a mediation network from a test configuration read once at construction. initialize
 * reports its start to analytics, waits and fails only if the config says so, then reports failure
 * or success with the same start time. Banner creation uses only the first configured banner unit.
 * Interstitial and rewarded creation look up a unit config by id and wrap it in an adapter that
 * shares this class's coroutine scope. The list builders make one ad per configured unit.
 */
package adsmanager.core.mediation.headless

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.api.BannerFormat
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.configuration.WildMediationConfig
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.mediation.MediationLoadCapabilities
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

/**
 * A headless mediation adapter for test purposes.
 */
internal class HeadlessMediationAdapter(
    private val adsConfig: WildAdsConfig,
    private val memoryMonitor: IMemoryMonitor,
    private val adsAnalytics: IAnalyticsReporter,
    private val context: Context,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) : IWildMediationAdapter {

    override val id = MediationId.HEADLESS

    override val version: String = "1.0.0-test"

    /**
     * Reads the interface default on each access; nothing here changes it.
     */
    override val loadCapabilities: MediationLoadCapabilities
        get() = super.loadCapabilities

    /**
     * Test configuration that controls the behavior of the mock adapter.
     * Falls back to WildMediationConfig.DEFAULT when the ads config has none.
     */
    private val config = adsConfig.testMediationConfig ?: WildMediationConfig.DEFAULT

    override suspend fun initialize() {
        adsAnalytics.mediationInitializationStart(id.toString(), version)
        // Taken before the optional delay, so the timing passed to analytics includes that wait.
        val t0 = System.currentTimeMillis()
        if (config.shouldDelayInitWithFallback()) {
            delay(config.initDelayMsWithFallback())
        }
        if (config.shouldFailInitWithFallback()) {
            // The same error is reported and then thrown, so the caller's initialize fails only
            // after analytics has logged the failure.
            val error = AdError.FailedToInitializeMediation("Test mediation configured to fail initialization")
            adsAnalytics.mediationInitializationFail(id.toString(), version, t0, error)
            throw error
        }
        adsAnalytics.mediationInitializationSuccess(id.toString(), version, t0)
    }

    override fun createBannerAd(): IWildBannerAd? {
        // With several banner units only the first in map iteration order is used; an empty map
        // yields null and no banner.
        val unitConfig = config.bannerAdUnitsWithFallback().values.firstOrNull() ?: return null
        return HeadlessBannerAdapter(
            adUnitId = unitConfig.adUnitId,
            config = unitConfig,
            context = context,
            scope = scope
        )
    }

    /**
     * The id, format and adaptive flag are ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun createBannerAd(
        adUnitId: String,
        format: BannerFormat?,
        adaptive: Boolean
    ): IWildBannerAd? {
        // The headless adapter hosts a single banner unit
        return createBannerAd()
    }

    override fun createInterstitialAd(adUnitId: String): IWildFullScreenAd {
        // Throws NullPointerException when the id is not a configured key. The new AdUnitConfig
        // takes its id from the unit config, not from the argument.
        val unitConfig = config.interstitialAdUnitsWithFallback()[adUnitId]!!
        return HeadlessInterstitialAdapter(
            adUnitConfig = AdUnitConfig(adUnitId = unitConfig.adUnitId),
            config = unitConfig,
            scope = scope
        )
    }

    override fun createInterstitialAds(): List<IWildFullScreenAd> {
        val units = config.interstitialAdUnitsWithFallback()
        // The map value is unused because createInterstitialAd looks it up again by key, which
        // always succeeds here.
        return units.map { (unitId, _) ->
            createInterstitialAd(unitId)
        }
    }

    override fun createRewardedAd(adUnitId: String): IWildFullScreenAd {
        // Same lookup rule as createInterstitialAd: an unknown id throws.
        val unitConfig = config.rewardedAdUnitsWithFallback()[adUnitId]!!
        return HeadlessRewardedAdapter(
            adUnitConfig = AdUnitConfig(adUnitId = unitConfig.adUnitId),
            config = unitConfig,
            scope = scope
        )
    }

    override fun createRewardedAds(): List<IWildFullScreenAd> {
        val units = config.rewardedAdUnitsWithFallback()
        return units.map { (unitId, _) ->
            createRewardedAd(unitId)
        }
    }

    override fun getHostedBannerAdUnitIds(): List<String> {
        // Picks the same first unit as createBannerAd, so the hosted id matches the banner it
        // creates.
        val firstConfig = config.bannerAdUnitsWithFallback().values.firstOrNull()
        val id = firstConfig?.adUnitId
        return if (id != null) listOf(id) else emptyList()
    }

    override fun onConfigurationChanged(config: WildAdsConfig) {
        // The config argument is not stored, so the test config read at construction stays in use.
        super.onConfigurationChanged(config)
    }

    override fun onConsentChanged() {
        super.onConsentChanged()
    }

    override fun trackAppEvent(eventName: String, eventProperties: Map<String, String>) {
        super.trackAppEvent(eventName, eventProperties)
    }
}
