/*
 * Builds the ad SDK's use cases and wires them to dependencies taken from DeliveryContext. The
 * lazy properties hold the timer, UUID generator, analytics logger, exchange client, app-config
 * cache and connection service. Each is created on first access and then reused by every use case
 * built here. The factory functions instead build a fresh use case on each call: fullscreen
 * displays for interstitial and rewarded ads, banner rotation, provider setup and startup. Lazy
 * values capture whatever DeliveryContext holds when they are first read, so later changes to
 * DeliveryContext do not reach them.
 */
package com.eldatec.libs.ads.core.infrastructure.context

import com.eldatec.libs.ads.core.actions.DisplayBannerAd
import com.eldatec.libs.ads.core.actions.DisplayFullscreenAd
import com.eldatec.libs.ads.core.actions.InitializeProviders
import com.eldatec.libs.ads.core.actions.Start
import com.eldatec.libs.ads.core.domain.DoCacheWaterfallDefinition
import com.eldatec.libs.ads.core.domain.InitializeAppConfig
import com.eldatec.libs.ads.core.domain.InitializeWaterfalls
import com.eldatec.libs.ads.core.domain.InternetConnectionService
import com.eldatec.libs.ads.core.domain.Timer
import com.eldatec.libs.ads.core.domain.UUIDGenerator
import com.eldatec.libs.ads.core.domain.Waterfalls
import com.eldatec.libs.ads.core.domain.analytics.AnalyticsLogger
import com.eldatec.libs.ads.core.domain.auctions.AppConfigs
import com.eldatec.libs.ads.core.domain.auctions.DeviceInfoService
import com.eldatec.libs.ads.core.domain.auctions.EnhancedWaterfallWithAuction
import com.eldatec.libs.ads.core.domain.auctions.InitializeAuctions
import com.eldatec.libs.ads.core.domain.banner.BannerRotationService
import com.eldatec.libs.ads.core.infrastructure.AppConfigCache
import com.eldatec.libs.ads.core.infrastructure.AndroidInternetConnectionService
import com.eldatec.libs.ads.core.infrastructure.DefaultTimer
import com.eldatec.libs.ads.core.infrastructure.DefaultUUIDGenerator
import com.eldatec.libs.ads.core.infrastructure.auction.AndroidDeviceInfoService
import com.eldatec.libs.ads.core.infrastructure.auction.ExchangeClientConfig
import com.eldatec.libs.ads.core.infrastructure.auction.GRPCExchangeService
import com.eldatec.libs.ads.core.infrastructure.providers.ProviderFactory

object DomainFactory {

    /**
     * Initialize use cases
     */
    val initializeAuctions by lazy {
        // Reading this property also creates the shared exchangeService, appConfigCache, timer and
        // doCacheWaterfallDefinition. deviceInfoService() runs only once here, because the whole
        // block is lazy.
        InitializeAuctions(
            deviceInfoService = deviceInfoService(),
            exchangeService = exchangeService,
            appConfigCache = appConfigCache,
            config = DeliveryContext.adsConfig,
            providers = ProviderFactory.getRealTimeBiddingProviders(),
            timer = timer,
            doCacheWaterfallDefinition = doCacheWaterfallDefinition
        )
    }

    /**
     * Only the interstitial and rewarded display use cases below use this instance. It is built
     * from the application context, not DeliveryContext.context.
     */
    private val connectionService: InternetConnectionService by lazy {
        AndroidInternetConnectionService(DeliveryContext.applicationContext)
    }

    /**
     * It uses the same analyticsLogger, uuidGenerator and timer instances as the display use
     * cases.
     */
    val doCacheWaterfallDefinition by lazy {
        DoCacheWaterfallDefinition(analyticsLogger = analyticsLogger, uuidGenerator = uuidGenerator, timer = timer)
    }
    val analyticsLogger by lazy { AnalyticsLogger(DeliveryContext.analytics) }
    internal val uuidGenerator: UUIDGenerator by lazy {
        DefaultUUIDGenerator()
    }
    internal val timer: Timer by lazy {
        DefaultTimer()
    }
    /**
     * Host and port come from parseExchangeHost. For example, "rtb.example:8443" yields host
     * "rtb.example" and port 8443.
     */
    internal val exchangeClientConfig by lazy {
        parseExchangeHost(DeliveryContext.adsConfig.rtbConfig.exchangeHost)
            .run { ExchangeClientConfig(host = first, port = second) }
    }
    internal val exchangeService by lazy { GRPCExchangeService(exchangeClientConfig) }
    /**
     * The one AppConfigs instance is handed to the auctions, app-config, provider and display use
     * cases, so any state it keeps is shared among them.
     */
    internal val appConfigCache: AppConfigs by lazy { AppConfigCache() }
    /**
     * Unlike the lazy values, each call returns a new AndroidDeviceInfoService.
     */
    internal fun deviceInfoService(): DeviceInfoService {
        return AndroidDeviceInfoService(DeliveryContext.context)
    }

