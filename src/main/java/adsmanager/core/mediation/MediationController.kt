/*
 * Coordinates the ad SDK's runtime. initialize builds the mediation adapter, one interstitial and
 * one rewarded cache controller, the store review guard, the strategy list, an optional global
 * banner and the show executor; when mediation is not NONE it first starts the companion
 * controllers. A full-screen show runs through strategy selection, an optional debug override,
 * decision analytics and the executor, whose callbacks pause or resume every banner. Requests made
 * before initialize finishes are kept (the caching flag, preferred banner positions, the
 * hosted-banner backlog) and replayed at its end. Config pushes and consent changes fan out to
 * each component that has been built.
 */
package adsmanager.core.mediation

import adsmanager.core.talnetix.ITalneTixMonitor
import adsmanager.core.talnetix.NoOpTalneTixMonitor
import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.BannerViewOpportunity
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerAdSize
import adsmanager.core.api.BannerPositions
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.AdStrategyBlocks
import adsmanager.core.configuration.BackToBackConfig
import adsmanager.core.configuration.CacheConfig
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.debug.BannerAdjustedDebugSnapshot
import adsmanager.core.debug.ForcedAdBehavior
import adsmanager.core.debug.SdkDebugHooks
import adsmanager.core.internal.BidCeilingCalculator
import adsmanager.core.internal.EcpmMultiplierCalculator
import adsmanager.core.internal.IBidCeilingCalculator
import adsmanager.core.internal.IBidFloorCalculator
import adsmanager.core.internal.IEcpmMultiplierCalculator
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.LoadTimelineRecorder
import adsmanager.core.internal.LoadTrigger
import adsmanager.core.mediation.appharbr.AppHarbrController
import adsmanager.core.mediation.aps.ApsController
import adsmanager.core.mediation.forceclose.ForceCloseController
import adsmanager.core.mediation.headless.HeadlessMediationAdapter
import adsmanager.core.mediation.nefta.NeftaController
import adsmanager.core.mediation.none.NoAdsMediationAdapter
import adsmanager.core.mediation.strategies.BackToBackAdStrategy
import adsmanager.core.mediation.strategies.BannerAdjustedAdStrategy
import adsmanager.core.mediation.strategies.DefaultAdStrategy
import adsmanager.core.mediation.strategies.DurationAdjustedAdStrategy
import adsmanager.core.mediation.strategies.IFullScreenAdStrategy
import adsmanager.core.mediation.strategies.StoreReviewGuard
import adsmanager.core.mediation.strategies.StrategyDecision
import adsmanager.core.mediation.strategies.StrategySelector
import adsmanager.core.mediation.strategies.SwapAdStrategy
import adsmanager.core.mediation.wildMediation.WildMediationAdapter
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.content.ContextWrapper
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The default uiScope runs on the main dispatcher and asyncScope on the default pool, each under a
 * SupervisorJob so one failed child does not cancel its siblings. The activity given here is the
 * fallback whenever currentActivityTracker reports no foreground activity.
 */
