/*
 * Fetches the ads configuration over HTTP and turns the loosely typed server response into the
 * domain AdsConfig, filling a default wherever a field is missing. getAdsConfiguration builds the
 * request, calls the client, and checks that the response carries both adsEnabled and
 * adsDisabledReasons before converting it. It retries on timeouts and HTTP exceptions, and it
 * reports request, latency and config-received events on the EventBus. isLatest runs a fresh fetch
 * and compares the result with a given config. The private converters below it map raw strings to
 * enums and raw DTOs to domain objects, and they drop entries that lack required ids.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.Gson
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.Orientation
import com.brirarix.libs.ads.core.domain.configuration.AdColonyConfig
import com.brirarix.libs.ads.core.domain.configuration.AdMobConfig
import com.brirarix.libs.ads.core.domain.configuration.AdPlacement
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.configuration.AdsProvider
import com.brirarix.libs.ads.core.domain.configuration.AdsProviderTestMode
import com.brirarix.libs.ads.core.domain.configuration.AdsProvidersConfigs
import com.brirarix.libs.ads.core.domain.configuration.AdsStatus
import com.brirarix.libs.ads.core.domain.configuration.AmazonConfig
import com.brirarix.libs.ads.core.domain.configuration.AmazonSlotsConfig
import com.brirarix.libs.ads.core.domain.configuration.AppLovinConfig
import com.brirarix.libs.ads.core.domain.configuration.AppLovinMediationConfig
import com.brirarix.libs.ads.core.domain.configuration.BannersConfig
import com.brirarix.libs.ads.core.domain.configuration.ChartboostConfig
import com.brirarix.libs.ads.core.domain.configuration.ConfigChangedResponse
import com.brirarix.libs.ads.core.domain.configuration.ConfigChangedResponseAdsDisabled
import com.brirarix.libs.ads.core.domain.configuration.ConfigChangedResponseConfigChanged
import com.brirarix.libs.ads.core.domain.configuration.ConfigChangedResponseError
import com.brirarix.libs.ads.core.domain.configuration.ConfigChangedResponseNoChanges
import com.brirarix.libs.ads.core.domain.configuration.ConfigurationService
import com.brirarix.libs.ads.core.domain.configuration.CrosspromoConfiguration
import com.brirarix.libs.ads.core.domain.configuration.FacebookConfig
import com.brirarix.libs.ads.core.domain.configuration.FyberConfig
import com.brirarix.libs.ads.core.domain.configuration.GamePlacement
import com.brirarix.libs.ads.core.domain.configuration.GetAdsConfigurationResponse
import com.brirarix.libs.ads.core.domain.configuration.GetAdsConfigurationResponseFail
import com.brirarix.libs.ads.core.domain.configuration.GetAdsConfigurationResponseSuccess
import com.brirarix.libs.ads.core.domain.configuration.HyprMXConfig
import com.brirarix.libs.ads.core.domain.configuration.InMobiConfig
import com.brirarix.libs.ads.core.domain.configuration.InterstitialsConfig
import com.brirarix.libs.ads.core.domain.configuration.IronSourceConfig
import com.brirarix.libs.ads.core.domain.configuration.LogLevel
import com.brirarix.libs.ads.core.domain.configuration.LoggingConfiguration
import com.brirarix.libs.ads.core.domain.configuration.MaioConfig
import com.brirarix.libs.ads.core.domain.configuration.MediaTypes
import com.brirarix.libs.ads.core.domain.configuration.MintegralConfig
import com.brirarix.libs.ads.core.domain.configuration.MyTargetConfig
import com.brirarix.libs.ads.core.domain.configuration.NativesConfig
import com.brirarix.libs.ads.core.domain.configuration.OguryConfig
import com.brirarix.libs.ads.core.domain.configuration.OpeningOneTimeAd
import com.brirarix.libs.ads.core.domain.configuration.Platform
import com.brirarix.libs.ads.core.domain.configuration.ProviderInitialization
import com.brirarix.libs.ads.core.domain.configuration.RealTimeBiddingConfiguration
import com.brirarix.libs.ads.core.domain.configuration.RenderConfiguration
import com.brirarix.libs.ads.core.domain.configuration.RewardedVideosConfig
import com.brirarix.libs.ads.core.domain.configuration.RtbAdProvider
import com.brirarix.libs.ads.core.domain.configuration.SdkMode
import com.brirarix.libs.ads.core.domain.configuration.Segment
import com.brirarix.libs.ads.core.domain.configuration.Segments
import com.brirarix.libs.ads.core.domain.configuration.SmaatoConfig
import com.brirarix.libs.ads.core.domain.configuration.TapjoyConfig
import com.brirarix.libs.ads.core.domain.configuration.TikTokConfig
import com.brirarix.libs.ads.core.domain.configuration.UnityAdsConfig
import com.brirarix.libs.ads.core.domain.configuration.VungleConfig
import com.brirarix.libs.ads.core.domain.configuration.WaterfallConfiguration
import com.brirarix.libs.ads.core.domain.configuration.WaterfallConfigurationEntry
import com.brirarix.libs.ads.core.domain.configuration.WaterfallsConfiguration
import com.brirarix.libs.ads.core.domain.configuration.YandexConfig
import com.brirarix.libs.ads.core.domain.events.CadsConfigReceivedEvent
import com.brirarix.libs.ads.core.domain.events.CadsLatencyFailedEvent
import com.brirarix.libs.ads.core.domain.events.CadsLatencySuccessEvent
import com.brirarix.libs.ads.core.domain.events.CadsRequestEvent
import com.brirarix.libs.ads.core.domain.events.EventBus
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.Single

import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * Every collaborator comes in through the constructor. The only state kept between calls is the
 * logger, and getAdsConfiguration keeps its retry counter and stopwatch local to each call.
 */
