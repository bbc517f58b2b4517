/*
 * Builds and connects the ad SDK's object graph from a configuration, session, event bus and
 * timer, then starts its background services. Construction itself has effects: the init block
 * starts analytics logging, the shared Logger, the Waterfalls singleton, the recache service and
 * the exchange event listener, and it builds the banner rotation service. Because of this,
 * DeliveryContext.context must be usable before an instance is created. Most collaborators are
 * lazy properties, so each is built once on first read and then shared by every service that takes
 * it. Callers then get the Start action from getInitializer and per-type fullscreen display
 * actions from getDisplayAdService.
 */
package com.brirarix.libs.ads.core.core.utils

import com.brirarix.libs.ads.core.core.actions.DisplayBannerAd
import com.brirarix.libs.ads.core.core.actions.DisplayFullscreenAd
import com.brirarix.libs.ads.core.core.actions.InitializeEventListeners
import com.brirarix.libs.ads.core.core.actions.InitializeProviders
import com.brirarix.libs.ads.core.core.actions.Start
import com.brirarix.libs.ads.core.core.delivery.ExchangeEventsListener
import com.brirarix.libs.ads.core.core.delivery.NotifyToClientListeners
import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.DoCacheWaterfallDefinition
import com.brirarix.libs.ads.core.core.domain.GlobalErrorHandler
import com.brirarix.libs.ads.core.core.domain.InitializeWaterfalls
import com.brirarix.libs.ads.core.core.domain.InternetConnectionService
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.UUIDGenerator
import com.brirarix.libs.ads.core.core.domain.Waterfalls
import com.brirarix.libs.ads.core.core.domain.analytics.AnalyticsLogger
import com.brirarix.libs.ads.core.core.domain.analytics.AnalyticsRepository
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfoService
import com.brirarix.libs.ads.core.core.domain.auctions.EnhancedWaterfallWithAuction
import com.brirarix.libs.ads.core.core.domain.auctions.ExchangeService
import com.brirarix.libs.ads.core.core.domain.auctions.InitializeAuctions
import com.brirarix.libs.ads.core.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.core.domain.banner.BannerRotationService
import com.brirarix.libs.ads.core.core.domain.banner.InitializeBannersRotationService
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfigSource
import com.brirarix.libs.ads.core.core.domain.configuration.InitializeConfigurationReloader
import com.brirarix.libs.ads.core.core.domain.events.DomainEventNotifier
import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.domain.listeners.AdListenersRepository
import com.brirarix.libs.ads.core.core.domain.policies.AdPoliciesRepository
import com.brirarix.libs.ads.core.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.core.domain.policies.PolicyComplianceService
import com.brirarix.libs.ads.core.core.domain.providers.ProviderServiceLocatorImplementation
import com.brirarix.libs.ads.core.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentServiceImplementation
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationsConsentStatusRepositoryImplementation
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.domain.waterfalls.CacheRoutineStatusRepository
import com.brirarix.libs.ads.core.core.domain.waterfalls.MergeWaterfallService
import com.brirarix.libs.ads.core.core.domain.waterfalls.RecacheService
import com.brirarix.libs.ads.core.core.infrastructure.auction.ExchangeClientConfig
import com.brirarix.libs.ads.core.core.infrastructure.auction.GRPCExchangeService
import com.brirarix.libs.ads.core.core.infrastructure.context.DeliveryContext
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.policies.AdsDisabledPolicy
import com.brirarix.libs.ads.core.core.infrastructure.providers.ProviderFactory
import com.brirarix.libs.ads.core.core.infrastructure.AndroidInternetConnectionService
import com.brirarix.libs.ads.core.core.infrastructure.DefaultUUIDGenerator
import com.brirarix.libs.ads.core.core.infrastructure.auction.AndroidDeviceInfoService

/**
 * gdprConsentStatus and coppaConsentStatus are read only into the consent service's map.
 * initialPolicies defaults to empty, which leaves the ads-disabled policy as the only policy.
 */