class MediationController internal constructor(
    private val platformWrapper: IPlatformWrapper,
    private val adsAnalytics: IAnalyticsReporter,
    private val activity: Activity,
    private val memoryMonitor: IMemoryMonitor,
    private val bidFloorCalculator: IBidFloorCalculator,
    private val bidCeilingCalculator: IBidCeilingCalculator = BidCeilingCalculator(adsAnalytics),
    private val ecpmMultiplierCalculator: IEcpmMultiplierCalculator = EcpmMultiplierCalculator(),
    private val bannerGate: (String) -> AdError?,
    private val telemetry: AdsTelemetry = NoOpAdsTelemetry,
    private val uiScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
    internal val asyncScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    private val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get(),
    private val mediationFactories: List<IWildMediationAdapterFactory> = MediationAvailability.installedFactories,
    internal val forceCloseController: ForceCloseController = ForceCloseController(),
    private val currentActivityTracker: CurrentActivityTracker = CurrentActivityTracker(activity.application),
    // The Nefta and App Harbr companions are injected as factories.
    private val neftaControllerFactory: () -> NeftaController = { NeftaController(activity, adsAnalytics) },
    private val createAppHarbrController: () -> AppHarbrController = {
        AppHarbrController(activity, telemetry = telemetry)
    },
    /**
     * The ad-quality monitor handed to the banner controllers and the show executor.
     */
    private val talneTix: ITalneTixMonitor = NoOpTalneTixMonitor,
) : IMediationController {
    // Null until initialize or onConfigurationChanged stores a config. The debug snapshot, the
    // fallback checks and the armed-behavior lookup read it as it stands at call time.
    private var adsConfig: WildAdsConfig? = null
    private var adsDelegate: IAdsDelegate? = null
    // Null until initialize builds the strategies. While it is null, selectStrategy yields no
    // decision and showFullScreenAd refuses with MediationNotInitialized.
    private var adStrategies: List<IFullScreenAdStrategy>? = null
    private var bannerAdjustedStrategy: BannerAdjustedAdStrategy? = null
    // Stays null when the global-banner placement is disabled or the adapter returns no banner ad,
    // so every global banner call through it becomes a no-op.
    internal var bannerController: BannerController? = null

    /**
     * Hosted banners, keyed by placement id.
     */
    internal val hostedBanners = ConcurrentHashMap<String, BannerController>()

    /**
     * Hosted-banner requests that arrive before [initialize] completes. The held value keeps the
     * container weakly, so a request whose container was collected is dropped on replay.
     */
    private val hostedBannersLock = Any()
    // Insertion-ordered, so the backlog replays in request order. A repeated request for the same
    // placement replaces the held container and callback but keeps the placement's original
    // position.
    private val pendingHostedBanners = LinkedHashMap<String, WeakCallbackHolder>()

    /** Flipped under [hostedBannersLock] together with draining the backlog, which then replays outside it. */
    @Volatile
    private var hostedBannersReady = false

    /** Once set, every hosted banner request is refused with this error. */
    private var hostedBannersRefusal: AdError? = null
    // Built last in initialize; showFullScreenAd treats null here as not initialized.
    private var showExecutor: FullScreenShowExecutor? = null
    // Starts as a no-op. Both cache controllers receive a lambda that reads this field on each
    // call, so a listener set after initialize still reaches controllers that were already built.
    private var fullScreenAdCachedListener: () -> Unit = {}

    /** Shared across both per-type controllers for a single ordered timeline. */
    private val loadTimelineRecorder = LoadTimelineRecorder()
    // Null before initialize. While it is null, trackAppEvent drops events, mediationId reports
    // LEVEL_PLAY and hosted-banner requests are queued.
    private var mediationAdapter: IWildMediationAdapter? = null
    // Shared by both cache controllers and the guarded strategies. While it is null, the ready
    // checks treat swaps as unblocked and isStoreReviewGuardOpen answers null.
    private var storeReviewGuard: StoreReviewGuard? = null
    internal var interstitialController: WildFullScreenAdCacheController? = null
    // Set by setMetadata. It reaches only a factory-built adapter, through MediationAdapterDeps,
    // which captures the value held at creation time, so a later assignment does not reach that
    // adapter.
    private var metadata: IWildAdsMetadata? = null
    private var apsController: ApsController? = null
    private var neftaController: NeftaController? = null

    /**
     * The App Harbr integration. Built on init before the mediation adapter, so the adapter can be
     * wrapped with its guard.
     */
    private var appHarbrController: AppHarbrController? = null
    // Like interstitialController, this is null before initialize. Methods that depend on it copy
    // it into a local first, which lets Kotlin smart-cast the var to non-null for the rest of the
    // call.
    internal var rewardedController: WildFullScreenAdCacheController? = null
    // Records a startCachingVideoAds call that arrived while neither cache controller existed.
    // initialize reads it once, right after building both caches.
    private var videoCachingRequestedBeforeInit: Boolean = false

    /** Set when the global banner is enabled but no banner controller could be built (see [showBanner]). */
    @Volatile
    private var sdkBannerUnavailable: Boolean = false
    // Holds the last positions passed to showBanner and is cleared by hideBanner. initialize hands
    // it to a new global controller and replays it when automatic display is off.
    private var bannerPreferredPositions: BannerPositions? = null
    // Kept for the interstitial preview in getBannerAdjustedDebugSnapshot; the same instance also
    // sits in adStrategies.
    private var durationAdjustedStrategy: DurationAdjustedAdStrategy? = null

    /** The WebView user agent, read once by [preInitializeWebView]. */
    private var userAgent: String? = null

    // Both jobs are launched on uiScope, so the constructor returns without waiting for them. The
    // user-agent read switches to the async dispatcher inside preInitializeWebView.
    init {
        uiScope.launch { preInitializeWebView() }
        // Registers the process-wide ImpressionSessionTracker from the main dispatcher, since
        // lifecycle observers are added on the main thread.
        uiScope.launch { lifecycleOwner.lifecycle.addObserver(ImpressionSessionTracker) }
    }

    // Walks the container's context and its ContextWrapper base contexts until one is an Activity.
    // A view inflated with a theme wrapper around an activity resolves to that activity. A view
    // built on the application context finds none and falls back to the foreground activity, then
    // to the init-time one.
    private fun activityOf(container: ViewGroup): Activity =
        generateSequence(container.context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>().firstOrNull()
            ?: currentActivityTracker.foregroundActivity
            ?: activity

    // Lets a debug-armed forced behavior override the strategy's decision for this show, and
    // records in SdkDebugHooks whether it applied.
    private fun applyArmedAdBehavior(
        selected: StrategyDecision?,
        adOpportunity: AdOpportunityParams,
        interstitialController: WildFullScreenAdCacheController,
        rewardedController: WildFullScreenAdCacheController,
    ): StrategyDecision? {
        val behavior = SdkDebugHooks.armedAdBehavior
        // With no behavior armed, the selector's decision passes through untouched.
        if (behavior == ForcedAdBehavior.NONE) return selected
        // The placement's own ad type's cache first, then the opposite type's cache.
        val (ownCache, otherCache) = when (adOpportunity.placementAdType) {
            AdType.REWARDED -> rewardedController to interstitialController
            else -> interstitialController to rewardedController
        }
        val type = adOpportunity.placementAdType
        val config = adsConfig?.getFullscreenSpecificConfig(adOpportunity.placementId, type)
        // When there is no placement config, or the config carries no back-to-back setting, the
        // planner gets BackToBackConfig(true).
        val btb = config?.backToBackConfig ?: BackToBackConfig(true)
        val stage = "placement=${adOpportunity.placementId} ad_type=$type"
        // The planner answers Applied with its own decision, Skipped with a reason, or null.
        // Skipped and null both keep the selected decision.
        return when (val outcome = ForcedAdBehaviorPlanner.plan(
            behavior,
            type,
            selected,
            ownCache.orderedCandidatesAds,
            otherCache.orderedCandidatesAds,
            btb,
        )) {
            is ForcedAdBehaviorPlanner.Outcome.Applied -> {
                // Stored as readable text for the debug hooks; the log line below uses the
                // behavior's name rather than its label.
                SdkDebugHooks.lastForcedAdBehaviorOutcome =
                    "${behavior.label} applied to ${adOpportunity.placementId} ($type)"
                WildLogger.log("[Debug] forced ad behavior applied behavior=${behavior.name} $stage", LogLevel.INFO)
                outcome.decision
            }
            is ForcedAdBehaviorPlanner.Outcome.Skipped -> {
                SdkDebugHooks.lastForcedAdBehaviorOutcome =
                    "${behavior.label} not applicable: ${outcome.reason} at ${adOpportunity.placementId} ($type)"
                WildLogger.log("[Debug] forced ad behavior not applicable behavior=${behavior.name} $stage reason=${outcome.reason}", LogLevel.WARNING)
                selected
            }
            null -> selected
        }
    }

    /** Hands the fresh config to every banner controller (global + hosted). */
    private fun applyBannerConfig(newConfig: WildAdsConfig) {
        bannerController?.onConfigurationChanged(newConfig)
        for (controller in hostedBanners.values) {
            controller.onConfigurationChanged(newConfig)
        }
    }

    // NONE, HEADLESS and TEST_MEDIATION are built directly; every other id must match an installed
    // factory. For example, a config naming a mediation with no factory in mediationFactories
    // throws MediationNotAvailable with that id's name, and initialize stops before any cache
    // controller is built.
    @Throws(AdError.MediationNotAvailable::class)
    private fun createMediationAdapter(adsConfig: WildAdsConfig): IWildMediationAdapter =
        when (adsConfig.mediation) {
            MediationId.HEADLESS -> HeadlessMediationAdapter(adsConfig, memoryMonitor, adsAnalytics, activity, asyncScope)
            MediationId.TEST_MEDIATION -> WildMediationAdapter(adsConfig, memoryMonitor, adsAnalytics, activity)
            MediationId.NONE -> NoAdsMediationAdapter()
            else -> {
                // Takes the first factory whose id matches. The deps capture metadata,
                // apsController and the companion guard as they stand now, so these must be set
                // before initialize reaches this point.
                val factory = mediationFactories.find { it.id == adsConfig.mediation }
                    ?: throw AdError.MediationNotAvailable(adsConfig.mediation.name)
                // The foreground activity, falling back to the init-time one.
                factory.create(
                    MediationAdapterDeps(
                        adsConfig, memoryMonitor,
                        currentActivityTracker.foregroundActivity ?: activity,
                        adsAnalytics, platformWrapper, metadata, apsController, telemetry,
                        // The App Harbr guard, when App Harbr is set up; otherwise none.
                        appHarbrController?.guard(),
                    ),
                )
            }
        }

    /**
     * Tells every banner controller (global + hosted) that a full-screen ad is now displayed; the
     * matching call on dismissal is [resumeBannersAfterFullScreenAd].
     */
    private fun pauseBannersBehindFullScreenAd() {
        bannerController?.onFullScreenAdDisplayed()
        for (controller in hostedBanners.values) {
            controller.onFullScreenAdDisplayed()
        }
    }

    /**
     * Picks a banner ad unit for a hosted banner from
     * [IWildMediationAdapter.getHostedBannerAdUnitIds]. Prefers a unit no live hosted banner holds;
     * falls back to the last unit when every unit is taken.
     */
    private fun pickHostedBannerAdUnit(adapter: IWildMediationAdapter): String? {
        // Example: with units [A, B, C] and a live hosted banner on A, B is picked. If all three
        // are taken, C is picked and two placements share it. An empty list returns null, and the
        // caller refuses the request.
        val units = adapter.getHostedBannerAdUnitIds()
        // Collected into a set so the membership test below is a hash lookup for each unit.
        val taken = hostedBanners.values.mapTo(HashSet()) { it.adUnitId }
        return units.firstOrNull { it !in taken } ?: units.lastOrNull()
    }

    /**
     * Reads the WebView user agent once, on the async scope's dispatcher, before any ad is loaded.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun preInitializeWebView() {
        // A stored agent ends the call at once. A failed read leaves the field null, so the next
        // call reads again.
        if (userAgent != null) return

        // Runs on the dispatcher that asyncScope carries, or on Dispatchers.Default if its context
        // has none, so the main dispatcher that launched the call is not blocked by the read.
        withContext(asyncScope.coroutineContext[CoroutineDispatcher] ?: Dispatchers.Default) {
            // runCatching turns any exception from the platform call into a telemetry error and a
            // null result, instead of failing initialize or the init-time launch.
            userAgent = runCatching { WebSettings.getDefaultUserAgent(activity) }
                .onFailure { e ->
                    telemetry.reportError(
                        TelemetryErrorCode.WEBVIEW_PRELOAD_FAILED,
                        e.message ?: "getDefaultUserAgent failed",
                        e,
                    )
                }.getOrNull()
        }
    }

    // Logs the refusal, reports a failed banner view opportunity for the placement and returns the
    // same error, so callers can return its result directly.
    private fun refuseHostedBanner(placementId: String, error: AdError, level: LogLevel = LogLevel.DEBUG): AdError {
        WildLogger.log("[Banner] hosted banner not shown placement=$placementId reason=${error.message}", level)
        adsAnalytics.bannerViewOpportunityFail(BannerViewOpportunity(placementId), error)
        return error
    }

    /** Replays the pre-init backlog in request order. Called outside the lock. */
    private fun replayPendingHostedBanners(pending: Map<String, WeakCallbackHolder>) {
            // The map is a copy taken under the lock. Requests that arrive during this loop go
            // straight through showHostedBanner instead of joining this batch.
            for ((placementId, held) in pending) {
                val container = held.ownerRef.get()
                // The backlog holds containers weakly. A collected container is dropped without
                // its callback being called.
                if (container == null) {
                    WildLogger.log("[Banner] hosted banner request dropped placement=$placementId reason=container_collected", LogLevel.DEBUG)
                    continue
                }
                // Queued requests are checked against bannerGate here, before any controller is
                // built. A refusal is logged and reported, then passed to the callback.
                val refusal = bannerGate(placementId)
                val callback = held.callback
                if (refusal != null) {
                    // A gated placement is refused the same way as a live request.
                    callback?.invoke(refuseHostedBanner(placementId, refusal))
                    continue
                }
                // The pipeline is marked ready by now, so this call builds or reuses a controller
                // rather than queueing again. The result, null on success, is forwarded to the
                // caller's callback.
                val displayError = showHostedBanner(placementId, container, callback)
                // showHostedBanner only stores onResult when it queues a request, so the answer
                // for a replayed request comes from this invoke.
                callback?.invoke(displayError)
            }
    }

    /** Reports a withheld decision and answers the caller with [AdError.AdWithheld]. */
    private fun reportWithheld(
        decision: StrategyDecision,
        params: AdOpportunityParams,
        onAdDisplayed: (AdError?, AdOpportunityParams) -> Unit,
    ) {
        // Stamps the strategy and predicted revenue, then reports the opportunity as a success
        // even though nothing is shown. The caller receives AdWithheld instead of null.
        params.insertSelectedStrategyInfo(decision.strategy, decision.revenue)
        WildLogger.log("[Show] withheld placement=${params.placementId} ad_type=${params.placementAdType}", LogLevel.INFO)
        adsAnalytics.viewOpportunitySuccess(params)
        onAdDisplayed.invoke(AdError.AdWithheld(), params)
    }

    /** Tells every banner controller (global + hosted) that the full-screen ad is gone. */
    private fun resumeBannersAfterFullScreenAd() {
        bannerController?.onFullScreenAdDismissed()
        for (controller in hostedBanners.values) {
            controller.onFullScreenAdDismissed()
        }
    }

    /** Evaluates every registered strategy for the placement and lets the [StrategySelector] pick. */
    private fun selectStrategy(adOpportunity: AdOpportunityParams): StrategyDecision? {
        // Each strategy evaluates the same params, and the selector receives all results in list
        // order together with the current config.
        val strategies = adStrategies ?: return null
        return StrategySelector.select(
            strategies.map { it.evaluateStrategy(adOpportunity) },
            adOpportunity,
            adsConfig,
        )
    }

    override fun destroyBanner() {
        bannerController?.destroyBanner()
    }

    override fun destroyHostedBanner(placementId: String) {
        // Dropping the queued request first keeps a later replay from recreating a banner that was
        // just destroyed.
        synchronized(hostedBannersLock) { pendingHostedBanners.remove(placementId) }
        // remove returns a controller only if one is live. It is then torn down with destroyBanner
        // followed by release, the same pair the onDestroyed callback runs.
        hostedBanners.remove(placementId)?.let {
            it.destroyBanner()
            it.release()
        }
    }

    override fun getBannerAdjustedDebugSnapshot(): BannerAdjustedDebugSnapshot? {
        // Returns null before any config is stored. The previews stay null until initialize has
        // built the strategies.
        val config = adsConfig ?: return null
        val strategy = bannerAdjustedStrategy
        return BannerAdjustedDebugSnapshot(
            config.costAdjustedConfig,
            ImpressionSessionTracker.bannerClockSnapshot(),
            strategy?.preview(AdType.INTERSTITIAL),
            strategy?.preview(AdType.REWARDED),
            config.costAdjustedConfig.durationAdjustedConfig,
            durationAdjustedStrategy?.preview(AdType.INTERSTITIAL),
        )
    }

    override fun getCacheLimitDebugSnapshots(): List<CacheLimitDebugSnapshot> =
        listOfNotNull(
            interstitialController?.cacheLimitDebugSnapshot,
            rewardedController?.cacheLimitDebugSnapshot,
        )

    override val displayedBannerSize: BannerAdSize? get() = bannerController?.displayedBannerSize

    override fun getDisplayedHostedBannerSize(placementId: String): BannerAdSize? =
        hostedBanners[placementId]?.displayedBannerSize

    override val interstitialAdUnitIds: List<String> get() =
        interstitialController?.adUnitIds ?: emptyList()

    // Reports the interstitial controller's label, else the rewarded one's, else a fixed
    // placeholder when neither controller exists.
    override fun getLoadBehavior(): String =
        interstitialController?.loadBehaviorLabel()
            ?: rewardedController?.loadBehaviorLabel()
            ?: "\u2014"

    override fun getLoadStateSnapshots(): List<AdUnitLoadStateSnapshot> =
        (interstitialController?.loadStateSnapshots.orEmpty()) +
                (rewardedController?.loadStateSnapshots.orEmpty())

    override fun getLoadTimeline(): List<LoadTimelineRecorder.Entry> =
        loadTimelineRecorder.snapshot()

    // Before an adapter exists, this reports LEVEL_PLAY rather than null.
    override val mediationId: MediationId get() =
        mediationAdapter?.id ?: MediationId.LEVEL_PLAY

    // A candidate without ad info is listed as an empty WildAdInfo, so the list length matches the
    // candidate count.
    override val prioritizedInterstitialAds: List<WildAdInfo> get() =
        interstitialController?.orderedCandidatesAds.orEmpty().map { it.adInfo ?: WildAdInfo() }

    override val prioritizedRewardedAds: List<WildAdInfo> get() =
        rewardedController?.orderedCandidatesAds.orEmpty().map { it.adInfo ?: WildAdInfo() }

    override val rewardedAdUnitIds: List<String> get() =
        rewardedController?.adUnitIds ?: emptyList()

    override fun getSpecificAdInfo(adUnitId: String, adType: AdType): WildAdInfo? =
        when (adType) {
            AdType.INTERSTITIAL ->
                interstitialController?.ads?.find { it.adUnitConfig.adUnitId == adUnitId }?.adInfo
            AdType.REWARDED ->
                rewardedController?.ads?.find { it.adUnitConfig.adUnitId == adUnitId }?.adInfo
            // Neither cache controller holds banners, so no info is returned.
            AdType.BANNER -> null
        }

    // An ad counts when it is ready, not being shown, and its revenue reaches the threshold;
    // missing revenue counts as 0.0. With minRevenue 0.05, a ready ad at 0.04 fails and one at
    // 0.05 passes. With minRevenue 0.0, any ready idle ad passes.
    override fun hasCachedAdWorth(minRevenue: Double): Boolean {
        fun worth(controller: WildFullScreenAdCacheController?): Boolean =
            controller?.ads?.any {
                it.isReady && !it.isBeingShown && (it.adInfo?.revenue ?: 0.0) >= minRevenue
            } == true
        // The rewarded cache is checked only when no interstitial qualifies.
        return worth(interstitialController) ||
                worth(rewardedController)
    }

    override fun hideBanner() {
        // Clearing the stored positions means initialize will not replay an earlier showBanner
        // request after a hide.
        bannerPreferredPositions = null
        bannerController?.hideBanner()
    }

    override fun hideHostedBanner(placementId: String) {
        // Also removes a queued request, so hiding before initialize keeps the banner from
        // appearing on replay.
        synchronized(hostedBannersLock) { pendingHostedBanners.remove(placementId) }
        hostedBanners[placementId]?.hideBanner()
    }

    // Later steps read fields set by earlier ones: metadata and the companion controllers feed the
    // adapter, the adapter feeds both caches, and the caches feed the banners, strategies and
    // executor. If the adapter cannot be created, the config, the delegate and any companions
    // already started stay set.
    @Throws(AdError.MediationNotAvailable::class)
    override suspend fun initialize(adsConfig: WildAdsConfig, adsDelegate: IAdsDelegate?) {
        this.adsConfig = adsConfig
        this.adsDelegate = adsDelegate

        // With mediation NONE, the companion controllers and the WebView warm-up are skipped, and
        // their fields stay null.
        if (adsConfig.mediation != MediationId.NONE) {
            // Warm the WebView user agent before any ad loads.
            preInitializeWebView()
            // App Harbr comes up before the APS bootstrap and the ad cache, so the mediation adapter
            // is wrapped with its guard before any ad is built.
            val appHarbr = createAppHarbrController()
                .also { appHarbrController = it }
            // Analytics receive a lambda, so the session params are computed when it is called,
            // not at this point.
            adsAnalytics.setAppHarbrParams { appHarbr.getSessionAnalyticsParams() }
            // Without an appHarbrConfig, the controller is built and awaited but not started.
            adsConfig.appHarbrConfig?.let { harbrConfig ->
                // Started on the main thread.
                withContext(Dispatchers.Main) {
                    appHarbr.start(harbrConfig, adsConfig.mediation)
                }
            }
            // apsController is created and initialized before the adapter, because
            // createMediationAdapter passes it into the factory dependencies.
            apsController = ApsController(activity, telemetry = telemetry).also {
                it.initialize(adsConfig, adsConfig.mediation)
            }
            // Built through the injected factory and started with the config. Its plan is taken
            // later, after the adapter initializes.
            neftaController = neftaControllerFactory.invoke().also { it.start(adsConfig) }
            // Wait for the App Harbr detector to finish initializing before the mediation adapter
            // is built below.
            appHarbr.awaitReady()
        }

        // Throws MediationNotAvailable for an unknown id, and nothing below runs in that case.
        val mediationAdapter = createMediationAdapter(adsConfig)
        this.mediationAdapter = mediationAdapter
        adsAnalytics.setMediationAdapter(mediationAdapter)

        // One resolved cache config, derived from the config, the adapter's id and analytics, is
        // shared by both cache controllers.
        val resolvedCacheConfig: CacheConfig = CacheConfigValidator.resolve(
            adsConfig,
            mediationAdapter.id,
            adsAnalytics,
        )
        // The calculators learn the load behavior, the config and the mediation id before the
        // adapter initializes, and before any cache controller exists to request a load.
        bidFloorCalculator.onLoadBehaviorResolved(mediationAdapter.loadCapabilities.loadBehavior)
        bidCeilingCalculator.onConfigurationChanged(adsConfig)
        bidCeilingCalculator.onMediationResolved(mediationAdapter.id)
        mediationAdapter.initialize()

        // Null when mediation is NONE. The same plan goes to both cache controllers.
        val neftaPlan = neftaController?.plan()

        val guard = StoreReviewGuard(adsConfig)
        storeReviewGuard = guard

        // Built with the adapter's interstitial ads and the shared recorder, calculators and
        // guard. The rewarded controller below receives the same arguments except for the ad list
        // and type.
        val interstitialController = WildFullScreenAdCacheController(
            adsList = mediationAdapter.createInterstitialAds(),
            bidFloorCalculator = bidFloorCalculator,
            bidCeilingCalculator = bidCeilingCalculator,
            adType = AdType.INTERSTITIAL,
            adsConfig = adsConfig,
            mediationId = mediationAdapter.id,
            adsAnalytics = adsAnalytics,
            memoryMonitor = memoryMonitor,
            adsDelegate = adsDelegate,
            lifecycleOwner = lifecycleOwner,
            cacheConfig = resolvedCacheConfig,
            loadCapabilities = mediationAdapter.loadCapabilities,
            loadTimelineRecorder = loadTimelineRecorder,
            ecpmMultiplierCalculator = ecpmMultiplierCalculator,
            asyncScope = asyncScope,
            storeReviewGuard = guard,
            nefta = neftaPlan,
            onAdCached = { fullScreenAdCachedListener() },
        )
        this.interstitialController = interstitialController

        val rewardedController = WildFullScreenAdCacheController(
            adsList = mediationAdapter.createRewardedAds(),
            bidFloorCalculator = bidFloorCalculator,
            bidCeilingCalculator = bidCeilingCalculator,
            adType = AdType.REWARDED,
            adsConfig = adsConfig,
            mediationId = mediationAdapter.id,
            adsAnalytics = adsAnalytics,
            memoryMonitor = memoryMonitor,
            adsDelegate = adsDelegate,
            lifecycleOwner = lifecycleOwner,
            cacheConfig = resolvedCacheConfig,
            loadCapabilities = mediationAdapter.loadCapabilities,
            loadTimelineRecorder = loadTimelineRecorder,
            ecpmMultiplierCalculator = ecpmMultiplierCalculator,
            asyncScope = asyncScope,
            storeReviewGuard = guard,
            nefta = neftaPlan,
            onAdCached = { fullScreenAdCachedListener() },
        )
        this.rewardedController = rewardedController
        // Replays a caching request made while neither controller existed.
        if (videoCachingRequestedBeforeInit) {
            interstitialController.startCache(LoadTrigger.MANUAL_CACHE_START)
            rewardedController.startCache(LoadTrigger.MANUAL_CACHE_START)
        }

        // The global banner uses the fixed placement key global-banner, the same key its
        // bannerGate lambda passes.
        val bannerPlacementConfig = adsConfig.getSpecificBannerConfig("global-banner")
        if (bannerPlacementConfig.enabled) {
            // The adapter may return null, in which case no controller is built and the
            // unavailable flag below is set.
            val bannerAd = mediationAdapter.createBannerAd()
            if (bannerAd != null) {
                bannerController = BannerController(
                    bannerAd = bannerAd,
                    adsAnalytics = adsAnalytics,
                    adsConfig = adsConfig,
                    activity = currentActivityTracker.foregroundActivity ?: activity,
                    memoryMonitor = memoryMonitor,
                    bidCeilingCalculator = bidCeilingCalculator,
                    mediationId = mediationAdapter.id,
                    preferredPositions = bannerPreferredPositions,
                    adsDelegate = adsDelegate,
                    bannerGate = { bannerGate("global-banner") },
                    foregroundActivity = { currentActivityTracker.foregroundActivity },
                    isShowingFullScreenAd = { isShowingFullScreenAd() },
                    asyncScope = asyncScope,
                    talneTix = talneTix,
                )
                // Positions stored by an earlier showBanner are replayed here only when automatic
                // display is off.
                if (!bannerPlacementConfig.enableAutomaticDisplay) {
                    // Replays a position requested before init.
                    bannerPreferredPositions?.let { bannerController?.showBanner(it) }
                }
            }
            // Without a global banner controller, [showBanner] refuses from now on.
            sdkBannerUnavailable = bannerController == null
        }
        // Flip the ready flag and take the backlog under one lock scope, so a concurrent request
        // either joins the drained backlog or sees the pipeline ready. The replay runs outside the lock.
        val pending: Map<String, WeakCallbackHolder>
            synchronized(hostedBannersLock) {
                hostedBannersReady = true
                pending = pendingHostedBanners.toMap()
                pendingHostedBanners.clear()
            }
        // Runs before the strategies and the executor are built; the hosted-banner path uses only
        // the adapter, the config and the calculators.
        replayPendingHostedBanners(pending)

        // Warn about unrecognised tokens in the strategy blocklist.
        AdStrategyBlocks.warnUnrecognizedTokens(adsConfig.adNetworksBlockedFromStrategies)

        // Bind the shared session's banner basis to this config before any strategy runs.
        ImpressionSessionTracker.configureBannerBasis(adsConfig.costAdjustedConfig)

        // Every strategy gets both cache controllers, and all but DefaultAdStrategy also get the
        // store review guard. The two adjusted strategies are additionally kept in fields for the
        // debug snapshot.
        adStrategies = listOf(
            DefaultAdStrategy(adsConfig, interstitialController, rewardedController),
            SwapAdStrategy(adsConfig, interstitialController, rewardedController, guard),
            BackToBackAdStrategy(adsConfig, interstitialController, rewardedController, guard),
            BannerAdjustedAdStrategy(adsConfig, interstitialController, rewardedController, guard)
                .also { bannerAdjustedStrategy = it },
            DurationAdjustedAdStrategy(adsConfig, interstitialController, rewardedController, guard)
                .also { durationAdjustedStrategy = it },
        )

        // Assigned last, and showFullScreenAd needs it to be non-null, so a show requested while
        // initialize is still running is refused as not initialized. The executor resolves its
        // activity through currentActivity rather than foregroundActivity.
        showExecutor = FullScreenShowExecutor(
            context = activity,
            adsConfig = adsConfig,
            adsAnalytics = adsAnalytics,
            adsDelegate = adsDelegate,
            forceCloseController = forceCloseController,
            determineFullscreenAdActivity = { currentActivityTracker.currentActivity },
            talneTix = talneTix,
        )
    }

    override fun isInterstitialAdReady(): Boolean = interstitialController?.isAdReady() == true

    // Example: no interstitial is cached, a rewarded ad is ready, the guard is absent or does not
    // block the swap, and the interstitial placement config enables fallback to rewarded or type
    // swap; the result is true. A placement config of any other class gives false.
    override fun isInterstitialAdReady(placementId: String): Boolean {
        if (isInterstitialAdReady()) return true
        val rewarded = rewardedController
        if (rewarded?.isAdReady() == true && storeReviewGuard?.blocksSwapFromIntToRv() != true &&
            adsConfig?.getFullscreenSpecificConfig(placementId, AdType.INTERSTITIAL)
                ?.let { it as? InterstitialPlacementConfig }
                ?.let { it.enableFallbackToRewarded || it.adTypeSwapConfig.enabled } == true
        ) {
            return true
        }
        return false
    }

    // Checks the first ad with that unit id. A unit that is not in the list counts as not loaded.
    override fun isInterstitialAdUnitLoaded(adUnitId: String): Boolean =
        interstitialController?.ads?.firstOrNull { it.adUnitConfig.adUnitId == adUnitId }?.isReady == true

    override fun isRewardedAdCached(): Boolean = rewardedController?.isAdReady() == true

    override fun isRewardedAdReady(placementId: String): Boolean {
        if (isRewardedAdCached()) return true
        val interstitial = interstitialController
        // Mirror of the interstitial check: a ready interstitial counts for a rewarded placement
        // only if the guard allows the swap and the rewarded config enables fallback or swapping.
        if (interstitial?.isAdReady() == true && storeReviewGuard?.blocksSwapFromRvToInt() != true &&
            adsConfig?.getFullscreenSpecificConfig(placementId, AdType.REWARDED)
                ?.let { it as? RewardedPlacementConfig }
                ?.let { it.enableFallbackToInterstitial || it.adTypeSwapConfig.enabled } == true
        ) {
            return true
        }
        return false
    }

    override fun isRewardedAdUnitLoaded(adUnitId: String): Boolean =
        rewardedController?.ads?.firstOrNull { it.adUnitConfig.adUnitId == adUnitId }?.isReady == true

    // True while either controller reports an ad on screen. The global banner receives this as a
    // lambda, so it reads the current state each time.
    override fun isShowingFullScreenAd(): Boolean =
        (interstitialController?.isAnyAdOnScreen() ?: false) ||
                (rewardedController?.isAnyAdOnScreen() ?: false)

    override fun isStoreReviewGuardOpen(): Boolean? = storeReviewGuard?.isOpen

    override fun launchCreativeCheckDashboard(): Boolean =
        appHarbrController?.launchIntegrationDashboard() == true

    // Validation runs on the caller's thread and may throw. The load itself runs later on
    // asyncScope, so the call returns before the load finishes.
    @Throws(AdError.IncompatibleConfig::class, AdError.MediationNotInitialized::class)
    override fun loadInterstitialAdUnit(adUnitId: String) {
        val mediationAdapter = mediationAdapter
        val interstitialController = interstitialController
        if (mediationAdapter == null || interstitialController == null) {
            throw AdError.MediationNotInitialized()
        }

        // An ad unit already in the list is reused. Otherwise the adapter creates it, and it is
        // appended before the load.
        val existingAd = interstitialController.ads.find { it.adUnitConfig.adUnitId == adUnitId }

        if (existingAd == null) {
            try {
                val newAd = mediationAdapter.createInterstitialAd(adUnitId)
                interstitialController.addToAdsList(newAd)
            } catch (e: Error) {
                throw AdError.IncompatibleConfig("Ad unit not found in config")
            }
        }

        // Captures the local controller, so the launched load uses this controller even if the
        // field is reassigned.
        asyncScope.launch { interstitialController.loadSpecificAdUnit(adUnitId) }
    }

    @Throws(AdError.IncompatibleConfig::class, AdError.MediationNotInitialized::class)
    override fun loadRewardedAdUnit(adUnitId: String) {
        val mediationAdapter = mediationAdapter
        val rewardedController = rewardedController
        if (mediationAdapter == null || rewardedController == null) {
            throw AdError.MediationNotInitialized()
        }

        val existingAd = rewardedController.ads.find { it.adUnitConfig.adUnitId == adUnitId }

        if (existingAd == null) {
            try {
                val newAd = mediationAdapter.createRewardedAd(adUnitId)
                rewardedController.addToAdsList(newAd)
            } catch (e: Error) {
                throw AdError.IncompatibleConfig("Ad unit not found in config")
            }
        }

        asyncScope.launch { rewardedController.loadSpecificAdUnit(adUnitId) }
    }

    // The config is stored even before initialize, for the getters that read adsConfig. Components
    // are notified only once an adapter exists.
    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        adsConfig = newConfig
        // A pushed config re-warns about the live blocklist.
        AdStrategyBlocks.warnUnrecognizedTokens(newConfig.adNetworksBlockedFromStrategies)
        // Keep the shared session's banner basis in step with the live config.
        ImpressionSessionTracker.configureBannerBasis(newConfig.costAdjustedConfig)
        // The companions are notified first, then the adapter, then the caches, the guard, the
        // banners, the strategies and the executor, in that order.
        mediationAdapter?.let { mediation ->
            bidCeilingCalculator.onConfigurationChanged(newConfig)
            apsController?.onConfigurationChanged(newConfig)
            neftaController?.onConfigurationChanged(newConfig)
            appHarbrController?.onConfigurationChanged(newConfig)
            mediation.onConfigurationChanged(newConfig)
            interstitialController?.onConfigurationChanged(newConfig)
            rewardedController?.onConfigurationChanged(newConfig)
            storeReviewGuard?.onConfigurationChanged(newConfig)
            applyBannerConfig(newConfig)
            adStrategies?.forEach { it.onConfigurationChanged(newConfig) }
            showExecutor?.onConfigurationChanged(newConfig)
        }
    }

    // Only the adapter and neftaController hear consent changes. Before initialize both are null
    // and nothing happens.
    override fun onConsentChanged() {
        mediationAdapter?.onConsentChanged()
        neftaController?.onConsentChanged()
    }

    override fun rearmStoreReviewGuard() {
        storeReviewGuard?.rearm()
    }

    override fun reevaluateBanner() {
        bannerController?.reevaluateBanner()
        for (controller in hostedBanners.values) {
            controller.reevaluateBanner()
        }
    }

    // Setting the refusal under the lock means every later showHostedBanner returns this error.
    // Queued requests are answered with it outside the lock, without checking whether their
    // containers were collected.
    override fun refuseHostedBanners(error: AdError) {
        val pending: Map<String, WeakCallbackHolder>
            synchronized(hostedBannersLock) {
                hostedBannersRefusal = error
                pending = pendingHostedBanners.toMap()
                pendingHostedBanners.clear()
            }
            for ((placementId, held) in pending) {
                held.callback?.invoke(refuseHostedBanner(placementId, error))
            }
    }

    override fun setMetadata(metadata: IWildAdsMetadata) {
        this.metadata = metadata
    }

    override fun setOnFullScreenAdCached(listener: () -> Unit) {
        fullScreenAdCachedListener = listener
    }

    // Before initialize the flag is false and the controller is null, so positions are only stored
    // and null is returned.
    override fun showBanner(positions: BannerPositions): AdError? {
        // Refused while the global banner is enabled but no banner controller could be built.
        if (sdkBannerUnavailable) return AdError.AdNotReady()
        // Stored before the call so that initialize can replay it if the global controller is
        // built later.
        bannerPreferredPositions = positions
        bannerController?.showBanner(positions)
        return null
    }

    override fun showFullScreenAd(
        adOpportunity: AdOpportunityParams,
        onAdShown: ((AdOpportunityData) -> Unit)?,
        onAdClosed: ((AdOpportunityData) -> Unit)?,
        onAdDisplayed: (AdError?, AdOpportunityParams) -> Unit,
    ) {
        // Fields are copied into locals once, so the whole show works on one set of controllers.
        val interstitialController = interstitialController
        val rewardedController = rewardedController
        val showExecutor = showExecutor
        if (interstitialController == null || rewardedController == null ||
            adStrategies == null || showExecutor == null
        ) {
            // Reports a view attempt and a failure so an uninitialized show still appears in
            // analytics. No decision event is sent on this path.
            val error = AdError.MediationNotInitialized()
            adsAnalytics.viewAttempt(adOpportunity.getAdsViewParams())
            adsAnalytics.viewFail(error, adOpportunity)
            onAdDisplayed.invoke(error, adOpportunity)
            return
        }

        // Ready-ad info from both caches is stamped before selection.
        adOpportunity.insertReadyAdsInfo(interstitialController, rewardedController)
        // Register the store review guard's state before the decision analytics event reads it.
        storeReviewGuard?.let { adOpportunity.insertStoreReviewGuardInfo(it) }
        val selected = applyArmedAdBehavior(
            selectStrategy(adOpportunity), adOpportunity,
            interstitialController, rewardedController,
        )
        // Stamp the strategy + predicted revenue on the params before the decision analytics event.
        selected?.let { adOpportunity.insertSelectedStrategyInfo(it.strategy, it.revenue) }
        // The decision event fires on every path: withheld, resolved, no ad.
        adsAnalytics.viewOpportunityDecision(adOpportunity)
        // A withheld decision ends here with AdWithheld, and no attempt or failure is reported.
        if (selected?.withheld == true) {
            reportWithheld(selected, adOpportunity, onAdDisplayed)
            return
        }
        val plan = selected?.plan
        // A missing decision, or a decision without a plan, is reported as a failed attempt with
        // AdNotReady.
        if (selected == null || plan == null) {
            adsAnalytics.viewAttempt(adOpportunity.getAdsViewParams())
            adsAnalytics.viewFail(AdError.AdNotReady(), adOpportunity)
            onAdDisplayed.invoke(AdError.AdNotReady(), adOpportunity)
            return
        }
        adOpportunity.insertSelectedStrategyInfo(selected.strategy, selected.revenue)

        // Present over the tracker's foreground activity unless it is the SDK's own underlay;
        // otherwise fall back to the init-time activity.
        val foreground = currentActivityTracker.foregroundActivity?.takeUnless {
            it is AdUnderlayActivity
        }
        // Example: with an AdUnderlayActivity in front, foreground becomes null and the init-time
        // activity presents the ad, logged as INIT_FALLBACK.
        val presenting = foreground ?: activity
        WildLogger.log(
            "[Show] presenting activity=${presenting.javaClass.simpleName} " +
                "source=${if (foreground != null) "FOREGROUND" else "INIT_FALLBACK"}",
            LogLevel.DEBUG,
        )

        // The activity is passed as a lambda. The two wrapped callbacks bring the banners in step
        // with the full-screen ad before the caller hears about it.
        showExecutor.show(
            plan,
            { presenting },
            adOpportunity,
            onAdShown,
            { data: AdOpportunityData ->
                resumeBannersAfterFullScreenAd()
                // Clears the FULL_SCREEN_AD pause that was set when the ad displayed.
                ImpressionSessionTracker.setBannerPaused(ImpressionSessionTracker.BannerPause.FULL_SCREEN_AD, false)
                onAdClosed?.invoke(data)
            },
            { error: AdError?, params: AdOpportunityParams ->
                if (error == null) {
                    // A successful display pauses every banner and a display error resumes them.
                    // The pause flag below follows the same outcome.
                    pauseBannersBehindFullScreenAd()
                } else {
                    resumeBannersAfterFullScreenAd()
                }
                ImpressionSessionTracker.setBannerPaused(
                    ImpressionSessionTracker.BannerPause.FULL_SCREEN_AD,
                    error == null,
                )
                // The caller is told last, after the banners and the pause flag are updated.
                onAdDisplayed.invoke(error, params)
            },
        )
    }

    override fun showHostedBanner(
        placementId: String,
        container: ViewGroup,
        onResult: ((AdError?) -> Unit)?,
    ): AdError? {
        // The adapter and config are read before the lock, so a request treats the pipeline as not
        // ready until initialize has stored both.
        val adapter = mediationAdapter
        val config = adsConfig
        val refusal: AdError?
        val ready: Boolean
        synchronized(hostedBannersLock) {
            refusal = hostedBannersRefusal
            // Example: with no refusal and the pipeline not ready, ready is false, so the request
            // is queued and null returned. With a refusal set, ready is true and the refusal is
            // returned below without queueing.
            ready = !(refusal == null && (!hostedBannersReady || adapter == null || config == null))
            if (!ready) pendingHostedBanners[placementId] = WeakCallbackHolder(WeakReference(container), onResult)
        }
        if (refusal != null) return refuseHostedBanner(placementId, refusal)
        if (!ready) return null
        // The compiler cannot see through the ready flag, so both values are checked again before
        // being used as non-null.
        if (adapter == null || config == null) return null
        // A placement switched off in config is refused with an error rather than shown.
        val placement = config.bannerPlacementConfigs[placementId]
        // A placement missing from bannerPlacementConfigs is treated as enabled; only an explicit
        // false refuses it.
        if (placement?.enabled == false) {
            return refuseHostedBanner(placementId, AdError.DisabledPlacement())
        }
        // Resolved outside the lock. The same activity goes to a new controller and to showHosted.
        val activity = activityOf(container)
        val placementConfig = config.bannerPlacementConfigs[placementId]
        // Lookup and creation happen under the lock, so concurrent requests for one placement
        // share a single controller.
        val controller = synchronized(hostedBannersLock) {
            hostedBanners[placementId] ?: run {
                val adUnitId = pickHostedBannerAdUnit(adapter)
                val bannerAd = if (adUnitId != null) {
                    adapter.createBannerAd(
                        adUnitId,
                        placementConfig?.bannerFormat,
                        placementConfig?.adaptiveBanner ?: false,
                    )
                } else {
                    null
                }
                if (bannerAd == null) {
                    // synchronized and run are inline, so this return leaves showHostedBanner
                    // itself, and the lock is released on the way out.
                    return refuseHostedBanner(
                        placementId,
                        AdError.IncompatibleConfig("no banner ad unit for a hosted banner"),
                        level = LogLevel.WARNING,
                    )
                }
                // The controller is registered only after it is built. It has no preferred
                // positions and counts frequency under the placement id.
                BannerController(
                    bannerAd = bannerAd,
                    adsAnalytics = adsAnalytics,
                    adsConfig = config,
                    activity = activity,
                    memoryMonitor = memoryMonitor,
                    bidCeilingCalculator = bidCeilingCalculator,
                    mediationId = adapter.id,
                    preferredPositions = null,
                    adsDelegate = adsDelegate,
                    bannerGate = { bannerGate(placementId) },
                    asyncScope = asyncScope,
                    frequencyKey = placementId,
                    cutoutContainer = container,
                    fixedPixelHeight = placementConfig?.bannerHeightDp?.takeIf { it > 0.0 },
                    onDestroyed = { destroyed: BannerController ->
                        if (hostedBanners.remove(placementId, destroyed)) {
                            // The two-argument remove succeeds only while this exact controller is
                            // still mapped, so a replacement built for the placement is left alone
                            // and teardown runs at most once from here.
                            destroyed.destroyBanner()
                            destroyed.release()
                        }
                    },
                    talneTix = talneTix,
                ).also { hostedBanners[placementId] = it }
            }
        }
        // Shown outside the lock. An existing controller is reused with the container passed in
        // this call.
        controller.showHosted(container, activity)
        return null
    }

    // Returns false unless appHarbrController is watching rewarded ads and the rewarded controller
    // exists.
    override fun simulateCreativeCloseOnNextRewarded(afterMs: Long): Boolean {
        val integration = appHarbrController
        if (integration == null || !integration.isWatching(AdType.REWARDED)) return false
        val rewarded = rewardedController?.ads ?: return false
        // map asks every rewarded ad before any result is checked. The shared flag lets
        // compareAndSet succeed for a single caller, so at most one ad gets true from shouldFire.
        val once = AtomicBoolean(false)
        val shouldFire = { once.compareAndSet(false, true) }
        return rewarded.map { it.simulateCreativeClose(afterMs, shouldFire) }.any { it }
    }

    // A banner type, or a unit id not in the list, answers false.
    override fun simulateExpiredReload(adUnitId: String, adType: AdType, fails: Boolean): Boolean {
        val controller = when (adType) {
            AdType.INTERSTITIAL -> interstitialController
            AdType.REWARDED -> rewardedController
            AdType.BANNER -> null
        }
        return controller?.ads?.find { it.adUnitConfig.adUnitId == adUnitId }
            ?.simulateExpiredReload(fails) == true
    }

    // Before initialize only the flag is set. Afterwards, both caches start with the manual
    // trigger.
    override fun startCachingVideoAds() {
        if (interstitialController == null && rewardedController == null) {
            videoCachingRequestedBeforeInit = true
        } else {
            interstitialController?.startCache(LoadTrigger.MANUAL_CACHE_START)
            rewardedController?.startCache(LoadTrigger.MANUAL_CACHE_START)
        }
    }

    // Events sent before initialize are logged and dropped, not queued. After initialize, any
    // Throwable from the adapter is logged as a warning instead of reaching the caller.
    override fun trackAppEvent(eventName: String, params: Map<String, String>) {
        val adapter = mediationAdapter
        if (adapter == null) {
            WildLogger.log("[Mediation] trackAppEvent dropped; the mediation is not initialized yet event=$eventName", LogLevel.DEBUG)
            return
        }
        try {
            adapter.trackAppEvent(eventName, params)
        } catch (t: Throwable) {
            WildLogger.log("[Mediation] trackAppEvent failed event=$eventName reason=${t.message}", LogLevel.WARNING, t)
        }
    }
}
