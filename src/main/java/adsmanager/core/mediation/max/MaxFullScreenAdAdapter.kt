package adsmanager.core.mediation.max

import adsmanager.core.api.AdError
import adsmanager.core.api.AdNetwork
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.ImpressionTriggerConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.internal.DelayedHandle
import adsmanager.core.internal.DelayedRunner
import adsmanager.core.internal.MainThreadDelayedRunner
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.CreativeBlockCause
import adsmanager.core.mediation.CreativeBlockStage
import adsmanager.core.mediation.CreativeIncident
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.CreativeVerdict
import adsmanager.core.mediation.ExpiredAdReload
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildFullScreenAdListener
import adsmanager.core.mediation.ImpressionTrigger
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.mediation.aps.ApsController
import adsmanager.core.utils.AdResult
import adsmanager.core.utils.WildLogger
import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Shared lifecycle for full-screen ad units routed through MAX: interstitials
 * and rewarded.
 *
 * Loading, showing, APS pre-bid, external reporters, expired-reload
 * observation, creative checks and impression tracking live here once. Each
 * concrete format adapter supplies the SDK-specific parts: the MAX ad object,
 * loading and showing it, and the reporter calls.
 *
 * Internal: external code only sees [IWildFullScreenAd].
 *
 * [observeExpiredAdReload] turns on handling of MAX's expired-ad reloads and
 * of load failures that no load requested.
 */