internal class HTTPConfigurationService(
    private val configurationClient: ConfigurationClient,
    private val requestBuilder: AdsConfigurationRequestBuilder,
    private val eventBus: EventBus,
    private val timer: Timer,
    private val gson: Gson,
    private val adsConfigRepository: AdsConfigRepository
) : ConfigurationService {

    /**
     * Shared by the request pipeline. toProvidersConfiguration creates its own logger with the
     * same class and package.
     */
    private val log = Logger(HTTPConfigurationService::class, LoggingPackage.CONFIG)

    /**
     * Returns a Single that ends with a GetAdsConfigurationResponse. Errors that make it to the
     * end of the chain become GetAdsConfigurationResponseFail through onErrorReturn, so callers
     * get failures as values. A response that is not usable also comes back as Fail, but it is not
     * retried.
     */
    override fun getAdsConfiguration(): Single<GetAdsConfigurationResponse> {
        // The doOnSubscribe below replaces this stopwatch on every subscription, retries included.
        // retryCount is shared by all attempts of this one call and is reported with each latency
        // event: 0 for the first attempt, 1 after one retry, and so on.
        var stopwatch = timer.createStopwatch()
        var retryCount = 0

        // The request is built lazily inside the chain. Each resubscription made by retryWhen
        // therefore asks the builder for fresh query parameters before calling the client again.
        return requestBuilder.getAdsConfigurationRequest()
            .flatMap { configQueryParams ->
                log.debug(
                    "Cads Request",
                    mapOf("type" to LogType.CADS, "request" to gson.toJson(configQueryParams.options), "custom_tags" to gson.toJson(configQueryParams.customTags))
                )
                // The client's Single supplies the raw response that the flatMap below converts.
                configurationClient.getConfiguration(configQueryParams)
            }
            .doOnSubscribe {
                // doOnSubscribe runs again on each retry. Each attempt therefore sends its own
                // CadsRequestEvent and restarts timing, so a reported latency covers one attempt,
                // not the whole sequence.
                trackCadsRequestEvent()
                stopwatch = timer.createStopwatch().start()
            }
            .doOnError { err ->
                log.error("cads get config error with network error", mapOf("type" to LogType.CADS, "error" to err), err)
                // This only sees errors from building the request or from the network call,
                // because it sits before the conversion flatMap. The failed-latency event carries
                // the retry count at that point, so the first failure reports 0.
                trackCadsLatencyFailedEvent(stopwatch.stop().elapsed(TimeUnit.MILLISECONDS), retryCount, err)
            }.flatMap { config ->
                log.debug(
                    "Cads Sucess Response",
                    mapOf(
                        "type" to LogType.CADS, "request" to gson.toJson(config.options),
                        "response" to gson.toJson(config.response), "custom_tags" to gson.toJson(config.customTags)
                    )
                )
                // Allowed events are stored before the validity check, so they are saved even when
                // the response turns out to be unusable. If response is null, the repository
                // receives null.
                adsConfigRepository.setAllEvents(config.response?.allowedEvents)
                // a response without adsEnabled or adsDisabledReasons is not usable
                val responseWrapper: Single<GetAdsConfigurationResponse> =
                    if (config.response?.adsEnabled != null && config.response?.adsDisabledReasons != null) {
                        // The condition above has already checked response and both required
                        // fields for null, which is what lets the !! here pass.
                        val response =
                            createAdsConfigurationResponseSuccess(config.response!!)

                        // The success event takes providerInitMaxParallelization from the
                        // converted config. When the server omits providerInitialization, that
                        // value is the default of 1.
                        trackCadsLatencySuccessEvent(
                            stopwatch.stop().elapsed(TimeUnit.MILLISECONDS),
                            response.adsConfig.initialization.providerInitMaxParallelization,
                            retryCount
                        )
                        sendCadsConfigReceivedEvent(response.adsConfig)

                        Single.just(response)
                    } else {
                        // An invalid response is returned below as a Fail value rather than raised
                        // as an error. That keeps it away from retryWhen and onErrorReturn, but a
                        // failed-latency event is still sent for it.
                        val error = Throwable(message = "The configuration wasn't valid")
                        trackCadsLatencyFailedEvent(
                            stopwatch.stop().elapsed(TimeUnit.MILLISECONDS),
                            retryCount,
                            error
                        )
                        Single.just(GetAdsConfigurationResponseFail(error))
                    }

                responseWrapper
            }.toObservable()
            // retries on timeouts and HTTP errors, counting the attempts
            .retryWhen { errors ->
                errors.flatMap { err ->
                    if (isRetryableError(err)) {
                        // Emitting Unit makes retryWhen resubscribe to the whole upstream chain,
                        // starting again at request building. The counter goes up before the next
                        // attempt starts, so that attempt's events report the new value.
                        retryCount++
                        Observable.just(Unit)
                    } else {
                        // Any error that is not retryable ends the retry loop. It then flows
                        // through singleOrError to onErrorReturn.
                        Observable.error<Unit>(err)
                    }
                }
            }
            .singleOrError()
            .onErrorReturn {
                // Turns terminal errors, such as a non-retryable client failure or an exception
                // raised during conversion, into a Fail response. The Single therefore completes
                // with a value instead of an error.
                GetAdsConfigurationResponseFail(it)
            }

    }

    /**
     * Only SocketTimeoutException and HttpException cause a retry. Every other Throwable, and
     * null, returns false and ends the pipeline with Fail.
     */
    private fun isRetryableError(err: Throwable?) = when (err) {
        is SocketTimeoutException -> true
        is HttpException -> true
        else -> false
    }

    /**
     * Performs a full new fetch through getAdsConfiguration, with all its events and retries, and
     * classifies the result against the config the caller already has. Every Fail outcome maps to
     * ConfigChangedResponseError.
     */
    override fun isLatest(adsConfig: AdsConfig): Single<ConfigChangedResponse> {
        return this.getAdsConfiguration()
            .flatMap { adsConfigurationResponse ->
                Single.just<ConfigChangedResponse>(
                    when (adsConfigurationResponse) {

                        // if server sent an AdsConfig and it's a success build the returned value
                        is GetAdsConfigurationResponseSuccess -> {
                            val config = adsConfigurationResponse.adsConfig
                            when {
                                // Equality is checked first. A fetched config that equals the
                                // current one gives NoChanges even when its ads are disabled.
                                // AdsDisabled is only reported for a config that has changed.
                                config == adsConfig -> ConfigChangedResponseNoChanges
                                // This branch is reached only when the config differs from the
                                // current one. If ads are disabled in it, that state is reported
                                // instead of the new config.
                                config.areAdsDisabled -> ConfigChangedResponseAdsDisabled
                                else -> ConfigChangedResponseConfigChanged(config)
                            }
                        }

                        // if server couldn't send an AdsConfig it's an error
                        else -> ConfigChangedResponseError
                    }
                )
            }
    }


    /**
     * Converts a response that already passed the adsEnabled/adsDisabledReasons check into the
     * domain config. Each missing section falls back to a fixed default. Fields are passed to
     * AdsConfig by position, so adding or moving an AdsConfig parameter needs the argument list at
     * the end of this method updated in the same order.
     */
    private fun createAdsConfigurationResponseSuccess(config: ConfigurationResponse): GetAdsConfigurationResponseSuccess {

        // media types order
        val mediaTypes = config.mediaTypes?.toDomain() ?: MediaTypes.defaultConfig

        val orientation = config.orientation?.toDomain() ?: Orientation.Auto

        // global waterfall set
        val bannerWaterfall = config.waterfalls?.banner?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        // Each ad type's waterfall falls back to its own defaultConfig on its own. A response with
        // only a banner waterfall keeps that one, and the other three get the defaults.
        val interstitialWaterfall = config.waterfalls?.interstitial?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        val rewardedVideoWaterfall = config.waterfalls?.rewardedVideo?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        val nativeWaterfall = config.waterfalls?.native?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        // Argument order is banner, interstitial, rewarded video, native. The crosspromo set below
        // uses the same order.
        val waterfallConfiguration =
            WaterfallsConfiguration(bannerWaterfall, interstitialWaterfall, rewardedVideoWaterfall, nativeWaterfall)

        // RTB
        val rtbConfig = config.realTimeBidding
        // Status strings map to ACTIVE only for the exact lowercase "active". A missing status,
        // "inactive", "Active" or any other text all give INACTIVE.
        val rtbStatus = getDomainStatusFrom(rtbConfig?.status ?: "")
        // A blank host such as " " is treated the same as a missing one. Either case gets the
        // built-in exchange host, so the RTB config always holds a non-blank host.
        val rtbExchangeHost = rtbConfig?.exchangeHost?.let {
                if (it.isNotBlank()) it else "exchange.rtb.example:443"
            }
            ?: "exchange.rtb.example:443"
        // The default auction expiration of 1800000 ms is 30 minutes.
        val rtbExpiration = rtbConfig?.auctionExpirationInMilliseconds ?: 1800000
        val rtbTls = rtbConfig?.tls ?: ""
        val rtbRender = rtbConfig?.render?.mode ?: ""
        val rtbRenderConfiguration = RenderConfiguration(rtbRender)
        // RTB providers that lack an id, an application id or a placements list are dropped by
        // toRtbProvidersConfiguration, so this list can be shorter than the server's.
        val rtbAdProviders = rtbConfig?.providers?.toRtbProvidersConfiguration() ?: listOf()
        // When the server omits auctionMaxRetryAttempts, the adapter retry limit defaults to 2 as
        // a Long.
        val rtbAdapterMaxRetryAttempts = rtbConfig?.auctionMaxRetryAttempts ?: 2L
        val rtbConfiguration = RealTimeBiddingConfiguration(
            rtbStatus,
            rtbExchangeHost,
            rtbExpiration,
            rtbTls,
            rtbRenderConfiguration,
            rtbAdProviders,
            rtbAdapterMaxRetryAttempts
        )

        // opening Crosspromo
        val crosspromoConfig = config.crosspromo
        // The crosspromo status and the status of its opening one-time ad are read separately.
        // Either can be active while the other is inactive.
        val openingCronsspromoStatus = getDomainStatusFrom(crosspromoConfig?.status ?: "")
        val openingCrosspromoOpeningOneTimeAdStatus = getDomainStatusFrom(
            crosspromoConfig?.openingOneTimeAd?.status
                ?: ""
        )
        val openingCrosspromoCurrentCampaign = crosspromoConfig?.openingOneTimeAd?.currentCampaign
            ?: ""
        val openingCrosspromoMediaType = crosspromoConfig?.openingOneTimeAd?.mediaType
            ?: ""
        // When the opening one-time ad has no timeout, it defaults to 60000 ms, which is 60
        // seconds.
        val openingCrosspromoTimeout =
            crosspromoConfig?.openingOneTimeAd?.timeoutInMilliseconds ?: 60000
        val openingCrosspromoConf = OpeningOneTimeAd(
            openingCrosspromoOpeningOneTimeAdStatus,
            openingCrosspromoCurrentCampaign,
            openingCrosspromoMediaType,
            openingCrosspromoTimeout
        )

        // crosspromo waterfall set
        val crosspromoBannerWaterfall = crosspromoConfig?.waterfalls?.banner?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        val crosspromoInterstitialWaterfall = crosspromoConfig?.waterfalls?.interstitial?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        val crosspromoRewardedVideoWaterfall =
            crosspromoConfig?.waterfalls?.rewardedVideo?.toDomain()
                ?: WaterfallConfiguration.defaultConfig
        val crosspromoNativeWaterfall = crosspromoConfig?.waterfalls?.native?.toDomain()
            ?: WaterfallConfiguration.defaultConfig
        val crosspromoWaterfallConfiguration =
            WaterfallsConfiguration(
                crosspromoBannerWaterfall,
                crosspromoInterstitialWaterfall,
                crosspromoRewardedVideoWaterfall,
                crosspromoNativeWaterfall
            )
        // Combines the crosspromo status, the opening ad and the crosspromo waterfall set into one
        // configuration.
        val crossPromoConfiguration = CrosspromoConfiguration(
            openingCronsspromoStatus,
            openingCrosspromoConf,
            crosspromoWaterfallConfiguration
        )

        // providers configuration
        val adsConfig = AdsConfig(
            config.adsEnabled ?: false,
            config.adsDisabledReasons ?: listOf(),
            getDomainStatusFrom(config.testModeStatus ?: ""),
            config.publisherId ?: "",
            config.applicationId ?: "",
            config.sdkProvider ?: "brirarix",
            Platform.ANDROID,
            mediaTypes,
            config.providers?.toProvidersConfiguration() ?: AdsProvidersConfigs(),
            waterfallConfiguration,
            rtbConfiguration,
            crossPromoConfiguration,
            config.sdkLogginConfiguration?.let { toDomain(it) }
                ?: LoggingConfiguration(AdsStatus.INACTIVE, LogLevel.NONE),
            config.providerInitialization?.toDomain()
                ?: ProviderInitialization(1, 5000),
            config.segments?.toDomain() ?: Segments.emptySegments(),
            config.minTimeBetweenOpportunitiesInMilliseconds ?: 5000,
            config.experiments ?: mapOf(),
            config.features ?: ConfigurationFeatures(null),
            config.appliedSegments ?: listOf(),
            config.allowedEvents ?: listOf(),
            config.gamePlacements?.toDomain() ?: mapOf(),
            orientation
        )

        // Only the success type is built here. The caller decides between success and failure
        // before calling this method.
        return GetAdsConfigurationResponseSuccess(adsConfig)
    }

    /**
     *      EVENTS
     */
    private fun trackCadsRequestEvent() {
        // Sent from doOnSubscribe, once per attempt, retries included.
        eventBus.onNext(CadsRequestEvent())
    }

    /**
     * latency is in milliseconds, measured by the stopwatch of the current attempt. retryAttempt
     * is the number of retries made before that attempt.
     */
    private fun trackCadsLatencySuccessEvent(latency: Long, providerInitMaxParallelization: Int, retryAttempt: Int) {
        eventBus.onNext(CadsLatencySuccessEvent(latency, providerInitMaxParallelization, retryAttempt))
    }

    /**
     * The constructor takes error first and latency second, which differs from this method's
     * parameter order.
     */
    private fun trackCadsLatencyFailedEvent(latency: Long, retryAttempt: Int, error: Throwable) {
        eventBus.onNext(CadsLatencyFailedEvent(error, latency, retryAttempt))
    }

    /**
     * Sent only after a successful conversion, carrying the full domain config.
     */
    private fun sendCadsConfigReceivedEvent(config: AdsConfig) {
        eventBus.onNext(CadsConfigReceivedEvent(config))
    }

    /**
     *      DOMAIN CONVERTERS
     */
    private fun getDomainStatusFrom(status: String?) = when (status) {
        "active" -> AdsStatus.ACTIVE
        "inactive" -> AdsStatus.INACTIVE
        else -> AdsStatus.INACTIVE
    }

    /**
     * Only the exact string "proxy" selects PROXY. A missing mode arrives as "" and, like any
     * other value, selects MEDIATION.
     */
    private fun getDomainSdkModeFrom(sdkMode: String) = when (sdkMode) {
        "proxy" -> SdkMode.PROXY
        else -> SdkMode.MEDIATION
    }

    /**
     * trackingId is passed through as it is. Missing entries or tags become empty lists, and
     * entries without an id or placementId are filtered out.
     */
    private fun ConfigurationWaterfall.toDomain() = WaterfallConfiguration(
        trackingId,
        entries?.toDomainEntries() ?: listOf(),
        tags ?: listOf()
    )

    /**
     * Each missing timing falls back to a fixed value: a 60000 ms cache timeout, 30000 ms between
     * reloads and a 5000 ms auction wait. Every missing status, including ignoreStopRotation,
     * becomes INACTIVE.
     */
    private fun ConfigurationBanner.toDomain() = BannersConfig(
        status = getDomainStatusFrom(status ?: ""),
        statusForPayingUser = getDomainStatusFrom(statusForPayingUser ?: ""),
        statusFirstSession = getDomainStatusFrom(statusFirstSession ?: ""),
        ignoreStopRotation = getDomainStatusFrom(ignoreStopRotation ?: ""),
        cacheTimeoutInMilliseconds = cacheTimeoutInMilliseconds ?: 60000,
        timeBetweenReloadsInMilliseconds = timeBetweenReloadsInMilliseconds ?: 30000,
        auctionWaitTimeOutInMilliseconds = auctionWaitTimeoutInMilliseconds ?: 5000,
        sdkMode = getDomainSdkModeFrom(sdkMode ?: "")
    )

    /**
     * The paying-user status is read from statusForPayingUsers, plural, unlike the banner and
     * rewarded converters. The domain minimum gap between impressions comes from
     * minIntervalInMilliseconds. Defaults are 5000 ms for that gap, 100 impressions per session
     * and 0 cache retries.
     */
    private fun ConfigurationInterstitial.toDomain() = InterstitialsConfig(
        status = getDomainStatusFrom(status ?: ""),
        statusForPayingUser = getDomainStatusFrom(statusForPayingUsers ?: ""),
        statusFirstSession = getDomainStatusFrom(statusFirstSession ?: ""),
        cacheTimeoutInMilliseconds = cacheTimeoutInMilliseconds ?: 60000,
        minTimeBetweenImpressionsInMilliseconds = minIntervalInMilliseconds ?: 5000,
        maxImpressionsPerSession = maxImpressionsPerSession ?: 100,
        maxCacheRetries = maxCacheRetries ?: 0,
        maxWaitForViewClose = maxWaitForViewCloseInMilliseconds ?: 60000,
        sdkMode = getDomainSdkModeFrom(sdkMode ?: "")
    )

    /**
     * The rewarded wait for the view to close defaults to 120000 ms, twice the 60000 ms
     * interstitial default.
     */
    private fun ConfigurationRewardedVideo.toDomain() = RewardedVideosConfig(
        status = getDomainStatusFrom(status ?: ""),
        statusForPayingUser = getDomainStatusFrom(statusForPayingUser ?: ""),
        statusFirstSession = getDomainStatusFrom(statusFirstSession ?: ""),
        cacheTimeoutInMilliseconds = cacheTimeoutInMilliseconds ?: 60000,
        maxCacheRetries = maxCacheRetries ?: 0,
        maxWaitForViewClose = maxWaitForViewCloseInMilliseconds ?: 120000,
        sdkMode = getDomainSdkModeFrom(sdkMode ?: "")
    )

    /**
     * Natives have no paying-user status. Defaults are a 300000 ms wait for the view to close and
     * 1 ad to cache.
     */
    private fun ConfigurationNative.toDomain() = NativesConfig(
        status = getDomainStatusFrom(status ?: ""),
        statusFirstSession = getDomainStatusFrom(statusFirstSession ?: ""),
        cacheTimeoutInMilliseconds = cacheTimeoutInMilliseconds ?: 60000,
        maxWaitForViewClose = maxWaitForViewCloseInMilliseconds ?: 300000,
        adsToCache = adsToCache ?: 1,
        sdkMode = getDomainSdkModeFrom(sdkMode ?: "")
    )

    /**
     * Starts from an empty AdsProvidersConfigs and assigns one field for each recognised provider
     * id. If an id appears twice, the later entry overwrites the earlier one. Providers that are
     * not listed keep whatever AdsProvidersConfigs() sets them to.
     */
    private fun List<ConfigurationResponseProviders>.toProvidersConfiguration(): AdsProvidersConfigs {
        val adsProvidersConfigs = AdsProvidersConfigs()
        val log = Logger(HTTPConfigurationService::class, LoggingPackage.CONFIG)

        for (provider in this) {
            // The test mode is computed for every entry, unknown ids included. A missing test mode
            // arrives as "" and maps to INVALID.
            val testModeDomain = getDomainTestModeFrom(provider.providerTestMode ?: "")

            // The id match is exact and case-sensitive. "AdMob" would fall through to the
            // unknown-provider branch.
            when (provider.id) {

                "adcolony" -> {
                    // Each provider's block reads its own nested DTO. If that DTO is missing,
                    // every id in it becomes "" or an empty list while the provider keeps its
                    // status and reasons.
                    adsProvidersConfigs.adColonyConfig = AdColonyConfig(
                        AdsProvider.ADCOLONY,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.adcolony?.appId ?: "",
                        provider.adcolony?.zoneIds ?: listOf(),
                        provider.adcolony?.interstitialZoneID ?: "",
                        provider.adcolony?.rewardedVideoZoneID ?: ""
                    )
                }

                "admob" -> {
                    adsProvidersConfigs.adMobConfig = AdMobConfig(
                        AdsProvider.ADMOB,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf()
                    )
                }

                "amazon" -> {
                    adsProvidersConfigs.amazonConfig = AmazonConfig(
                        AdsProvider.AMAZON,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.amazon?.appId ?: "",
                        provider.amazon?.slots?.toDomain() ?: AmazonSlotsConfig("", "")
                    )
                }

                /** APPLOVIN */
                "applovin" -> {
                    adsProvidersConfigs.appLovinConfig = AppLovinConfig(
                        AdsProvider.APPLOVIN,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.applovin?.key ?: ""
                    )
                }

                /** APPLOVIN MEDIATION*/
                "applovin_mediation" -> {
                    // applovin_mediation is a separate id from applovin and fills a separate
                    // config field, so both can be present in the same response.
                    adsProvidersConfigs.appLovinMediationConfig =
                        AppLovinMediationConfig(
                            AdsProvider.APPLOVIN_MEDIATION,
                            testModeDomain,
                            getDomainStatusFrom(provider.status),
                            provider.reasons ?: listOf(),
                            provider.applovinMediation?.key ?: ""
                        )
                }

                "chartboost" -> {
                    adsProvidersConfigs.chartboostConfig = ChartboostConfig(
                        AdsProvider.CHARTBOOST,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.chartboost?.appId ?: "",
                        provider.chartboost?.signature ?: ""
                    )
                }

                "facebook" -> {
                    adsProvidersConfigs.facebookConfig = FacebookConfig(
                        AdsProvider.FACEBOOK,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf()
                    )
                }

                "fyber" -> {
                    adsProvidersConfigs.fyberConfig = FyberConfig(
                        AdsProvider.FYBER,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.fyber?.appId ?: ""
                    )
                }

                "hyprmx" -> {
                    adsProvidersConfigs.hyprMXConfig = HyprMXConfig(
                        AdsProvider.HYPRMX,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.hyprmx?.distributorId ?: ""
                    )
                }

                "inmobi" -> {
                    adsProvidersConfigs.inmobiConfig = InMobiConfig(
                        AdsProvider.INMOBI,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.inmobi?.accountId ?: "",
                        provider.inmobi?.interstitialPlacementId ?: ""
                    )
                }

                "ironsource" -> {
                    adsProvidersConfigs.ironSourceConfig = IronSourceConfig(
                        AdsProvider.IRONSOURCE,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.ironsource?.appKey ?: ""
                    )
                }

                "maio" -> {
                    adsProvidersConfigs.maioConfig = MaioConfig(
                        AdsProvider.MAIO,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.maio?.appId ?: "",
                        provider.maio?.mediaId ?: ""
                    )
                }

                "mintegral" -> {
                    adsProvidersConfigs.mintegralConfig = MintegralConfig(
                        AdsProvider.MINTEGRAL,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.mintegral?.appKey ?: "",
                        provider.mintegral?.appId ?: ""
                    )
                }

                "mytarget" -> {
                    adsProvidersConfigs.myTargetConfig = MyTargetConfig(
                        AdsProvider.MYTARGET,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf()
                    )
                }

                /** OGURY */
                "ogury" -> {
                    adsProvidersConfigs.oguryConfig = OguryConfig(
                        AdsProvider.OGURY,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.ogury?.assetKey ?: ""
                    )
                }

                "smaato" -> {
                    adsProvidersConfigs.smaatoConfig = SmaatoConfig(
                        AdsProvider.SMAATO,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.smaato?.publisherId ?: ""
                    )
                }

                "tapjoy" -> {
                    adsProvidersConfigs.tapjoyConfig = TapjoyConfig(
                        AdsProvider.TAPJOY,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.tapjoy?.appKey ?: "",
                        provider.tapjoy?.appId ?: ""
                    )
                }

                "tiktok" -> {
                    adsProvidersConfigs.tikTokConfig = TikTokConfig(
                        AdsProvider.TIKTOK,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.tiktok?.appId ?: "",
                        provider.tiktok?.appName ?: ""
                    )
                }

                "unityads" -> {
                    // This field is named unityAds, unlike the other fields, which end in Config.
                    adsProvidersConfigs.unityAds = UnityAdsConfig(
                        AdsProvider.UNITYADS,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.unityads?.appId ?: ""
                    )
                }

                "vungle" -> {
                    adsProvidersConfigs.vungleConfig = VungleConfig(
                        AdsProvider.VUNGLE,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf(),
                        provider.vungle?.appId ?: ""
                    )
                }

                "yandex" -> {
                    adsProvidersConfigs.yandexConfig = YandexConfig(
                        AdsProvider.YANDEX,
                        testModeDomain,
                        getDomainStatusFrom(provider.status),
                        provider.reasons ?: listOf()
                    )
                }
                else -> {
                    // An unknown id is logged and skipped. It does not fail the conversion, and it
                    // leaves the other providers untouched.
                    log.warning(
                        "received unknown provider from cads",
                        mapOf("type" to LogType.CADS, "provider" to provider)
                    )
                }


            }

        }
        // The same mutable instance that was filled during the loop is returned.
        return adsProvidersConfigs
    }

    /**
     * Only fill, no_fill and timeout are recognised. Anything else, including "", gives INVALID.
     */
    private fun getDomainTestModeFrom(status: String) = when (status) {
        "fill" -> AdsProviderTestMode.FILL
        "no_fill" -> AdsProviderTestMode.NO_FILL
        "timeout" -> AdsProviderTestMode.TIMEOUT
        else -> AdsProviderTestMode.INVALID
    }

    /**
     * Level names must be lowercase and match exactly. Unknown values give NONE.
     */
    private fun getLogLevelFrom(status: String) = when (status) {
        "critical" -> LogLevel.CRITICAL
        "debug" -> LogLevel.DEBUG
        "error" -> LogLevel.ERROR
        "info" -> LogLevel.INFO
        "trace" -> LogLevel.TRACE
        "warning" -> LogLevel.WARNING
        else -> LogLevel.NONE
    }

    /**
     * If the logging block is present but has no level, the level defaults to debug. A missing
     * status still makes it INACTIVE. When the whole block is missing, the caller uses INACTIVE
     * with NONE instead.
     */
    private fun toDomain(logging: ConfigurationResponseSdkLogging) = LoggingConfiguration(
        status = getDomainStatusFrom(logging.status ?: ""),
        level = getLogLevelFrom(logging.level ?: "debug")
    )

    /**
     * mapNotNull drops each provider whose conversion returns null, and keeps the order of the
     * remaining ones.
     */
    private fun List<ConfigurationRealTimeBiddingProvider>.toRtbProvidersConfiguration() =
        mapNotNull { it.toRtbAdProvider() }

    /**
     * Each `?: return null` returns from this whole function, so a provider missing id,
     * application id or placements is discarded. If the placements list is present but every entry
     * is invalid, the provider is still kept with an empty placement list.
     */
    private fun ConfigurationRealTimeBiddingProvider.toRtbAdProvider(): RtbAdProvider? = RtbAdProvider(
        id ?: return null,
        providerApplicationID ?: return null,
        placements?.toAdPlacements() ?: return null
    )

    /**
     * Placements whose conversion returns null are removed.
     */
    private fun List<ConfigurationPlacement>.toAdPlacements() = mapNotNull { it.toAdPlacement() }

    /**
     * A placement needs both an id and a media type. If either is missing, the whole placement is
     * dropped.
     */
    private fun ConfigurationPlacement.toAdPlacement(): AdPlacement? = AdPlacement(
        id = id ?: return null,
        type = mediaType?.toDomain() ?: return null
    )

    /**
     * Waterfall entries are filtered the same way, in their original order.
     */
    private fun List<ConfigurationEntry>.toDomainEntries() = mapNotNull { it.toWaterfallConfigurationEntry() }

    /**
     * An entry needs both id and placementId. For example, an entry with an id but no placementId
     * is left out of the waterfall.
     */
    private fun ConfigurationEntry.toWaterfallConfigurationEntry(): WaterfallConfigurationEntry? = WaterfallConfigurationEntry(
        id ?: return null,
        placementId ?: return null
    )

    /**
     * The fields are positional: interstitial first, then rewarded video, each defaulting to ""
     * separately.
     */
    private fun AmazonSlotsDTO.toDomain() = AmazonSlotsConfig(
        interstitial ?: "",
        rewardedVideo ?: ""
    )

    /**
     * Fields are positional as parallelization, then timeout in ms. The defaults of 1 and 5000
     * match the fallback used in createAdsConfigurationResponseSuccess.
     */
    private fun ConfigurationProviderInitialization.toDomain() = ProviderInitialization(
        maxParallelization ?: 1,
        initTimeoutInMs ?: 5000
    )

    /**
     * The when is exhaustive over the three configuration media types. There is no native case, so
     * RTB placements can only be banner, interstitial or rewarded video.
     */
    private fun ConfigurationMediaType.toDomain() = when (this) {
        ConfigurationMediaType.BANNER -> AdType.BANNER
        ConfigurationMediaType.INTERSTITIAL -> AdType.INTERSTITIAL
        ConfigurationMediaType.REWARDED_VIDEO -> AdType.REWARDED_VIDEO
    }

    /**
     * Each missing ad-type segment becomes Segment.emptySegment() on its own, so the other
     * segments are kept.
     */
    private fun ConfigurationSegments.toDomain() = Segments(
        bannerSegment = bannerSegment?.toDomain() ?: Segment.emptySegment(),
        interstitialSegment = interstitialSegment?.toDomain() ?: Segment.emptySegment(),
        rewardedSegment = rewardedSegment?.toDomain() ?: Segment.emptySegment(),
        nativeSegment = nativeSegment?.toDomain() ?: Segment.emptySegment()
    )

    /**
     * A missing id becomes "" and missing tags become an empty set.
     */
    private fun ConfigurationSegment.toDomain() = Segment(
        id = id ?: "",
        tags = tags ?: setOf()
    )

    /**
     * mapValues keeps the server's keys and converts only the values. A placement without media
     * types gets MediaTypes.defaultConfig.
     */
    private fun Map<String, ConfigurationGamePlacement>.toDomain() =
        mapValues { entry ->
            GamePlacement(
                name = entry.value.name ?: "",
                mediaTypes = entry.value.mediaTypes?.toDomain() ?: MediaTypes.defaultConfig
            )
        }

    /**
     * Each ad type falls back to its own defaultConfig. A partial mediaTypes object therefore
     * keeps the types it does contain.
     */
    private fun ConfigurationResponseMediaTypes.toDomain() = MediaTypes(
        rewardedVideo = rewardedVideo?.toDomain() ?: RewardedVideosConfig.defaultConfig,
        interstitial = interstitial?.toDomain() ?: InterstitialsConfig.defaultConfig,
        banner = banner?.toDomain() ?: BannersConfig.defaultConfig,
        native = native?.toDomain() ?: NativesConfig.defaultConfig
    )

    /**
     * Parsing of the raw orientation text is handled entirely by Orientation.from.
     */
    private fun String.toDomain() = Orientation.from(this)
}