class DependencyInjectionWiring(
    private val adsConfig: AdsConfig,
    private val sessionService: SessionService,
    private var initializeConfigurationReloader: InitializeConfigurationReloader,
    private val initialAnalytics: List<Analytics>,
    private val adsConfigSource: AdsConfigSource,
    private val eventBus: EventBus,
    private val timer: Timer,
    private val gdprConsentStatus: Boolean,
    private val coppaConsentStatus: Boolean,
    private val initialPolicies: List<AdPolicy> = emptyList()
) {

    /**
     * Read only by initializeProviders, so it is created the first time getInitializer builds the
     * Start action.
     */
    private val realTimeBiddingLogger by lazy { RealTimeBiddingLogger(eventBus) }

    /**
     * A single instance is handed to both Waterfalls.start and InitializeAuctions, so both work
     * with the same caching definition.
     */
    val doCacheWaterfallDefinition: DoCacheWaterfallDefinition by lazy {
        DoCacheWaterfallDefinition(eventBus, timer)
    }

    /**
     * DeliveryContext.context is read on first access, and that access already happens during
     * construction through AnalyticsLogger.
     */
    private val deviceInfoService: DeviceInfoService by lazy { AndroidDeviceInfoService(DeliveryContext.context) }
    private val connectionService: InternetConnectionService by lazy { AndroidInternetConnectionService(DeliveryContext.context) }
    /**
     * The default merge service for getDisplayAdService. It refers to policyComplianceService,
     * declared below, which works because both are lazy and resolve on first read.
     */
    private val mergeWaterfallService by lazy { MergeWaterfallService(Waterfalls, policyComplianceService, adsConfig) }
    /**
     * One repository is shared by Waterfalls.start and by every DisplayFullscreenAd built here.
     */
    private val cacheRoutineStatusRepository by lazy { CacheRoutineStatusRepository() }
    private val uuidGenerator: UUIDGenerator by lazy { DefaultUUIDGenerator() }
    private val adsDisabledPolicy by lazy { AdsDisabledPolicy(sessionService, timer) }

    private val regulationsConsentStatusRepository by lazy {
        RegulationsConsentStatusRepositoryImplementation()
    }

    private val providerServiceLocator by lazy {
        ProviderServiceLocatorImplementation(ProviderFactory.providers, adsConfig)
    }

    /**
     * Maps each regulation to its constructor flag. For example, gdprConsentStatus = true and
     * coppaConsentStatus = false give {hasGDPRConsent: true, isApplicationChildDirected: false}.
     */
    private val regulationsConsentService: RegulationConsentService by lazy {
        RegulationConsentServiceImplementation(
            mapOf(
                Regulation.hasGDPRConsent to gdprConsentStatus,
                Regulation.isApplicationChildDirected to coppaConsentStatus
            ),
            providerServiceLocator,
            regulationsConsentStatusRepository
        )
    }

    private val policyComplianceService by lazy {
        PolicyComplianceService(adPoliciesRepository)
    }

    val adPoliciesRepository: AdPoliciesRepository by lazy {
        // Caller policies come first and the ads-disabled policy is appended last. Two initial
        // policies therefore yield a repository of three.
        AdPoliciesRepository(initialPolicies + adsDisabledPolicy)
    }

    val analyticsRepository: AnalyticsRepository by lazy {
        AnalyticsRepository(initialAnalytics)
    }

    /**
     * These are non-lazy and are assigned exactly once in init, in the order that init requires.
     */
    private val analyticsLogger: AnalyticsLogger
    val exchangeService: ExchangeService

    private val recacheService: RecacheService

    private val exchangeEventsListener: ExchangeEventsListener
    /**
     * Declared var, but initializeBannersRotationService keeps whichever instance it sees on its
     * first read.
     */
    var bannerRotationService: BannerRotationService

    init {
        // Built first. Passing deviceInfoService here forces the lazy AndroidDeviceInfoService,
        // and with it the read of DeliveryContext.context.
        analyticsLogger = AnalyticsLogger(
            analyticsRepository,
            eventBus.asObservable(),
            deviceInfoService,
            adsConfig,
            sessionService,
            adsConfigSource
        )

        createGlobalErrorHandler()

        // The analytics logger is started before the global Logger, which also writes to
        // analyticsRepository.
        analyticsLogger.start()
        Logger.start(analyticsRepository, sessionService, adsConfig, timer)

        // Must be assigned before createExchangeEventsListener and createBannerRotationService
        // run, because both read exchangeService.
        exchangeService = createExchangeService(adsConfig)

        // Waterfalls is started before RecacheService and the banner rotation service are built,
        // since both take Waterfalls or its banner waterfall.
        Waterfalls.start(
            adsConfig = adsConfig,
            doCacheWaterfallDefinition = doCacheWaterfallDefinition,
            policyComplianceService = policyComplianceService,
            cacheRoutineStatusRepository = cacheRoutineStatusRepository,
            eventBus = eventBus,
            timer = timer,
            uuidGenerator = uuidGenerator
        )

        // apply runs start() and then returns the receiver, so the field holds an already started
        // service.
        recacheService = RecacheService(eventBus.asObservable(), Waterfalls).apply { start() }

        exchangeEventsListener = createExchangeEventsListener()
        // The stream returned by start() is subscribed to at once, and the resulting subscription
        // is not stored.
        exchangeEventsListener.start().subscribe()

        bannerRotationService = createBannerRotationService()
    }

    private fun createGlobalErrorHandler() {
        // The cast requires eventBus to also implement DomainEventNotifier. The handler instance
        // itself is not kept.
        GlobalErrorHandler(eventBus as DomainEventNotifier)
    }

    /**
     * Every call builds a new DisplayFullscreenAd around the shared singletons. Passing
     * mergeWaterfallService lets a caller swap in a different merge service for that one instance.
     */
    fun getDisplayAdService(
        adType: AdType,
        mergeWaterfallService: MergeWaterfallService = this.mergeWaterfallService
    ): DisplayFullscreenAd {
        return when (adType) {
            AdType.REWARDED_VIDEO -> {
                showVideoAd(mergeWaterfallService)
            }
            AdType.INTERSTITIAL -> {
                showInterstitialAd(mergeWaterfallService)
            }
            else -> {
                throw IllegalStateException("implement this")
            }
        }
    }

    /**
     * Reading these lazy properties builds the providers, auctions, waterfall and listener
     * initializers on the first call. Later calls return a new Start wrapping the same components.
     */
    fun getInitializer(): Start {
        return Start(
            initializeWaterfalls = initializeWaterfalls,
            initializeAuctions = initializeAuctions,
            initializeProviders = initializeProviders,
            initializeConfigurationReloader = initializeConfigurationReloader,
            initializeEventListeners = initializeEventListeners,
            initializeBannersRotationService = initializeBannersRotationService
        )
    }

    /**
     * Succeeds only when eventBus also implements DomainEventNotifier, the same condition that
     * applies in createGlobalErrorHandler.
     */
    fun getDomainEventNotifier(): DomainEventNotifier {
        return eventBus as DomainEventNotifier
    }

    private fun createExchangeEventsListener(): ExchangeEventsListener {
        return ExchangeEventsListener(
            eventBus.asObservable(),
            deviceInfoService,
            sessionService,
            exchangeService,
            adsConfig,
            timer,
            regulationsConsentService
        )
    }

    private fun createExchangeService(adsConfig: AdsConfig): ExchangeService {
        // The first element of the pair is the host and the second is the port.
        val pair = parseExchangeHost(adsConfig.realTimeBiddingConfiguration.exchangeHost)
        val config = ExchangeClientConfig(pair.first, pair.second)
        return GRPCExchangeService(config)
    }

    // Expects "host:port"; without a port the default exchange host on 443 is used.
    private fun parseExchangeHost(exchangeHost: String): Pair<String, Int> {
        var host = "exchange.adnetwork.example"
        var port = 443
        val split = exchangeHost.split(":")
        // For "ads.host:8443", split gives ["ads.host", "8443"], so the result is ("ads.host",
        // 8443). For "a:1:2", only the first two parts are used, giving ("a", 1).
        if (split.size >= 2) {
            host = split[0]
            // A non-numeric or empty port, as in "host:", makes toInt throw NumberFormatException.
            port = split[1].toInt()
        }
        return Pair(host, port)
    }

    /**
     * A single DisplayBannerAd is created here and reused for every rotation, working on the same
     * banner waterfall that the rotation service receives.
     */
    private fun createBannerRotationService(): BannerRotationService {
        return BannerRotationService(
            adsConfig,
            DisplayBannerAd(
                Waterfalls.bannersWaterfall,
                eventBus,
                timer,
                exchangeService,
                adsConfig,
                sessionService,
                deviceInfoService,
                policyComplianceService,
                regulationsConsentService
            ),
            policyComplianceService,
            eventBus,
            Waterfalls.bannersWaterfall,
            uuidGenerator,
            timer,
            eventBus.asObservable()
        )
    }


    /**
     * This and the lazy properties below are declared after init, so their delegates are not yet
     * set while init runs. They are read only after construction.
     */
    private val initializeProviders by lazy {
        InitializeProviders(
            ProviderFactory.providers,
            DeliveryContext.context,
            adsConfig,
            realTimeBiddingLogger,
            regulationsConsentService
        )
    }

    private val initializeWaterfalls by lazy { InitializeWaterfalls(Waterfalls.waterfalls) }

    private val initializeAuctions by lazy {
        InitializeAuctions(
            deviceInfoService,
            exchangeService,
            adsConfig,
            ProviderFactory.realTimeBiddingProviders,
            timer,
            doCacheWaterfallDefinition,
            sessionService,
            regulationsConsentService,
            uuidGenerator,
            eventBus
        )
    }

    private val initializeBannersRotationService by lazy {
        // Captures the current bannerRotationService on first access, so a later reassignment of
        // that var is not seen here.
        InitializeBannersRotationService(bannerRotationService)
    }

    /**
     * NotifyToClientListeners forwards bus events to the listeners held in
     * externalListenersRepository.
     */
    private val initializeEventListeners by lazy {
        InitializeEventListeners(
            NotifyToClientListeners(
                eventBus.asObservable(),
                externalListenersRepository
            )
        )
    }

    /**
     * The same repository is given to NotifyToClientListeners and exposed publicly, so listeners
     * registered through this property receive the events.
     */
    val externalListenersRepository: AdListenersRepository by lazy {
        AdListenersRepository()
    }

    /**
     * Pairs the interstitial waterfall with the interstitial auction. The auction is passed again
     * on its own.
     */
    private fun showInterstitialAd(defaultWaterfall: MergeWaterfallService): DisplayFullscreenAd {
        return DisplayFullscreenAd(
            EnhancedWaterfallWithAuction(Waterfalls.interstitialWaterfall, Waterfalls.interstitialAuction),
            Waterfalls.interstitialAuction,
            eventBus,
            uuidGenerator,
            timer,
            exchangeService,
            adsConfig,
            connectionService,
            sessionService,
            deviceInfoService,
            policyComplianceService,
            defaultWaterfall,
            cacheRoutineStatusRepository,
            regulationsConsentService
        )
    }

    /**
     * Identical to showInterstitialAd except that it uses the rewarded waterfall and the
     * rewarded-video auction.
     */
    private fun showVideoAd(defaultWaterfall: MergeWaterfallService): DisplayFullscreenAd {
        return DisplayFullscreenAd(
            EnhancedWaterfallWithAuction(Waterfalls.rewardedWaterfall, Waterfalls.rewardedVideoAuction),
            Waterfalls.rewardedVideoAuction,
            eventBus,
            uuidGenerator,
            timer,
            exchangeService,
            adsConfig,
            connectionService,
            sessionService,
            deviceInfoService,
            policyComplianceService,
            defaultWaterfall,
            cacheRoutineStatusRepository,
            regulationsConsentService
        )
    }

    /**
     * Returns the lazily built consent service, creating it on the first call if nothing else has
     * done so.
     */
    fun getRegulationsConsentStatusService(): RegulationConsentService {
        return regulationsConsentService
    }
}
