/*
 * Builds the ad SDK's object graph by hand from collaborators passed to the constructor and
 * exposes the entry points: the startup routine, the fullscreen, native and banner display
 * services, and the auction and bid accessors. Most services are Kotlin lazy values, created once
 * on first read and shared by everything that reads them afterwards. The init block builds the
 * eager parts in a fixed order: error handler, waterfalls, analytics and logging, the HTTP
 * exchange client, the exchange event listener, then both banner services. Lazy values that need
 * the exchange service can only be read after init has assigned it.
 */
package com.brirarix.libs.ads.core.utils

import com.google.gson.Gson
import com.brirarix.libs.ads.core.getActiveProviders
import com.brirarix.libs.ads.core.getRealTimeBiddingProviders
import com.brirarix.libs.ads.core.actions.BannerRotationRepository
import com.brirarix.libs.ads.core.actions.DisplayBannerAd
import com.brirarix.libs.ads.core.actions.DisplayCacheableAdFactory
import com.brirarix.libs.ads.core.actions.DisplayFullscreenAd
import com.brirarix.libs.ads.core.actions.InitializeEventListeners
import com.brirarix.libs.ads.core.actions.InitializeProviders
import com.brirarix.libs.ads.core.actions.Start
import com.brirarix.libs.ads.core.delivery.ExchangeEventsListener
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.DoCacheWaterfallDefinition
import com.brirarix.libs.ads.core.domain.GlobalErrorHandler
import com.brirarix.libs.ads.core.domain.InitializeWaterfalls
import com.brirarix.libs.ads.core.domain.InternetConnectionService
import com.brirarix.libs.ads.core.domain.UUIDGenerator
import com.brirarix.libs.ads.core.domain.WaterfallDefinition
import com.brirarix.libs.ads.core.domain.WaterfallRoutineExecutor
import com.brirarix.libs.ads.core.domain.Waterfalls
import com.brirarix.libs.ads.core.domain.analytics.AnalyticsLogger
import com.brirarix.libs.ads.core.domain.analytics.AnalyticsParamsMapper
import com.brirarix.libs.ads.core.domain.analytics.AnalyticsRepository
import com.brirarix.libs.ads.core.domain.analytics.SDKVersionService
import com.brirarix.libs.ads.core.domain.auctions.AuctionProvidersExclusionService
import com.brirarix.libs.ads.core.domain.auctions.ExchangeService
import com.brirarix.libs.ads.core.domain.auctions.ExistsBid
import com.brirarix.libs.ads.core.domain.auctions.GetAllAuctions
import com.brirarix.libs.ads.core.domain.auctions.GetAuction
import com.brirarix.libs.ads.core.domain.auctions.GetBid
import com.brirarix.libs.ads.core.domain.auctions.InitializeAuctions
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.SaveAuction
import com.brirarix.libs.ads.core.domain.auctions.SaveBid
import com.brirarix.libs.ads.core.domain.auctions.repository.AuctionRepository
import com.brirarix.libs.ads.core.domain.auctions.repository.AuctionRoutinesRepository
import com.brirarix.libs.ads.core.domain.auctions.repository.BidRepository
import com.brirarix.libs.ads.core.domain.banner.BannerService
import com.brirarix.libs.ads.core.domain.banner.BannerStrategy
import com.brirarix.libs.ads.core.domain.banner.DelegateToOtherMediationBannerStrategy
import com.brirarix.libs.ads.core.domain.banner.InitializeBannerService
import com.brirarix.libs.ads.core.domain.banner.RotatingBannerStrategy
import com.brirarix.libs.ads.core.domain.banner.repository.BannerDisposableRepository
import com.brirarix.libs.ads.core.domain.banner.repository.RefreshBannerStatusRepository
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.configuration.AdsConfigSource
import com.brirarix.libs.ads.core.domain.configuration.GetAdsConfig
import com.brirarix.libs.ads.core.domain.configuration.InitializeConfigurationReloader
import com.brirarix.libs.ads.core.domain.configuration.SdkMode
import com.brirarix.libs.ads.core.domain.events.AdsReadyService
import com.brirarix.libs.ads.core.domain.events.DisplayTracker
import com.brirarix.libs.ads.core.domain.events.EventBus
import com.brirarix.libs.ads.core.domain.events.NoAdAvailableRepository
import com.brirarix.libs.ads.core.domain.events.NoAdAvailableService
import com.brirarix.libs.ads.core.domain.native_.NativeAdDisplayService
import com.brirarix.libs.ads.core.domain.policies.AdPoliciesRepository
import com.brirarix.libs.ads.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.domain.policies.PolicyComplianceService
import com.brirarix.libs.ads.core.domain.providers.ProviderServiceLocatorImplementation
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentServiceImplementation
import com.brirarix.libs.ads.core.domain.regulations.RegulationsConsentStatusRepositoryImplementation
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.domain.waterfalls.CacheRoutineStatusRepository
import com.brirarix.libs.ads.core.domain.waterfalls.MergeWaterfallService
import com.brirarix.libs.ads.core.domain.waterfalls.RecacheService
import com.brirarix.libs.ads.core.infrastructure.auction.ExchangeAPI
import com.brirarix.libs.ads.core.infrastructure.auction.HTTPExchangeClient
import com.brirarix.libs.ads.core.infrastructure.auction.HTTPExchangeService
import com.brirarix.libs.ads.core.infrastructure.context.DeliveryContext
import com.brirarix.libs.ads.core.infrastructure.device.DeviceInfoService
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingLevelResolver
import com.brirarix.libs.ads.core.infrastructure.policies.AdsDisabledPolicy
import com.brirarix.libs.ads.core.infrastructure.providers.ProviderFactory

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DependencyInjectionWiring(
    private val adsConfig: AdsConfig,
    private val sessionService: SessionService,
    private val initializeConfigurationReloader: InitializeConfigurationReloader,
    val analyticsRepository: AnalyticsRepository,
    private val adsConfigSource: AdsConfigSource,
    private val eventBus: EventBus,
    private val timer: Timer,
    private val gdprConsentStatus: GDPRConsent,
    private val coppaStatus: CoppaStatus,
    private val initialPolicies: List<AdPolicy> = listOf(),
    private val deviceInfoService: DeviceInfoService,
    private val gson: Gson,
    private val providerFactory: ProviderFactory,
    private val connectionService: InternetConnectionService,
    private val displayTracker: DisplayTracker,
    private val getAdsConfig: GetAdsConfig,
    private val initializeEventListeners: InitializeEventListeners,
    private val uuidGenerator: UUIDGenerator,
    private val sdkVersionService: SDKVersionService
) {

    /**
     * Filters the factory's providers to those active for this config. Read inside init, so it is
     * always built during construction, and that read also builds the consent service it needs.
     */
    val waterfalls by lazy {
        Waterfalls(
            adsConfig,
            providerFactory.getProviders().getActiveProviders(adsConfig),
            regulationsConsentService
        )
    }

    /**
     * Assigned in init before the exchange listener and banner services are built. Reading
     * displayCacheableAdFactory or initializeAuctions before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var exchangeService: ExchangeService

    private lateinit var exchangeEventsListener: ExchangeEventsListener

    val auctionRepository: AuctionRepository by lazy {
        AuctionRepository()
    }

    /**
     * getAuction, getAllAuctions and saveAuction all wrap the one AuctionRepository instance held
     * here.
     */
    val getAuction: GetAuction by lazy {
        GetAuction(auctionRepository)
    }

    val getAllAuctions: GetAllAuctions by lazy {
        GetAllAuctions(auctionRepository)
    }

    val saveAuction: SaveAuction by lazy {
        SaveAuction(auctionRepository)
    }

    private val bidRepository: BidRepository by lazy {
        BidRepository()
    }

    /**
     * getBid, saveBid and existsBid likewise share the single bidRepository instance.
     */
    val getBid: GetBid by lazy {
        GetBid(bidRepository)
    }

    val saveBid: SaveBid by lazy {
        SaveBid(bidRepository)
    }

    val existsBid: ExistsBid by lazy {
        ExistsBid(bidRepository)
    }

    private val auctionRoutinesRepository: AuctionRoutinesRepository by lazy {
        AuctionRoutinesRepository()
    }

    /**
     * Fed by the event bus stream. The same instance goes to InitializeAuctions and to Start.
     */
    private val auctionProvidersExclusionService by lazy {
        AuctionProvidersExclusionService(
            eventBus.asObservable()
        )
    }
    private val loggingLevelResolver by lazy { LoggingLevelResolver() }
    private val realTimeBiddingLogger by lazy { RealTimeBiddingLogger(eventBus) }
    val doCacheWaterfallDefinition by lazy {
        DoCacheWaterfallDefinition(
            eventBus,
            timer
        )
    }
    val mergeWaterfallService by lazy {
        MergeWaterfallService(
            waterfalls,
            policyComplianceService,
            adsConfig,
            getAuction
        )
    }

    /**
     * One status repository is shared by AdsReadyService, WaterfallRoutineExecutor and
     * DisplayCacheableAdFactory.
     */
    private val cacheRoutineStatusRepository by lazy { CacheRoutineStatusRepository() }

    val adsReadyService by lazy {
        AdsReadyService(
            mergeWaterfallService,
            eventBus,
            cacheRoutineStatusRepository
        )
    }

    private val refreshBannerStatusRepository by lazy { RefreshBannerStatusRepository() }
    private val bannerRotationRepository by lazy { BannerRotationRepository() }
    private val bannerDisposableRepository by lazy { BannerDisposableRepository() }
    /**
     * References waterfallRoutineExecutor, which is declared further down. That works because this
     * body runs only when Start is built, after construction has finished.
     */
    private val reCacheService by lazy {
        RecacheService(
            eventBus.asObservable(),
            waterfalls,
            getAuction,
            waterfallRoutineExecutor
        )
    }

    private val adsDisabledPolicy by lazy {
        AdsDisabledPolicy(
            sessionService,
            timer,
            getAdsConfig
        )
    }

    private val regulationsConsentStatusRepository by lazy {
        RegulationsConsentStatusRepositoryImplementation()
    }

    /**
     * Asks the provider factory for active providers again rather than reusing the list held by
     * waterfalls.
     */
    private val providerServiceLocator by lazy {
        ProviderServiceLocatorImplementation(
            providerFactory.getProviders().getActiveProviders(adsConfig),
            adsConfig
        )
    }

    private val regulationsConsentService: RegulationConsentService by lazy {
        RegulationConsentServiceImplementation(
            gdprConsentStatus,
            coppaStatus,
            providerServiceLocator,
            regulationsConsentStatusRepository
        )
    }

    private val noAdAvailableRepository by lazy { NoAdAvailableRepository() }
    /**
     * A single instance is shared by the fullscreen factory and both banner strategies.
     */
    private val noAdAvailableService by lazy { NoAdAvailableService(noAdAvailableRepository, timer, adsConfig) }

    /**
     * These two vars have no initializer. Kotlin accepts them because init assigns both on every
     * construction path. Both services are always built, even though bannerService uses only one.
     */
    var rotatingBannerService: BannerService
    var delegatingBannerService: BannerService

    // The banner strategy depends on the SDK mode configured for banners
    val bannerService: BannerService by lazy {
        // For example, a BANNER mode of MEDIATION selects the rotating service. Any other SdkMode
        // value selects the delegating one. The choice is made on first read and is never
        // revisited.
        if (adsConfig.getSdkModeFor(AdType.BANNER) == SdkMode.MEDIATION) {
            rotatingBannerService
        } else {
            delegatingBannerService
        }
    }
    private val policyComplianceService by lazy {
        PolicyComplianceService(adPoliciesRepository)
    }
    /**
     * The ads-disabled policy is appended after the caller's policies. Two initial policies give a
     * list of three, and an empty default gives a list of one.
     */
    val adPoliciesRepository by lazy {
        AdPoliciesRepository(initialPolicies + adsDisabledPolicy)
    }

    /**
     * Built eagerly while properties are initialized in declaration order, before init runs. The
     * consent service it reads, and that service's own lazy dependencies, must therefore be
     * declared above it.
     */
    private val analyticsLogger = AnalyticsLogger(
        analyticsRepository,
        eventBus.asObservable(),
        AnalyticsParamsMapper(
            deviceInfoService,
            sessionService,
            adsConfigSource,
            adsConfig,
            timer,
            sdkVersionService,
            regulationsConsentService,
            gson
        ),
        adsConfig
    )

    /**
     * A concurrent map keyed by UUID, so concurrent native requests can write to it. Here it is
     * handed only to NativeAdDisplayService.
     */
    private val waterfallDefinitionRepository: MutableMap<UUID, WaterfallDefinition> = ConcurrentHashMap()

    /**
     * Shared by interstitial, rewarded and native display. Its first read must come after init,
     * because it captures exchangeService.
     */
    private val displayCacheableAdFactory by lazy {
        DisplayCacheableAdFactory(
            getAuction,
            uuidGenerator,
            timer,
            exchangeService,
            getAdsConfig,
            connectionService,
            sessionService,
            deviceInfoService,
            policyComplianceService,
            mergeWaterfallService,
            cacheRoutineStatusRepository,
            regulationsConsentService,
            auctionRoutinesRepository,
            noAdAvailableService,
            displayTracker
        )
    }
    val nativeAdDisplayService by lazy {
        NativeAdDisplayService(
            displayCacheableAdFactory,
            waterfallDefinitionRepository
        )
    }
    /**
     * Unlike the other consumers, this receives every provider from the factory, not only the
     * active ones. It also reads DeliveryContext.getContext() at first access.
     */
    private val initializeProviders by lazy {
        InitializeProviders(
            providerFactory.getProviders(),
            DeliveryContext.getContext(),
            adsConfig,
            realTimeBiddingLogger,
            regulationsConsentService,
            sessionService,
            eventBus,
            timer
        )
    }
    /**
     * Reached through reCacheService and initializeWaterfalls, so it is built when the first of
     * them is.
     */
    private val waterfallRoutineExecutor by lazy {
        WaterfallRoutineExecutor(
            doCacheWaterfallDefinition,
            policyComplianceService,
            cacheRoutineStatusRepository,
            eventBus,
            timer,
            uuidGenerator,
            getAdsConfig
        )
    }

    /**
     * The list of cacheable waterfalls is taken once, when this value is first built.
     */
    private val initializeWaterfalls by lazy {
        InitializeWaterfalls(
            waterfalls.getCacheableWaterfalls(),
            waterfallRoutineExecutor
        )
    }

    /**
     * Receives only the real-time-bidding providers among the active ones. It shares
     * auctionRoutinesRepository with the display paths, so both work on the same routines.
     */
    private val initializeAuctions by lazy {
        InitializeAuctions(
            deviceInfoService,
            exchangeService,
            adsConfig,
            providerFactory.getProviders().getActiveProviders(adsConfig).getRealTimeBiddingProviders(),
            timer,
            doCacheWaterfallDefinition,
            sessionService,
            regulationsConsentService,
            uuidGenerator,
            eventBus,
            policyComplianceService,
            waterfalls,
            auctionRoutinesRepository,
            auctionProvidersExclusionService,
            saveAuction,
            getAllAuctions,
            getBid,
            saveBid,
            existsBid
        )
    }

    private val initializeBannerService by lazy {
        InitializeBannerService(
            bannerService
        )
    }

    /**
     * A getter, not a lazy value, so each read creates a new Start. The lazy services inside it
     * are still the shared instances.
     */
    val initializer
        get() = Start(
            initializeWaterfalls,
            initializeAuctions,
            initializeProviders,
            initializeConfigurationReloader,
            initializeEventListeners,
            initializeBannerService,
            reCacheService,
            regulationsConsentService,
            auctionProvidersExclusionService,
            eventBus,
            timer
        )

    /**
     * Interstitial and rewarded display differ only in the AdType they pass to the same shared
     * factory.
     */
    val displayInterstitialAd by lazy {
        DisplayFullscreenAd(AdType.INTERSTITIAL, displayCacheableAdFactory)
    }

    val displayRewardedVideoAd by lazy {
        DisplayFullscreenAd(AdType.REWARDED_VIDEO, displayCacheableAdFactory)
    }

    /**
     * Order matters here. exchangeService must be assigned before the listener and the banner
     * services are created, since both read it.
     */
    init {
        createGlobalErrorHandler()

        // Reading waterfalls here forces its lazy construction, which builds the consent chain if
        // analyticsLogger has not built it already.
        waterfalls.start()

        analyticsLogger.start()
        Logger.start(analyticsRepository, sessionService, adsConfig, loggingLevelResolver)

        exchangeService = createExchangeService(adsConfig)

        exchangeEventsListener = createExchangeEventsListener()
        // The subscription is handed to RxUtils rather than kept in this class.
        RxUtils.addToSubscriptions(exchangeEventsListener.start().subscribe())

        // Each call builds its own DisplayBannerAd, so the two banner services do not share a
        // display instance.
        rotatingBannerService = createRotatingBannerService()
        delegatingBannerService = createDelegatingBannerService()
    }

    /**
     * Called first in init, so the handler is created before any other startup step runs.
     */
    private fun createGlobalErrorHandler() {
        GlobalErrorHandler(eventBus)
    }

    /**
     * Reads the lateinit exchangeService, so it may only be called after init has assigned it.
     */
    private fun createExchangeEventsListener() = ExchangeEventsListener(
        eventBus.asObservable(),
        deviceInfoService,
        sessionService,
        exchangeService,
        adsConfig,
        timer,
        regulationsConsentService,
        getAuction
    )

    /**
     * The adsConfig parameter receives the same property value that init passes in. The injected
     * gson is used by both the client and the service.
     */
    private fun createExchangeService(adsConfig: AdsConfig): ExchangeService {
        val client = HTTPExchangeClient(
            createExchangeApi(adsConfig),
            gson
        )
        return HTTPExchangeService(
            client, gson
        )
    }

    private fun createExchangeApi(adsConfig: AdsConfig): ExchangeAPI {
        return Retrofit
            .Builder()
            .baseUrl("https://${adsConfig.getRealTimeBiddingConfiguration().exchangeHost.exchangeHostOrDefault()}")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(createHTTPClient())
            .build()
            .create(ExchangeAPI::class.java)
    }

    /**
     * OkHttp's callTimeout bounds the whole call, from connecting to reading the body. 60000 ms
     * means each exchange request is abandoned after 60 seconds.
     */
    private fun createHTTPClient(): OkHttpClient {
        val client = OkHttpClient.Builder()
            .callTimeout(60000L, TimeUnit.MILLISECONDS)
            .build()
        return client
    }

    /**
     * A blank host, whether empty or whitespace only, is replaced by the built-in default host,
     * which already includes port 443. Any other string is returned unchanged and used as given.
     */
    private fun String.exchangeHostOrDefault() =
        if (isBlank()) {
            "exchange.example:443"
        } else {
            this
        }

    /**
     * The rotating strategy also receives refresh status, disposable tracking, connectivity and
     * no-ad state. The disposable repository is the same instance given to BannerService.
     */
    private fun createRotatingBannerService(): BannerService =
        createBannerService(
            RotatingBannerStrategy(
                getAdsConfig,
                createDisplayBannerAd(),
                eventBus,
                timer,
                refreshBannerStatusRepository,
                bannerDisposableRepository,
                connectionService,
                noAdAvailableService
            )
        )

    /**
     * The delegating strategy wraps only a DisplayBannerAd.
     */
    private fun createDelegatingBannerService(): BannerService =
        createBannerService(
            DelegateToOtherMediationBannerStrategy(
                createDisplayBannerAd()
            )
        )

    /**
     * Uses the banners waterfall, the same one that createBannerService passes to BannerService,
     * and the shared bannerRotationRepository.
     */
    private fun createDisplayBannerAd(): DisplayBannerAd =
        DisplayBannerAd(
            waterfalls.bannersWaterfall,
            eventBus,
            timer,
            exchangeService,
            getAdsConfig,
            sessionService,
            deviceInfoService,
            regulationsConsentService,
            getAuction,
            mergeWaterfallService,
            bannerRotationRepository
        )

    /**
     * Both banner services are built here, with identical dependencies apart from the strategy.
     * They therefore share the event bus, policy checks, routines and no-ad state.
     */
    private fun createBannerService(bannerStrategy: BannerStrategy) =
        BannerService(
            getAdsConfig,
            policyComplianceService,
            eventBus,
            waterfalls.bannersWaterfall,
            uuidGenerator,
            timer,
            eventBus.asObservable(),
            bannerDisposableRepository,
            auctionRoutinesRepository,
            noAdAvailableService,
            bannerStrategy
        )


    /**
     * Returns the shared lazy instance. By this point it already exists, because construction
     * builds it.
     */
    fun getRegulationsConsentStatusService(): RegulationConsentService = regulationsConsentService
}
