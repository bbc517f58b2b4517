/*
 * Keeps a pool of fullscreen ad units for one ad type loaded and picks the best ready one to show.
 * Construction picks one coordinator, plan-driven or hybrid, which decides when and which unit
 * loads. Both coordinators call back into loadAdWithAnalytics, which resolves the bid floor and
 * ceiling, runs the load, reports start, success or fail analytics and returns a LoadOutcome for
 * retry decisions. The controller is the one listener for every ad, so close, display-failure,
 * creative-block and expiry events come back here and become coordinator triggers. Lifecycle stop
 * and start flip isStopped, which the coordinators poll, while cachingOpened keeps foreground
 * resumes from starting until caching has been opened.
 */
package adsmanager.core.mediation

import adsmanager.core.analytics.AnalyticsSummedAd
import adsmanager.core.analytics.BidFloorParams
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.CacheConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.CacheResult
import adsmanager.core.internal.Clock
import adsmanager.core.internal.EcpmMultiplierCalculator
import adsmanager.core.internal.IBidCeilingCalculator
import adsmanager.core.internal.IBidFloorCalculator
import adsmanager.core.internal.IEcpmMultiplierCalculator
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.LoadEvent
import adsmanager.core.internal.LoadEventListener
import adsmanager.core.internal.LoadTrigger
import adsmanager.core.internal.SystemClock
import adsmanager.core.mediation.nefta.NeftaFloorSource
import adsmanager.core.mediation.nefta.NeftaInsightResult
import adsmanager.core.mediation.nefta.BeldeLiaCoordinator
import adsmanager.core.mediation.nefta.NeftaPlan
import adsmanager.core.mediation.nefta.NeftaTrack
import adsmanager.core.mediation.strategies.StoreReviewGuard
import adsmanager.core.utils.AdResult
import adsmanager.core.utils.WildLogger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Caches and serves fullscreen ads for one [adType]. Loads are driven by a [CacheCoordinator]:
 * the Nefta pipeline when a [NeftaPlan] is given, the hybrid pipeline otherwise.
 */