abstract class MaxFullScreenAdAdapter(
    override val adUnitConfig: AdUnitConfig,
    override val adType: AdType,
    private val apsController: ApsController? = null,
    private val impressionTriggerConfig: ImpressionTriggerConfig = ImpressionTriggerConfig(),
    private val delayedRunner: DelayedRunner = MainThreadDelayedRunner,
    val observeExpiredAdReload: Boolean = false,
    /**
     * Whether a reload outside a show replaces the cached ad info (or, when
     * it fails, drops it). Only effective when [observeExpiredAdReload] is
     * true.
     */
    private val handleExpiredAdReload: Boolean = false,
    /**
     * Whether [isOnScreen] follows MAX's own show state instead of this
     * adapter's display and close callbacks.
     */
    private val useMaxShowState: Boolean = true,
    private val externalReporters: List<IMaxExternalMediationReporter> = emptyList(),
    private val creativeGuard: ICreativeGuard? = null,
) : IWildFullScreenAd, MaxAdListener, MaxRewardedAdListener, MaxAdRevenueListener,
    MaxAdExpirationListener {

    private companion object {
        @Deprecated("Internal diagnostics.")
        const val BLOCKED_ON_LOAD_MESSAGE = "blocked by the creative check"

        @Deprecated("Internal diagnostics.")
        const val BLOCKED_ON_SHOW_MESSAGE = "blocked by the creative check before display"

        @Deprecated("Internal diagnostics.")
        const val SIMULATED_RELOAD_CREATIVE_ID = "simulated-expired-reload"

        @Deprecated("Internal diagnostics.")
        const val SIMULATED_RELOAD_REVENUE_FACTOR = 0.5

        @Deprecated("Internal diagnostics.")
        const val SIMULATED_TIME_LIMIT_REASON_ID = 901

        @Suppress("DEPRECATION")
        val SIMULATED_CREATIVE_CLOSE = CreativeIncident(
            listOf(SIMULATED_TIME_LIMIT_REASON_ID),
            false,
            CreativeBlockCause.TIME_LIMIT,
        )
    }

    var globalListener: IWildFullScreenAdListener? = null
    var showListener: IWildFullScreenAdListener? = null

    // True from show() until the ad is hidden or fails to display.
    override var isBeingShown: Boolean
        get() = showing.get()
        set(value) {
            showing.set(value)
        }

    override val revenue: Double
        get() = adInfo?.revenue ?: 0.0

    private val showing = AtomicBoolean(false)
    private val isLoadingAtomic = AtomicBoolean(false)
    var loadContinuation: Continuation<AdResult<WildAdInfo>>? = null
    // The block latched on the current ad; cleared by the next load.
    @Volatile
    private var blockedIncident: CreativeIncident? = null
    private var adInfoState: WildAdInfo? = null
    override val adInfo: WildAdInfo?
        get() = adInfoState
    private var lastLoadErrorState: AdError? = null
    override val lastLoadError: AdError?
        get() = lastLoadErrorState
    var currentlyLoadingBidFloor: Double? = null
    var currentlyLoadingBidFloorHistory: MutableList<Double>? = null
    var currentlyLoadingEcpmBase: Double? = null
    override fun setProviderBidFloor(bidFloor: Double?) {
        currentlyLoadingEcpmBase = null
        currentlyLoadingBidFloor = bidFloor
        // Only non-null floors enter the history. A null floor still clears the floor in use.
        if (bidFloor != null) {
            currentlyLoadingBidFloorHistory = (currentlyLoadingBidFloorHistory ?: mutableListOf()).also { it.add(bidFloor) }
        }
        pushBidFloor(bidFloor?.let { MaxMediationAdapter.floorParameterValue(it) })
        // A floored load turns MAX's auto-retries off.
        disableAutoRetries()
    }

    /**
     * Unlike setProviderBidFloor, this records the floors without pushing them to MAX or turning
     * auto-retries off.
     */
    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) {
        currentlyLoadingEcpmBase = ecpmBase
        currentlyLoadingBidFloor = bidFloor
        currentlyLoadingBidFloorHistory = (currentlyLoadingBidFloorHistory ?: mutableListOf()).also { it.add(bidFloor) }
    }


    // Reports the paid impression either on MAX's revenue callback or on a
    // deadline armed at display.
    private val impressionTrigger = ImpressionTrigger(impressionTriggerConfig, delayedRunner)
    private var simulatedClose: DelayedHandle? = null
    private var simulatedCloseAfterMs: Long? = null
    /**
     * Defaults to allowing the close when no claim was given.
     */
    private var simulatedCloseClaim: () -> Boolean = { true }
    // Receives the guard's analyses and blocks.
    private val creativeObserver = object : CreativeObserver {
        override fun onAnalyzed(result: String) { lastCreativeAnalysisState = result }
        override fun onBlocked(incident: CreativeIncident) = routeCreativeBlock(incident)
    }
    // The ad object the guard is watching.
    @Volatile
    private var watchedAd: Any? = null
    // Guard setup deferred to the next load.
    @Volatile
    private var pendingWatch: (() -> Unit)? = null
    // Set when a blocked ad object must be replaced before the next load.
    @Volatile
    private var replacementPending = false
    // The most recent creative block of a load (cleared once read through
    // [lastCreativeBlock]), plus a block that arrived while a load was in
    // flight and fails that load when it completes.
    @Volatile
    private var lastCreativeBlockState: CreativeBlock? = null
    @Volatile
    private var pendingLoadBlock: CreativeIncident? = null
    // True while the guard's wrapper is tapped, so loads wait for the
    // guard's release.
    @Volatile
    private var loadReleaseTapped = false
    // The APS outcome of the latest load.
    @Volatile
    private var lastApsBidOutcomeState: ApsBidOutcome? = null

    // B2B emulation flag.
    override var b2bLoadDisabled: Boolean = false

    @Volatile
    private var autoRetriesDisabledState = false

    // The latest creative analysis; consumed when read.
    @Volatile
    private var lastCreativeAnalysisState: String? = null

    // The phase of the most recent show. A new show supersedes a finished one;
    // blocks are routed by it.
    @Volatile
    private var showPhase: ShowPhase = ShowPhase.NONE
    // The MaxAd on screen, exposed through displayedAd().
    private var displayedMaxAd: MaxAd? = null
    /**
     * Atomic because the guard's release and the scheduled deadline race to take the same held
     * load.
     */
    private val heldLoad = AtomicReference<HeldLoad?>(null)

    /** A show's lifecycle, reduced to what block routing needs. */
    enum class ShowPhase {
        NONE, PRESENTING, ON_SCREEN, CLOSED, FAILED;

        // Only these two phases let a new load or a new show take over the phase.
        val ended get() = this == CLOSED || this == FAILED
    }

    /** A load's completion held until the creative check releases it. */
    class HeldLoad(val ad: MaxAd) {
        var deadline: DelayedHandle? = null
    }

    override fun setListener(listener: IWildFullScreenAdListener) {
        globalListener = listener
    }

    override fun removeListener() {
        globalListener = null
    }

    override fun displayedAd(): Any? = displayedMaxAd

    /**
     * The floor of a load in flight wins over the floor of the cached ad.
     */
    override val currentBidFloor: Double?
        get() = currentlyLoadingBidFloor ?: adInfo?.bidFloor

    override val lastApsBidOutcome: ApsBidOutcome? get() = lastApsBidOutcomeState

    /**
     * Read-and-clear: a second read returns null until a new analysis arrives.
     */
    override val lastCreativeAnalysis: String?
        get() = lastCreativeAnalysisState.also { lastCreativeAnalysisState = null }

    /**
     * Read-and-clear, like lastCreativeAnalysis.
     */
    override val lastCreativeBlock: CreativeBlock?
        get() = lastCreativeBlockState.also { lastCreativeBlockState = null }

    // True once auto-retries were turned off on this adapter.
    override val autoRetriesDisabled: Boolean get() = autoRetriesDisabledState

    fun disableAutoRetries() {
        autoRetriesDisabledState = true
        pushStopRetries()
    }

    override suspend fun load(): AdResult<WildAdInfo> {
        // A second load while one is in flight returns LoadCanceled at once. It never reaches the
        // lastLoadError update below.
        if (!isLoadingAtomic.compareAndSet(false, true)) {
            return AdResult.Companion.failure(AdError.LoadCanceled())
        }
        // A pending ad object replacement and a deferred guard setup run on
        // the main thread before this load takes the ad object.
        prepareAdObjectOnMain()
        // The continuation is resumed exactly once, by completeLoad, failBlockedLoad or
        // onAdLoadFailed, and each clears loadContinuation first or right after.
        val result = suspendCoroutine<AdResult<WildAdInfo>> { continuation ->
            dropHeldLoad()
            loadContinuation = continuation
            // A re-request supersedes the previous attempt: no stale block from
            // an earlier request survives it.
            blockedIncident = null
            pendingLoadBlock = null
            lastCreativeBlockState = null
            lastCreativeAnalysisState = null
            // An ended phase is kept on purpose. Until MAX holds the new load, a block then routes
            // to the ended show and is dropped rather than failing this load.
            if (!showPhase.ended) showPhase = ShowPhase.NONE
            loadInternal()
        }
        // A cancellation does not overwrite the last load error.
        val error = result.exceptionOrNull()
        if (error !is AdError.LoadCanceled) {
            lastLoadErrorState = error
        }
        return result
    }

    final override val isReady: Boolean
        get() = !isLoading && blockedIncident == null && isSdkAdReady()

    final override val isLoading: Boolean get() = isLoadingAtomic.get()

    /** MAX's own show activity; see [useMaxShowState]. */
    abstract fun maxIsShowing(): Boolean

    /**
     * With MAX's show state in use, an adapter in the middle of a load never reports itself on
     * screen.
     */
    override fun isOnScreen(): Boolean =
        if (useMaxShowState) !isLoading && maxIsShowing() else isBeingShown

    override val canLoad: Boolean
        get() = !isLoading && !maxIsShowing()

    override fun show(
        listener: IWildFullScreenAdListener,
        placementId: String,
        activity: Activity
    ) {
        // A blocked creative is refused before it reaches MAX.
        if (refuseBlockedCreative(listener)) return
        this.showListener = listener
        // A new show supersedes the previous one's ended phase, so its blocks
        // and callbacks route from a live phase again.
        showPhase = ShowPhase.PRESENTING
        isBeingShown = true
        // Resetting the trigger lets this presentation claim one paid impression of its own.
        impressionTrigger.reset()
        showInternal(placementId, activity)
    }

    /**
     * Arms a simulated creative close [afterMaxMs] after the next display, if
     * [claim] still allows it then.
     */
    override fun simulateCreativeClose(afterMaxMs: Long, claim: () -> Boolean): Boolean {
        // A later call replaces a delay and claim that no display has used yet.
        simulatedCloseAfterMs = afterMaxMs
        simulatedCloseClaim = claim
        return true
    }

    override fun simulateExpiredReload(fail: Boolean): Boolean {
        if (!observeExpiredAdReload) return false
        // Without a cached ad there is nothing to reload, so nothing is simulated.
        val previous = adInfoState ?: return false
        if (fail) {
            // A simulated no-fill stands in for the reload failure.
            handleFailedReload(AdError.MediationNoFill(emptyMap(), SIMULATED_RELOAD_CREATIVE_ID))
        } else {
            // A stand-in creative at half the revenue of the ad it replaces.
            handleReloadedAd(
                previous.copy(
                    revenue = previous.revenue * SIMULATED_RELOAD_REVENUE_FACTOR,
                    creativeId = SIMULATED_RELOAD_CREATIVE_ID,
                )
            )
        }
        return true
    }

    override fun onExpiredAdReloaded(expiredAd: MaxAd, newAd: MaxAd) {
        handleReloadedAd(newAd.getWildAdInfo(adType))
    }

    override fun onAdLoaded(ad: MaxAd) {
        // With a tapped listener, only the release of a held load completes it.
        if (loadReleaseTapped && !takeLoadRelease(ad)) return
        completeLoad(ad)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        dropHeldLoad()
        forgetEndedShow()
        pendingLoadBlock = null
        val adapterError = error.waterfall.toAnalyticsParams()
        val adError = mediationErrorCode(error)
        // 204 is MAX's no-fill code.
        val mapped = when (error.code) {
            204 -> AdError.MediationNoFill(adapterError, adError)
            else -> AdError.FailedToLoad(error.message, adapterError, adError)
        }
        // The flag is cleared before resuming, so the caller resumed with the failure can start
        // the next load right away.
        isLoadingAtomic.set(false)
        val continuation = loadContinuation
        loadContinuation = null
        // External reporters only hear about failures of loads this adapter requested.
        if (continuation != null) {
            for (reporter in externalReporters) {
                try {
                    reportFailed(reporter, error)
                } catch (e: Throwable) {
                    WildLogger.log("[Mediation] MAX lifecycle reporter threw", LogLevel.ERROR, e)
                }
            }
        }
        // With no continuation, MAX loaded on its own, for example an expired-ad reload. The
        // failure then goes to the expired-reload handling, not to a caller.
        if (continuation != null) {
            continuation.resume(AdResult.Companion.failure(mapped))
        } else {
            handleUnrequestedLoadFailure(mapped)
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        isBeingShown = true
        showPhase = ShowPhase.ON_SCREEN
        // The impression is reported by the revenue callback or by the
        // display deadline, whichever claims it first.
        val onRevenue = impressionTrigger.usesRevenueCallback
        displayedMaxAd = ad
        // The cached load info is preferred, and the MaxAd is used only once the cache was
        // dropped, for example after a block.
        val info = adInfoState ?: ad.getWildAdInfo(adType)
        globalListener?.onAdDisplayed(info, onRevenue)
        showListener?.onAdDisplayed(info, onRevenue)
        armSimulatedCreativeClose()
        // The deadline is armed after the listeners learned of the display, so a fallback report
        // never precedes onAdDisplayed.
        impressionTrigger.armDeadline { reportImpression(ad, "display_fallback") }
    }

    override fun onAdHidden(ad: MaxAd) {
        isBeingShown = false
        showPhase = ShowPhase.CLOSED
        displayedMaxAd = null
        // No display fallback may fire after the ad closed.
        impressionTrigger.cancelDeadline()
        // A pending simulated close is dropped with the ad.
        simulatedClose?.cancel()
        simulatedClose = null
        val info = adInfoState ?: ad.getWildAdInfo(adType)
        globalListener?.onAdClosed(info)
        showListener?.onAdClosed(info)
        // After closing, later callbacks reach only the global listener.
        showListener = null
    }

    override fun onAdDisplayFailed(
        ad: MaxAd,
        error: MaxError
    ) {
        isBeingShown = false
        showPhase = ShowPhase.FAILED
        displayedMaxAd = null
        impressionTrigger.cancelDeadline()
        val info = adInfoState ?: ad.getWildAdInfo(adType)
        val adError = AdError.AdPresentationFailed(error.message)
        globalListener?.onAdDisplayFailed(adError, info)
        showListener?.onAdDisplayFailed(adError, info)
        showListener = null
    }

    override fun onAdClicked(ad: MaxAd) {
        for (reporter in externalReporters) {
            try {
                reporter.onClick(ad)
            } catch (e: Throwable) {
                WildLogger.log("[Mediation] MAX lifecycle reporter threw", LogLevel.ERROR, e)
            }
        }
        val info = adInfoState ?: ad.getWildAdInfo(adType)
        globalListener?.onAdClicked(info)
        showListener?.onAdClicked(info)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        for (reporter in externalReporters) {
            try {
                reporter.onImpression(ad)
            } catch (e: Throwable) {
                WildLogger.log("[Mediation] MAX lifecycle reporter threw", LogLevel.ERROR, e)
            }
        }
        // Only a revenue-triggered configuration reports the impression here.
        if (!impressionTrigger.usesRevenueCallback) return
        reportImpression(ad, "revenue")
    }

    /** Hands a stamped paid impression to both listeners. */
    private fun deliverPaidImpression(stamped: WildAdInfo) {
        globalListener?.onAdImpressionPaid(stamped)
        showListener?.onAdImpressionPaid(stamped)
    }

    private fun reportImpression(ad: MaxAd, trigger: String) {
        // A missing network name becomes an empty string before it is parsed.
        val networkName = ad.networkName.orEmpty()
        // The cached load info is refreshed with the shown ad's network,
        // revenue and creative.
        val base = adInfoState
        val enriched = if (base != null) {
            base.copy(
                adNetworkName = networkName,
                adNetwork = AdNetwork.fromString(networkName),
                revenue = ad.revenue,
                precision = ad.revenuePrecision,
                internalParams = ad.getInternalParams(),
                creativeId = ad.creativeId.orEmpty(),
                waterfallParams = ad.waterfall.toAnalyticsParams(),
            )
        } else {
            ad.getWildAdInfo(adType)
        }
        notifyPaidImpression(enriched, trigger)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        val info = adInfoState ?: ad.getWildAdInfo(adType)
        globalListener?.onAdRewarded(info)
        showListener?.onAdRewarded(info)
    }

    private fun forgetEndedShow() {
        if (showPhase.ended) showPhase = ShowPhase.NONE
    }

    private fun dropHeldLoad() {
        heldLoad.getAndSet(null)?.deadline?.cancel()
    }

    private fun armSimulatedCreativeClose() {
        // One-shot: the armed delay is consumed by the first display, whether or not the claim
        // allows it.
        val afterMs = simulatedCloseAfterMs ?: return
        simulatedCloseAfterMs = null
        // The claim decides whether this simulation may arm; a lost claim
        // arms nothing.
        if (!simulatedCloseClaim()) return
        simulatedClose = delayedRunner.schedule(afterMs) {
            simulatedClose = null
            // Only if the ad is still on screen.
            if (isBeingShown) routeCreativeBlock(SIMULATED_CREATIVE_CLOSE)
        }
    }

    // The single door out for a paid impression: at most one report per
    // presentation.
    private fun notifyPaidImpression(info: WildAdInfo, trigger: String) {
        // The first claim of a presentation wins. The other path, revenue callback or display
        // deadline, then reports nothing.
        if (!impressionTrigger.claim()) return
        // Adding the pair replaces any earlier "impression_trigger" entry in the map.
        deliverPaidImpression(info.copy(internalParams = info.internalParams + ("impression_trigger" to trigger)))
    }

    private fun mediationErrorCode(error: MaxError): String {
        // For example, code 204 with message "No fill" and no network code gives "MAX 204: No
        // fill". With network code 3 and message "x", it gives "MAX 204: No fill (net 3: x)".
        val code = "MAX " + error.code + ": " + error.message
        val networkErrorCode = error.mediatedNetworkErrorCode
        // Zero means MAX reported no mediated network error, so no network part is added.
        if (networkErrorCode != 0) {
            return code + " (net " + networkErrorCode + ": " + error.mediatedNetworkErrorMessage + ")"
        }
        return code
    }

    // Marks the ad as blocked: it is no longer offered and its ad object is
    // replaced before the next load.
    private fun latchBlock(incident: CreativeIncident) {
        // Clearing adInfoState makes revenue read 0.0 and leaves isReady false until the next load
        // clears blockedIncident.
        blockedIncident = incident
        adInfoState = null
        scheduleAdObjectReplacement()
    }

    // Asks the guard about the watched ad right before a show.
    private fun blockedByVerdict(): CreativeIncident? {
        val ad = watchedAd ?: return null
        if (creativeGuard?.verdict(adType, ad) != CreativeVerdict.BLOCKED) return null
        latchBlock(CreativeIncident.BLOCKED_BEFORE_SHOW)
        return CreativeIncident.BLOCKED_BEFORE_SHOW
    }

    private fun refuseBlockedCreative(listener: IWildFullScreenAdListener): Boolean {
        // The cached info is read before blockedByVerdict, because a fresh verdict runs
        // latchBlock, which clears adInfoState. Reading it afterwards would lose the ad's details
        // and fall back to the bare info below.
        val cached = adInfoState
        val incident = blockedIncident ?: blockedByVerdict() ?: return false
        val info = cached ?: WildAdInfo(
            MediationId.MAX,
            adUnitId = adUnitConfig.adUnitId,
            adType = adType,
        )
        val block = CreativeBlock(CreativeBlockStage.SHOW, incident)
        listener.onCreativeBlocked(block, info)
        globalListener?.onCreativeBlocked(block, info)
        // Only the show's own listener gets the display failure. The global listener hears just
        // the block, and showPhase and showListener stay untouched.
        listener.onAdDisplayFailed(AdError.AdPresentationFailed(BLOCKED_ON_SHOW_MESSAGE), info)
        return true
    }

    private fun routeCreativeBlock(incident: CreativeIncident) {
        val phase = showPhase
        // A block during a load is kept until that load completes.
        if (loadContinuation != null && (!phase.ended || heldLoad.get() != null)) {
            pendingLoadBlock = incident
            return
        }
        when (phase) {
            ShowPhase.PRESENTING ->
                showListener?.onCreativeBlocked(CreativeBlock(CreativeBlockStage.SHOW, incident), adInfoState)
            ShowPhase.ON_SCREEN ->
                showListener?.onCreativeBlocked(CreativeBlock(CreativeBlockStage.DISPLAY, incident), adInfoState)
            else -> {
                val cached = adInfoState
                // Only an idle adapter with a cached ad latches the block. A block after a closed
                // or failed show, or with nothing cached, is only logged.
                if (phase == ShowPhase.NONE && cached != null) {
                    latchBlock(incident)
                    WildLogger.log(
                        "[Cache] cached ad blocked by appharbr ad_type=$adType ad_unit=${adUnitConfig.adUnitId}",
                        LogLevel.INFO,
                    )
                    globalListener?.onCreativeBlocked(CreativeBlock(CreativeBlockStage.CACHED, incident), cached)
                    return
                }
                if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                    WildLogger.log(
                        "[Mediation] appharbr block ignored ad_type=$adType ad_unit=${adUnitConfig.adUnitId} show_phase=$phase",
                        LogLevel.DEBUG,
                    )
                }
            }
        }
    }

    private fun failBlockedLoad(incident: CreativeIncident, blockedAd: WildAdInfo) {
        latchBlock(incident)
        isLoadingAtomic.set(false)
        currentlyLoadingBidFloorHistory = null
        currentlyLoadingEcpmBase = null
        currentlyLoadingBidFloor = null
        // The block is latched and the floors cleared even when no load is waiting. Only the
        // result and lastCreativeBlock need a waiting load.
        val continuation = loadContinuation ?: return
        loadContinuation = null
        lastCreativeBlockState = CreativeBlock(CreativeBlockStage.LOAD, incident, blockedAd)
        WildLogger.log(
            "[Load] ad blocked by appharbr stage=LOAD ad_type=$adType ad_unit=${adUnitConfig.adUnitId} reasons=${incident.reasonIds.size}",
            LogLevel.INFO,
        )
        continuation.resume(AdResult.Companion.failure(AdError.FailedToLoad(BLOCKED_ON_LOAD_MESSAGE)))
    }

    private fun takeLoadRelease(ad: MaxAd): Boolean {
        val held = heldLoad.get()
        // The identity check and the compareAndSet together let exactly one of the release and the
        // deadline complete a held load. Whichever loses finds heldLoad already changed and does
        // nothing.
        if (held != null && held.ad === ad && heldLoad.compareAndSet(held, null)) {
            held.deadline?.cancel()
            return true
        }
        if (WildLogger.isLoggable(LogLevel.DEBUG)) {
            WildLogger.log(
                "[Load] appharbr load release ignored, no load holds its ad ad_type=$adType ad_unit=${adUnitConfig.adUnitId}",
                LogLevel.DEBUG,
            )
        }
        return false
    }

    private fun <L : MaxAdListener> tapped(listenerType: Class<L>, wrapper: L): L {
        // The guard hands back this adapter itself when it wraps nothing;
        // then no load release is tapped.
        loadReleaseTapped = wrapper !== this
        if (!loadReleaseTapped) return wrapper
        val tap = if (wrapper is MaxRewardedAdListener) {
            MaxRewardedCreativeCheckTap(wrapper, ::holdLoadRelease)
        } else {
            MaxCreativeCheckTap(wrapper, ::holdLoadRelease)
        }
        // Class.cast throws ClassCastException unless the tap is an instance of listenerType.
        return listenerType.cast(tap)
    }

    // Defers arming the creative guard on [adObject] until the next load;
    // the guard's wrapper listener is then handed to [install].
    fun <L : MaxAdListener> watchBeforeFirstLoad(
        adObject: Any,
        listenerType: Class<L>,
        install: (L) -> Unit,
    ) {
        val guard = creativeGuard ?: return
        pendingWatch = {
            val wrapper = guard.watchFullScreen(
                adType, adObject, adUnitConfig.adUnitId, listenerType.cast(this)!!, creativeObserver,
            )
            // A wrapper of another listener type cannot be installed; the ad
            // then stays unmonitored.
            if (listenerType.isInstance(wrapper)) {
                watchedAd = adObject
                install(tapped(listenerType, listenerType.cast(wrapper)))
            } else {
                // Nothing was tapped, so loads are not held for a release.
                loadReleaseTapped = false
                guard.unwatch(adType, adObject)
                WildLogger.log(
                    "[Mediation] appharbr wrapper rejected, ad unmonitored ad_type=$adType ad_unit=${adUnitConfig.adUnitId}",
                    LogLevel.WARNING,
                )
            }
        }
    }

    // Only a guarded adapter renews its ad object; the swap runs before the
    // next load.
    private fun scheduleAdObjectReplacement() {
        if (creativeGuard == null) return
        replacementPending = true
    }

    /**
     * Runs a pending ad object replacement and a deferred watch on the main
     * thread, and waits for them before a load takes the ad object.
     */
    private suspend fun prepareAdObjectOnMain() {
        if (!replacementPending && pendingWatch == null) return
        // The load stays suspended until the posted block has run. The finally block resumes it
        // even if the replacement or the watch throws, and that throw then surfaces in the runner
        // rather than here.
        suspendCoroutine<Unit> { continuation ->
            delayedRunner.post {
                try {
                    replaceBlockedAdObject()
                    // pendingWatch is read after the replacement, and replaceBlockedAdObject
                    // clears the watch for the old object first. A watch set during
                    // replaceAdObject therefore still runs in this same pass.
                    pendingWatch?.let { watch ->
                        pendingWatch = null
                        watch()
                    }
                } finally {
                    continuation.resume(Unit)
                }
            }
        }
    }

    private fun replaceBlockedAdObject() {
        if (!replacementPending) return
        replacementPending = false
        watchedAd?.let { creativeGuard?.unwatch(adType, it) }
        watchedAd = null
        // Any watch deferred for the old ad object is dropped with it.
        pendingWatch = null
        replaceAdObject()
        if (WildLogger.isLoggable(LogLevel.DEBUG)) {
            WildLogger.log("[Load] blocked ad object renewed ad_type=$adType ad_unit=${adUnitConfig.adUnitId}", LogLevel.DEBUG)
        }
    }

    /**
     * Holds the completion of a load until the guard forwards its release, or
     * until the guard's deadline passes.
     */
    private fun holdLoadRelease(ad: MaxAd) {
        dropHeldLoad()
        // With no guard, or with a deadline of zero or less, the ad is not held and the load
        // completes at once.
        val deadlineMs = creativeGuard?.loadDeadlineMs ?: 0L
        if (deadlineMs <= 0) {
            completeLoad(ad)
            return
        }
        val held = HeldLoad(ad)
        heldLoad.set(held)
        held.deadline = delayedRunner.schedule(deadlineMs) { onLoadDeadline(held, deadlineMs) }
    }

    /**
     * Completes a held load whose release did not arrive in time, unless the
     * release claimed it first.
     */
    private fun onLoadDeadline(held: HeldLoad, deadlineMs: Long) {
        // This fails if the release already took this load, or if a newer held load replaced it.
        // In both cases the deadline must not complete anything.
        if (!heldLoad.compareAndSet(held, null)) return
        WildLogger.log(
            "[Load] appharbr load release missed the deadline, continuing the load ad_type=$adType ad_unit=${adUnitConfig.adUnitId} deadline_ms=$deadlineMs",
            LogLevel.WARNING,
        )
        completeLoad(held.ad)
    }

    private fun completeLoad(ad: MaxAd) {
        // As with failures, reporters only see loads that a caller requested.
        if (loadContinuation != null) {
            for (reporter in externalReporters) {
                try {
                    reportLoaded(reporter, ad)
                } catch (e: Throwable) {
                    WildLogger.log("[Mediation] MAX lifecycle reporter threw", LogLevel.ERROR, e)
                }
            }
        }
        forgetEndedShow()
        // A block that arrived during the load fails it instead of
        // delivering the ad.
        pendingLoadBlock?.let { block ->
            pendingLoadBlock = null
            // The loaded ad's creative id is preferred. The block's own id is kept only when MAX
            // gives none.
            failBlockedLoad(block.copy(creativeId = ad.creativeId ?: block.creativeId), ad.getBlockedLoadAdInfo(adType))
            return
        }
        val info = ad.getWildAdInfo(adType).copy(
            bidFloor = currentlyLoadingBidFloor,
            ecpmBase = currentlyLoadingEcpmBase,
            bidFloorHistory = currentlyLoadingBidFloorHistory,
        )
        adInfoState = info
        // adInfoState is set and the loading flag cleared before resuming, so the resumed caller
        // already sees a ready, cached ad.
        isLoadingAtomic.set(false)
        val continuation = loadContinuation
        // Cleared before resuming, so a load started by the resumed caller keeps its own
        // continuation; routeCreativeBlock treats a non-null continuation as a load in flight.
        loadContinuation = null
        currentlyLoadingBidFloorHistory = null
        // The floors are cleared before resuming, so the next load starts from an empty history.
        currentlyLoadingEcpmBase = null
        currentlyLoadingBidFloor = null
        continuation?.resume(AdResult.Companion.success(info))
        globalListener?.onAdLoaded(info)
    }

    private fun handleUnrequestedLoadFailure(error: AdError) {
        // An unrequested failure only matters when reloads are observed and an ad is cached to
        // lose.
        if (!observeExpiredAdReload || adInfoState == null) return
        // While MAX still holds an ad, its own reload is left to finish.
        if (maxHoldsAd()) {
            if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                WildLogger.log("[Load] unrequested load failure ignored ad_type=$adType ad_unit=${adUnitConfig.adUnitId} reason=max_holds_ad", LogLevel.DEBUG)
            }
            return
        }
        handleFailedReload(error)
    }

    private fun handleFailedReload(error: AdError) {
        val previous = adInfoState ?: return
        // Outside a show, and only when this adapter handles reloads, a
        // failed reload drops the cached ad.
        val asCallback = !isBeingShown && handleExpiredAdReload

        if (asCallback) {
            adInfoState = null
            lastLoadErrorState = error
        }
        globalListener?.onExpiredAdReloaded(ExpiredAdReload.Failed(previous, error, asCallback))
    }

    private fun handleReloadedAd(reloaded: WildAdInfo) {
        val previous = adInfoState ?: return
        // A reload keeps the floors of the ad it replaces, because MAX's reloaded ad carries none
        // of this adapter's floors.
        val info = reloaded.copy(
            bidFloor = previous.bidFloor,
            ecpmBase = previous.ecpmBase,
            bidFloorHistory = previous.bidFloorHistory,
        )
        // The reload replaces the cached ad only while no show or load is
        // running.
        val asCallback = !isBeingShown && !isLoading && handleExpiredAdReload
        if (asCallback) {
            adInfoState = info
        }
        globalListener?.onExpiredAdReloaded(ExpiredAdReload.Filled(previous, info, asCallback))
    }

    abstract fun pushBidFloor(value: String?)
    abstract fun pushStopRetries()
    abstract fun isSdkAdReady(): Boolean
    abstract fun loadInternal()
    abstract fun maxHoldsAd(): Boolean
    abstract fun showInternal(placementId: String, activity: Activity)
    abstract fun reportRequest(reporter: IMaxExternalMediationReporter, bidFloor: Double?)
    abstract fun reportLoaded(reporter: IMaxExternalMediationReporter, maxAd: MaxAd)
    abstract fun reportFailed(reporter: IMaxExternalMediationReporter, error: MaxError)
    abstract fun replaceAdObject()

    // APS pre-bid: runs the pre-bid first, hands its result to MAX through
    // setLocalExtraParameter, then reports the request and runs loadMax.
    // Without an APS controller the load runs directly.
    fun loadWithApsPreBid(setLocalExtraParameter: (String, Any) -> Unit, loadMax: () -> Unit) {
        // Reporters hear of the request before MAX starts, with the floor of this load, which may
        // be null.
        val loadAndReport: () -> Unit = {
            for (reporter in externalReporters) {
                try {
                    reportRequest(reporter, currentlyLoadingBidFloor)
                } catch (e: Throwable) {
                    WildLogger.log("[Mediation] MAX lifecycle reporter threw", LogLevel.ERROR, e)
                }
            }
            loadMax()
        }
        val controller = apsController
        if (controller == null) {
            // Cleared so that a direct load never carries the outcome of an earlier pre-bid.
            lastApsBidOutcomeState = null
            loadAndReport()
            return
        }
        controller.preBid(adType) { bid, outcome ->
            lastApsBidOutcomeState = outcome
            // The bid is attached before the load runs, so MAX's request includes it.
            MaxApsAttach.apply(bid, setLocalExtraParameter)
            loadAndReport()
        }
    }

}