    /**
     * A new instance is built per call, and only start() uses it.
     */
    private fun initializeAppConfig(): InitializeAppConfig {
        return InitializeAppConfig(
            exchangeService = exchangeService, appConfigCache = appConfigCache, config = DeliveryContext.adsConfig
        )
    }

    private fun initializeWaterfalls(): InitializeWaterfalls {
        return InitializeWaterfalls(
            cacheableWaterfalls = Waterfalls.cacheableWaterfalls()
        )
    }


    /**
     * The result comes from splitting DeliveryContext.adsConfig.rtbConfig.exchangeHost on ':'. For
     * "a:9000:x" the three parts give ("a", 9000) and the third is dropped. For "a" or an empty
     * string there is one part, so the defaults are returned.
     */
    internal fun parseExchangeHost(exchangeHost: String): Pair<String, Int> {
        var host = "exchange.ads.example"
        var port = "443"

        // The configured value only replaces the defaults when it has both a host and a port
        val parts = DeliveryContext.adsConfig.rtbConfig.exchangeHost.split(":").toTypedArray()
        if (parts.size >= 2) {
            host = parts[0]
            port = parts[1]
        }

        // A port that is not a decimal integer, such as "abc", makes toInt throw
        // NumberFormatException, and that failure reaches whoever first reads
        // exchangeClientConfig.
        return Pair(host, port.toInt())
    }

    /**
     * Each call builds a new DisplayBannerAd on the shared dependencies. The nullable wait is
     * passed through to BannerRotationService unchanged.
     */
    fun initializeBannerRotationService(bannersReloadWait: Float?): BannerRotationService {
        return BannerRotationService(
            displayBannerAd = DisplayBannerAd(
                waterfall = Waterfalls.bannersWaterfall,
                analyticsLogger = analyticsLogger,
                uuidGenerator = uuidGenerator,
                timer = timer,
                exchangeService = exchangeService,
                config = DeliveryContext.adsConfig,
                appConfigCache = appConfigCache
            ),
            reloadWaitSeconds = bannersReloadWait
        )
    }


    /**
     * The listeners, context and GDPR manager are read from DeliveryContext at the time of the
     * call, not cached.
     */
    fun initializeProviders(): InitializeProviders {
        return InitializeProviders(
            providers = ProviderFactory.getProviders(),
            videoAdListener = DeliveryContext.videoAdListener,
            interstitialListener = DeliveryContext.interstitialListener,
            bannerListener = DeliveryContext.bannerListener,
            context = DeliveryContext.context,
            gdprManager = DeliveryContext.gdprManager,
            appConfigs = appConfigCache
        )
    }

    /**
     * The same interstitialAuction is used twice: wrapped inside the enhanced waterfall and passed
     * as the separate auction argument. The fallback waterfall is a distinct Waterfalls entry.
     */
    fun showInterstitialAd(): DisplayFullscreenAd {
        return DisplayFullscreenAd(
            waterfall = EnhancedWaterfallWithAuction(
                waterfall = Waterfalls.interstitialWaterfall, auction = Waterfalls.interstitialAuction
            ),
            fallbackWaterfall = Waterfalls.fallbackInterstitialWaterfall,
            auction = Waterfalls.interstitialAuction,
            analyticsLogger = analyticsLogger,
            uuidGenerator = uuidGenerator,
            timer = timer,
            exchangeService = exchangeService,
            config = DeliveryContext.adsConfig,
            appConfigs = appConfigCache,
            internetConnectionService = connectionService,
            showListener = DeliveryContext.interstitialListener
        )
    }

    /**
     * This mirrors showInterstitialAd but uses the rewarded waterfall, the rewarded auction and
     * the video listener.
     */
    fun showVideoAd(): DisplayFullscreenAd {
        return DisplayFullscreenAd(
            waterfall = EnhancedWaterfallWithAuction(
                waterfall = Waterfalls.rewardedWaterfall, auction = Waterfalls.rewardedVideoAuction
            ),
            fallbackWaterfall = Waterfalls.fallbackRewardedWaterfall,
            auction = Waterfalls.rewardedVideoAuction,
            analyticsLogger = analyticsLogger,
            uuidGenerator = uuidGenerator,
            timer = timer,
            exchangeService = exchangeService,
            config = DeliveryContext.adsConfig,
            appConfigs = appConfigCache,
            internetConnectionService = connectionService,
            showListener = DeliveryContext.videoAdListener
        )
    }

    /**
     * initializeAuctions is the shared lazy instance, while the other three initializers are built
     * fresh on every call.
     */
    fun start(): Start {
        return Start(
            initializeWaterfalls = initializeWaterfalls(),
            initializeAuctions = initializeAuctions,
            initializeAppConfig = initializeAppConfig(),
            initializeProviders = initializeProviders()
        )
    }


}