class WildFullScreenAdCacheController internal constructor(
    adsList: List<IWildFullScreenAd>,
    private val bidFloorCalculator: IBidFloorCalculator,
    private val bidCeilingCalculator: IBidCeilingCalculator,
    private val adType: AdType,
    @Volatile private var adsConfig: WildAdsConfig,
    private val mediationId: MediationId,
    private val adsAnalytics: IAnalyticsReporter,
    private val memoryMonitor: IMemoryMonitor,
    private val adsDelegate: IAdsDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val asyncScope: CoroutineScope,
    private val clock: Clock = SystemClock,
    internal val cacheConfig: CacheConfig = adsConfig.effectiveCacheConfig(),
    private val loadCapabilities: MediationLoadCapabilities = MediationLoadCapabilities(),
    private val loadTimelineRecorder: LoadEventListener = LoadEventListener.NONE,
    private val ecpmMultiplierCalculator: IEcpmMultiplierCalculator = EcpmMultiplierCalculator(),
    // Optional store-review guard; null disables it.
    private val storeReviewGuard: StoreReviewGuard? = null,
    // Non-null runs the Nefta pipeline, null the hybrid load path.
    nefta: NeftaPlan? = null,
    private val onAdCached: () -> Unit = {},
) : IWildFullScreenAdListener, DefaultLifecycleObserver {
    // Copy-on-write so ads can be added while other threads iterate the list.
    internal val ads: MutableList<IWildFullScreenAd> = CopyOnWriteArrayList(adsList)
    // Main-thread scope for listener and lifecycle work.
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // Set by onStop and cleared by onStart. startCache does nothing while it is true, and both
    // callback objects expose it so a coordinator can see a stop in the middle of a chain.
    internal val isStopped = AtomicBoolean(false)
    // Set once caching has been opened, so foregrounding only resumes loads after that.
    private val cachingOpened = AtomicBoolean(false)
    // Read once on first use and then reused. It is passed to maxCachedAds as a lambda, so it is
    // read only when that lambda is invoked.
    private val totalMemoryMb: Long by lazy {
        memoryMonitor.getDeviceRoundedMemoryMB()
    }

    // Property initializers run in declaration order, so this stays below ads, isStopped and
    // cachingOpened, which the callbacks read. Both coordinators receive the copy-on-write list
    // itself, so units added through addToAdsList are visible to them.
    internal val coordinator: CacheCoordinator = if (nefta != null) {
        BeldeLiaCoordinator(this.ads, adType, nefta, asyncScope, neftaCallbacks(), loadTimelineRecorder, clock)
    } else {
        HybridLoadCoordinator(this.ads, cacheConfig, loadCapabilities, asyncScope, hybridCallbacks(), loadTimelineRecorder, clock)
    }

    init {
        // Lifecycle observers are added on the main dispatcher. If the owner has already started
        // when the observer is added, onStart is replayed, and it sends APP_FOREGROUND only if
        // caching was opened.
        uiScope.launch {
            lifecycleOwner.lifecycle.addObserver(this@WildFullScreenAdCacheController)
        }
        // A single shared listener for every ad.
        this.ads.forEach { it.setListener(this) }
        // Initialization trigger, only when auto-caching is on.
        if (this.adsConfig.effectiveCacheConfig().autoCacheVideoAds) {
            // Caching is marked open before the trigger fires, so later foregrounding resumes
            // loads. The check reads adsConfig afresh rather than the cacheConfig parameter, which
            // a caller may have passed separately.
            cachingOpened.set(true)
            coordinator.onTrigger(LoadTrigger.INITIALIZATION)
        }
    }

    // Reached only from orderedCandidatesAds when nothing is ready. It reports the miss and also
    // asks the coordinator to load, so a failed show attempt starts a refill.
    private fun cacheMiss() {
        adsAnalytics.cacheMiss(mediationId, adType)
        coordinator.onTrigger(LoadTrigger.CACHE_MISS)
    }

    // Returns the current cap on cached ads for this type. Total memory is passed lazily and free
    // memory as a live read each time the limit is checked.
    private fun cachedAdsLimitForHybrid(): Int? =
        cacheConfig.memoryLimits.maxCachedAds(
            adType,
            { totalMemoryMb },
            memoryMonitor::getDeviceFreeMemoryMB,
        )

    /**
     * Computes the layered bid floor for [ad] and applies it when usable. Returns the effective floor
     * (null when none is applied), the calculator parameters and the base eCPM.
     */
    private fun calculateAndSetBidFloor(
        ad: IWildFullScreenAd,
        floorRetryCount: Int,
    ): Triple<Double?, BidFloorParams?, Double?> {
        // Units without floors enabled get no floor and no diagnostics, and setBidFloor is not
        // called, so any floor already on the ad is left as it is.
        if (!ad.adUnitConfig.isEnabledWithBidFloor) {
            return Triple(null, null, null)
        }
        val hasAdId = bidFloorCalculator.resolveHasAdId(adType)
        val params = bidFloorCalculator.getParams(adType, hasAdId)
        // A null result from the calculator becomes (null, null), so nothing is applied and only
        // params are returned.
        val (ecpmBase, bidFloor) = bidFloorCalculator.calculateBidFloor(adType, floorRetryCount, hasAdId)
            ?: Pair(null, null)
        if (ecpmBase != null && bidFloor != null) {
            // A non-positive floor is only applied when the config allows a zero floor.
            if (bidFloor <= 0.0 && !params.bidFloorConfig.allowZeroBidFloor) {
                return Triple(null, params, ecpmBase)
            }
            ad.setBidFloor(ecpmBase, bidFloor)
            return Triple(bidFloor, params, ecpmBase)
        }
        return Triple(null, params, ecpmBase)
    }

    // Emits the event under the expired ad's unit id with the tag "expired-reload", so listeners
    // see these reloads next to ordinary loads.
    private fun emitExpiredReloadEvent(reload: ExpiredAdReload, detail: String) {
        loadTimelineRecorder.onLoadEvent(LoadEvent(adType, reload.expired.adUnitId, "expired-reload", detail))
    }

    /** The hybrid coordinator's callbacks; the load body is the [loadAdWithAnalytics] bridge. */
    private fun hybridCallbacks(): AdUnitLoader.Callbacks = object : AdUnitLoader.Callbacks {
        // Hybrid loads pass no track, floor source or provider floor, so loadAdWithAnalytics
        // always takes the calculateAndSetBidFloor branch.
        override suspend fun performLoad(
            ad: IWildFullScreenAd,
            trigger: LoadTrigger,
            retryCount: Int,
            floorRetryCount: Int,
            flowId: Int,
            backoffDelayMs: Long,
            forceNonGatedPrep: Boolean,
            chainStartedAtMs: Long,
        ): LoadOutcome = loadAdWithAnalytics(
            ad, trigger, retryCount, floorRetryCount, flowId, backoffDelayMs, forceNonGatedPrep, chainStartedAtMs,
        )

        override fun isAnyAdOnScreen(): Boolean = this@WildFullScreenAdCacheController.isAnyAdOnScreen()

        override fun isControllerStopped(): Boolean = isStopped.get()

        // When this is true, the hybrid coordinator reports the skip through reportMemorySkip.
        override fun isMemoryLimited(): Boolean =
            memoryMonitor.isMemoryLimitShowForAdTypeReached(adType)

        override fun cachedAdsLimit(): Int? = this@WildFullScreenAdCacheController.cachedAdsLimitForHybrid()

        override fun cacheLimitRecheckIntervalMs(): Long =
            cacheConfig.memoryLimits.effectiveRecheckIntervalMs()

        // The log line is built only when DEBUG is loggable, so the extra limit and memory reads
        // happen only then. Free memory is included only when the free-memory limit is enabled.
        override fun reportCacheLimitSkip(adUnitId: String, retryCount: Int) {
            if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                WildLogger.log(
                    "[Cache] cache limit reached ad_type=$adType ad_unit=$adUnitId " +
                        "max_cached_ads=${cachedAdsLimit()} " +
                        "${if (cacheConfig.memoryLimits.free.enabled) "free_memory_mb=${memoryMonitor.getDeviceFreeMemoryMB()} " else ""}" +
                        "recheck_in_ms=${cacheConfig.memoryLimits.effectiveRecheckIntervalMs()}",
                    LogLevel.DEBUG,
                )
            }
            adsAnalytics.cacheSkip(mediationId, adType, AdError.CacheLimitReached(), retryCount, adUnitId)
        }

        override fun reportMemorySkip(adUnitId: String, retryCount: Int) {
            adsAnalytics.cacheSkip(mediationId, adType, AdError.MemoryLimitReached(), retryCount, adUnitId)
        }

        // The coordinator owns ordering and retries; nothing to follow up here.
        override fun onUnitLoadCompleted(loader: AdUnitLoader, success: Boolean) = Unit

        override fun onRetryDue(loader: AdUnitLoader, trigger: LoadTrigger) = Unit
    }

    /** The Nefta coordinator's callbacks; the load body is the [loadAdWithAnalytics] bridge. */
    private fun neftaCallbacks(): BeldeLiaCoordinator.Callbacks = object : BeldeLiaCoordinator.Callbacks {
        // floorRetryCount is forwarded only for a FALLBACK floor source, the one branch that
        // computes the floor locally; other sources pass null, which ends up in the request
        // unchanged. unitAttemptSeq becomes the flowId.
        override suspend fun performLoad(load: BeldeLiaCoordinator.TrackLoad): LoadOutcome =
            loadAdWithAnalytics(
                ad = load.ad,
                trigger = load.trigger,
                retryCount = load.retryCount,
                floorRetryCount = load.floorRetryCount.takeIf { load.floorSource == NeftaFloorSource.FALLBACK },
                flowId = load.unitAttemptSeq,
                backoffDelayMs = load.backoffDelayMs,
                chainStartedAtMs = load.chainStartedAtMs,
                loadStrategy = load.track,
                floorSource = load.floorSource,
                floor = load.floor,
                insightResult = load.insightResult,
                insightLatencyMs = load.insightLatencyMs,
            )

        override fun isAnyAdOnScreen(): Boolean = this@WildFullScreenAdCacheController.isAnyAdOnScreen()

        override fun isControllerStopped(): Boolean = isStopped.get()

        override fun isMemoryLimited(): Boolean =
            memoryMonitor.isMemoryLimitShowForAdTypeReached(adType)

        // A single reporter for every skip reason, with the AdError chosen by the coordinator; the
        // hybrid callbacks split this into cache-limit and memory skips.
        override fun reportSkip(adUnitId: String, error: AdError, retryCount: Int) {
            adsAnalytics.cacheSkip(mediationId, adType, error, retryCount, adUnitId)
        }
    }

    /**
     * One ad unit's full load attempt with its analytics start/success/fail events. Returns the
     * [LoadOutcome] the coordinator needs for its retry decisions.
     *
     * Bid-floor resolution forks on [loadStrategy]:
     *  - `null` (hybrid) — computed via [calculateAndSetBidFloor];
     *  - [NeftaTrack.BACKFILL] — no floor, the provider floor is cleared;
     *  - a [NeftaFloorSource.FALLBACK] floor source — computed locally, the provider floor is cleared
     *    when no floor results;
     *  - otherwise — the provider's [floor] is applied.
     */
    private suspend fun loadAdWithAnalytics(
        ad: IWildFullScreenAd,
        trigger: LoadTrigger,
        retryCount: Int,
        floorRetryCount: Int? = null,
        flowId: Int,
        backoffDelayMs: Long,
        forceNonGatedPrep: Boolean? = null,
        chainStartedAtMs: Long,
        loadStrategy: NeftaTrack? = null,
        floorSource: NeftaFloorSource? = null,
        floor: Double? = null,
        insightResult: NeftaInsightResult? = null,
        insightLatencyMs: Long? = null,
    ): LoadOutcome {
        // The order of the branches matters: BACKFILL wins even when the floor source is FALLBACK.
        // Example: a non-backfill track with floor source other than FALLBACK and floor 3.2 sets
        // providerBidFloor to 3.2 and yields (3.2, null, null).
        val (bidFoor, bidFloorParams, serverBidFloor) = when {
            loadStrategy == null -> calculateAndSetBidFloor(ad, floorRetryCount ?: 0)
            loadStrategy == NeftaTrack.BACKFILL -> {
                ad.setProviderBidFloor(null)
                Triple(null, null, null)
            }
            floorSource == NeftaFloorSource.FALLBACK -> {
                val resolved = calculateAndSetBidFloor(ad, floorRetryCount ?: 0)
                if (resolved.first == null) {
                    ad.setProviderBidFloor(null)
                }
                resolved
            }
            else -> {
                ad.setProviderBidFloor(floor)
                Triple(floor, null, null)
            }
        }
        // Only a positive floor counts. A zero floor applied under allowZeroBidFloor, or a null
        // floor, gives false.
        val hasEffectiveBidFloor = (bidFoor ?: 0.0) > 0.0

        // The ceiling is computed for every load whatever the strategy and is set on the ad before
        // loading.
        val bidCeiling = bidCeilingCalculator.calculateBidCeiling(adType, ad.adUnitConfig.adUnitId)
        warnOnEmptyPriceBand(bidCeiling, bidFoor, ad.adUnitConfig.adUnitId)
        ad.setBidCeiling(bidCeiling)
        // attemptId is new on every call, so each retry is its own attempt. cycleId is the chain
        // start time, so all attempts of one chain share it.
        val request = CacheRequest(
            adUnitId = ad.adUnitConfig.adUnitId,
            adType = adType,
            attemptId = UUID.randomUUID(),
            startTimestamp = chainStartedAtMs,
            mediation = mediationId.toString(),
            bidFloor = bidFoor,
            bidFloorParams = bidFloorParams,
            bidFloorBaseEcpmValue = serverBidFloor,
            bidCeiling = bidCeiling,
            bidCeilingParams = bidCeilingCalculator.getParams(ad.adUnitConfig.adUnitId),
            lastStartTimestamp = clock.nowMs(),
            retryCount = retryCount,
            loadTrigger = trigger,
            unitAttemptSeq = flowId,
            backoffDelayMs = backoffDelayMs,
            phasedMode = forceNonGatedPrep,
            floorRetryCount = floorRetryCount,
            neftaTrack = loadStrategy,
            neftaFloorSource = floorSource,
            neftaInsightResult = insightResult,
            neftaInsightLatencyMs = insightLatencyMs,
        )
        // Sent before ad.load(), so the start event always comes before that attempt's success or
        // fail event.
        adsAnalytics.cacheStart(request)

        var hasError = false
        var connectionError = false
        var errorCode: String? = null
        // Suspends until the ad returns Success or Failure. The APS bid outcome and creative block
        // are read right after it returns.
        val result = ad.load()
        request.apsBid = ad.lastApsBidOutcome
        // A creative block recorded during the load is reported and attached to this attempt.
        val lastCreativeBlock = ad.lastCreativeBlock
        if (lastCreativeBlock != null) {
            // The attempt id is passed so the block report ties to this cache attempt. The block
            // is stored on the request whether the load succeeded or failed.
            adsAnalytics.creativeBlocked(
                lastCreativeBlock,
                mediationId,
                adType,
                ad.adUnitConfig.adUnitId,
                lastCreativeBlock.adInfo,
                request.attemptId.toString(),
            )
        }
        request.creativeBlock = lastCreativeBlock
        when (result) {
            is AdResult.Success -> {
                val cachedAdInfo = result.value
                // Creative analysis, when a scanner is active; null otherwise.
                request.creativeAnalysis = ad.lastCreativeAnalysis
                // Stamp the owning cache attempt and cached time so the show path can tie back to this cache.
                cachedAdInfo.cacheAttemptId = request.attemptId.toString()
                // The cached time comes from the injected clock, the same source as
                // startTimestamp.
                cachedAdInfo.cachedAtMs = clock.nowMs()
                cachedAdInfo.bidCeiling = bidCeiling
                request.adInfo = cachedAdInfo
                stampMultipliers(request, cachedAdInfo)
                request.revenue = cachedAdInfo.revenue
                request.provider = cachedAdInfo.adNetworkName
                request.result = CacheResult.SUCCESS
                request.finishTimestamp = clock.nowMs()
                // Both calculators are given the eCPM, and only for a successful load.
                bidFloorCalculator.recordLatestECPMCached(adType, cachedAdInfo.ecpm)
                bidCeilingCalculator.recordCeilingEcpmCached(adType, cachedAdInfo.ecpm)
                adsAnalytics.cacheSuccess(request, cachedAdInfo)
                // Runs after the success event, so analytics record the cache before the delegate
                // hears about a high-value ad.
                notifyIfHighValue(cachedAdInfo)
            }
            is AdResult.Failure -> {
                val adError = result.error
                // Failed loads still get multipliers, computed without an ad.
                stampMultipliers(request, null)
                request.result = CacheResult.FAIL
                request.error = adError
                adsAnalytics.cacheFail(request, adError)
                hasError = true
                // The error code and connection flag go into LoadOutcome for the coordinator's
                // retry choice.
                errorCode = adError.errorCode()
                connectionError = adError.isConnectionError
            }
        }
        // The bid floor is preserved only on connection failures, and only when the config asks for it.
        val noFillPreserved = connectionError &&
            adsConfig.bidFloorConfigFor(adType).preserveBidFloorOnConnectionError
        // Example: a connection error with preserveBidFloorOnConnectionError true gives
        // noFillPreserved true; any other failure gives false whatever the config. The config is
        // read when the load finishes, so a change during the load applies.
        return LoadOutcome(hasError, connectionError, hasEffectiveBidFloor, bidFoor, serverBidFloor, errorCode, noFillPreserved)
    }

    /** Notifies the delegate when [adInfo]'s revenue is at or above the configured threshold. */
    private fun notifyIfHighValue(adInfo: WildAdInfo) {
        // Equal revenue counts: with a threshold of 0.05, revenue of 0.05 notifies.
        if (adInfo.revenue < adsConfig.highValueAdConfig.effectiveMinRevenueUsd) return
        WildLogger.log("[Cache] high-value ad cached ad_type=$adType ad_unit=${adInfo.adUnitId}", LogLevel.DEBUG)
        // Delivered on the main scope. With no delegate this does nothing.
        uiScope.launch {
            adsDelegate?.highValueAdCached(adInfo)
        }
    }

    /**
     * Stamps the multipliers from [ecpmMultiplierCalculator] onto [request]; a null [ad] gives the
     * multipliers for a failed load.
     */
    private fun stampMultipliers(request: CacheRequest, ad: WildAdInfo?) {
        // All three fields come from one call, so they always describe the same result.
        val multipliers = ecpmMultiplierCalculator.multipliersFor(ad)
        request.creativeMultiplier = multipliers.creative
        request.adNetMultiplier = multipliers.adNet
        request.ecpmMultiplier = multipliers.ecpm
    }

    /** Opens caching and hands [trigger] to the coordinator, unless the controller is stopped. */
    fun startCache(trigger: LoadTrigger = LoadTrigger.EXPLICIT) {
        // When stopped, this returns without opening caching, so a later onStart resumes only if
        // caching was opened before.
        if (isStopped.get()) return
        cachingOpened.set(true)
        coordinator.onTrigger(trigger)
    }

    /**
     * Warns when a positive ceiling is at or below the floor: no eCPM can then satisfy both, so the
     * price band is empty.
     */
    private fun warnOnEmptyPriceBand(bidCeiling: Double?, bidFoor: Double?, adUnitId: String) {
        val ceiling = bidCeiling ?: return
        val floor = bidFoor ?: 0.0
        // A non-positive ceiling means no ceiling is set.
        if (ceiling <= 0 || ceiling > floor) return
        WildLogger.log(
            "[Load] bid ceiling is at or below the bid floor, so the price band is empty " +
                "ad_type=$adType ad_unit=$adUnitId",
            LogLevel.WARNING,
        )
    }

    fun addToAdsList(ad: IWildFullScreenAd) {
        // The unit is added to the list, then given this listener, then announced to the
        // coordinator, so the coordinator finds it in the list with its events already routed
        // here. Duplicates are not checked.
        this.ads.add(ad)
        ad.setListener(this)
        coordinator.onUnitRegistered(ad)
    }

    // Also true when the list is empty.
    internal fun areAllAdsReady(): Boolean = this.ads.all { it.isReady }

    /** All configured ad-unit ids, in order. */
    val adUnitIds: List<String>
        get() = this.ads.map { it.adUnitConfig.adUnitId }

    val cacheLimitDebugSnapshot: CacheLimitDebugSnapshot
        get() {
            // Free memory is read once and used both for the limit and for the reported value, so
            // the two agree.
            val freeMemoryMB = memoryMonitor.getDeviceFreeMemoryMB()
            val memoryLimits = cacheConfig.memoryLimits
            return CacheLimitDebugSnapshot(
                adType,
                memoryLimits.total.enabled || memoryLimits.free.enabled,
                memoryLimits.maxCachedAds(adType, { totalMemoryMb }, { freeMemoryMB }),
                freeMemoryMB,
                cacheConfig.memoryLimits.effectiveRecheckIntervalMs(),
            )
        }

    // Returns the ready ad with the highest effective score, or null when none is ready. On ties
    // maxByOrNull keeps the first in list order. Unlike orderedCandidatesAds, it never reports a
    // cache miss.
    internal fun getCandidateAd(): IWildFullScreenAd? =
        ads.filter { it.isReady }.maxByOrNull { ecpmMultiplierCalculator.getEffectiveScore(it.adInfo) }

    val loadStateSnapshots: List<AdUnitLoadStateSnapshot>
        get() = coordinator.snapshots()

    val orderedCandidatesAds: List<IWildFullScreenAd>
        get() {
            // Each read with no ready ad sends cache-miss analytics and a CACHE_MISS load.
            // sortedByDescending is stable, so ties keep list order.
            val candidates = ads
                .filter { it.isReady }
                .sortedByDescending { ecpmMultiplierCalculator.getEffectiveScore(it.adInfo) }

            if (candidates.isEmpty())
                cacheMiss()

            return candidates
        }

    fun isAdReady(): Boolean =
        ads.any { it.isReady }

    fun isAnyAdOnScreen(): Boolean =
        ads.any { it.isOnScreen() }

    /** The configured load-behavior label: the hybrid serial-burst size and the parallel-load limit. */
    fun loadBehaviorLabel(): String {
        // Example: serialInitialLoadCount 2 and maxParallelLoads 3 give "HYBRID M2/N3".
        return cacheConfig.run { "HYBRID M$serialInitialLoadCount/N$maxParallelLoads" }
    }

    /** Loads one specific ad unit through the coordinator's per-unit entry. */
    suspend fun loadSpecificAdUnit(adUnit: String) {
        // Suspends until the coordinator's requestUnit returns. It does not check isStopped or
        // open caching.
        coordinator.requestUnit(adUnit, LoadTrigger.EXPLICIT)
    }

    // Re-caching after a show is driven by the ad that was just closed or failed to show.
    override fun onAdClosed(adInfo: WildAdInfo) {
        coordinator.onAdShowFinished(adInfo.adUnitId, LoadTrigger.RELOAD_AFTER_CLOSE)
    }

    override fun onAdClicked(adInfo: WildAdInfo) {}

    override fun onAdRewarded(adInfo: WildAdInfo) {}

    override fun onAdDisplayed(adInfo: WildAdInfo, paidImpressionPending: Boolean) {
        // Impressions feed the floor calculator, while paid impressions feed the ceiling
        // calculator.
        bidFloorCalculator.recordLatestECPMImpression(adType, adInfo.ecpm)
    }

    override fun onAdImpressionPaid(adInfo: WildAdInfo) {
        bidCeilingCalculator.recordLatestECPMPaid(adType, adInfo.ecpm)
    }

    override fun onAdDisplayFailed(error: AdError, adInfo: WildAdInfo) {
        // Uses the same path as a close, with a trigger that tells the two cases apart.
        coordinator.onAdShowFinished(adInfo.adUnitId, LoadTrigger.RELOAD_AFTER_DISPLAY_FAILURE)
    }

    override fun onAdLoaded(adInfo: WildAdInfo) {
        // The guard is told first, then the delegate, then onAdCached. The delegate is called on
        // the calling thread here, unlike highValueAdCached, which is posted to the main scope.
        storeReviewGuard?.onFullScreenAdCached(adInfo)
        // Forward successful cache loads to the app delegate.
        adsDelegate?.adCached(adInfo)
        onAdCached()
    }

    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // Only adsConfig is replaced. cacheConfig and the coordinator keep the values they were
        // built with, while floor preservation and high-value checks read the new config.
        this.adsConfig = newConfig
        // A config change re-opens caching when auto-caching is on and the controller runs.
        if (this.adsConfig.effectiveCacheConfig().autoCacheVideoAds && !isStopped.get()) {
            cachingOpened.set(true)
            coordinator.onTrigger(LoadTrigger.CONFIG_CHANGE)
        }
    }

    override fun onCreativeBlocked(block: CreativeBlock, adInfo: WildAdInfo?) {
        // A show-time refusal goes to the coordinator so another ad can be picked.
        if (block.stage == CreativeBlockStage.SHOW) {
            // Show-time refusals are not reported to analytics here. A null adInfo leaves the
            // coordinator untouched.
            adInfo?.let { coordinator.onShowRefused(it.adUnitId) }
            return
        }
        if (block.stage == CreativeBlockStage.CACHED) {
            // No attempt id is passed, unlike the load-time report in loadAdWithAnalytics.
            adsAnalytics.creativeBlocked(block, mediationId, adType, adInfo?.adUnitId, adInfo)
            // A blocked cached ad must not serve.
            adInfo?.let { asyncScope.launch { reloadAfterCreativeBlock(this@WildFullScreenAdCacheController, it) } }
        }
    }

    override fun onExpiredAdReloaded(reload: ExpiredAdReload) {
        // An expired ad was reloaded; report it as its own cache attempt.
        val request = CacheRequest(
            adUnitId = reload.expired.adUnitId,
            adType = adType,
            attemptId = UUID.randomUUID(),
            startTimestamp = clock.nowMs(),
            mediation = mediationId.toString(),
            bidFloor = reload.expired.bidFloor,
            bidFloorParams = null,
            bidFloorBaseEcpmValue = reload.expired.ecpmBase,
            loadTrigger = LoadTrigger.EXPIRED_RELOAD,
            expiredCacheAttemptId = reload.expired.cacheAttemptId,
        )
        // parentAttemptId links this attempt to the expired ad's attempt. cycleId is the current
        // time because no load chain exists, and no ceiling or retry count is recorded.
        when (reload) {
            is ExpiredAdReload.Filled -> {
                val fresh = reload.reloaded
                // Only a fill that replaced the expired ad becomes this attempt's cached ad.
                if (reload.actedOn) {
                    fresh.cacheAttemptId = request.attemptId.toString()
                    fresh.cachedAtMs = clock.nowMs()
                }
                // The fresh ad is recorded even when it did not replace the expired one, and
                // replacedExpiredAd records which case this is.
                request.adInfo = fresh
                request.replacedExpiredAd = reload.actedOn
                stampMultipliers(request, fresh)
                request.revenue = fresh.revenue
                request.provider = fresh.adNetworkName
                request.result = CacheResult.SUCCESS
                request.finishTimestamp = clock.nowMs()
                emitExpiredReloadEvent(
                    reload,
                    "filled replaced_expired_ad=${reload.actedOn} ad_network=${fresh.adNetwork.rawValue}",
                )
                adsAnalytics.cacheSuccess(request, fresh)
                // Only a fill that took the expired ad's place can notify the delegate.
                if (reload.actedOn) notifyIfHighValue(fresh)
            }
            is ExpiredAdReload.Failed -> {
                stampMultipliers(request, null)
                request.result = CacheResult.FAIL
                request.error = reload.error
                emitExpiredReloadEvent(
                    reload,
                    "failed dropped=${reload.actedOn} error=${reload.error.errorCode()}",
                )
                adsAnalytics.cacheFail(request, reload.error)
                // The expired ad was dropped, so the unit is reloaded.
                if (reload.actedOn) {
                    // Without this trigger, a unit whose expired ad was dropped would stay empty
                    // until some other trigger arrives.
                    coordinator.onTrigger(LoadTrigger.RELOAD_AFTER_EXPIRY_FAILURE)
                }
            }
        }
    }

    // Foregrounding resumes loading only once caching has been opened.
    override fun onStart(owner: LifecycleOwner) {
        // The flag is cleared before the cachingOpened check, so startCache works after any
        // foregrounding even when caching was never opened.
        isStopped.set(false)
        if (!cachingOpened.get()) return
        coordinator.onTrigger(LoadTrigger.APP_FOREGROUND)
    }

    override fun onStop(owner: LifecycleOwner) {
        // Set before coordinator.onStop, so callbacks that poll isStopped already see the stop.
        isStopped.set(true)
        coordinator.onStop()
    }

    // One entry per unit, ready or not, each with the multiplier from its current adInfo.
    internal fun summedAds(): List<AnalyticsSummedAd> =
        ads.map { AnalyticsSummedAd(it, ecpmMultiplierCalculator.ecpmMultiplier(it.adInfo)) }
}
