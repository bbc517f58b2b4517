package adsmanager.core.mediation

import adsmanager.core.analytics.BannerViewOpportunity
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerAdSize
import adsmanager.core.api.BannerDimensions
import adsmanager.core.api.BannerOffset
import adsmanager.core.api.BannerPosition
import adsmanager.core.api.BannerPositions
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.IBannerPlacementConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.BannerBidFloorCalculator
import adsmanager.core.internal.IBidCeilingCalculator
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.SharedPreferencesLastSessionEcpmStore
import adsmanager.core.talnetix.ITalneTixMonitor
import adsmanager.core.utils.BannerPositioner
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One banner placement on screen: the global banner, laid out in the activity's content view at
 * the requested position, or a hosted banner filling a container the game hands in. It loads the
 * ad under the bid ceiling, shows, refreshes, hides and destroys it, reports every banner event
 * and runs the floored cover cycle when the ad has a floored unit.
 */
class BannerController internal constructor(
    private val bannerAd: IWildBannerAd,
    private val adsAnalytics: IAnalyticsReporter,
    private var adsConfig: WildAdsConfig,
    private var activity: Activity,
    private val memoryMonitor: IMemoryMonitor,
    private val bidCeilingCalculator: IBidCeilingCalculator,
    private val mediationId: MediationId,
    private var preferredPositions: BannerPositions?,
    private val adsDelegate: IAdsDelegate?,
    private val bannerGate: () -> AdError?,
    private val foregroundActivity: () -> Activity? = { null },
    private val isShowingFullScreenAd: () -> Boolean = { false },
    private val asyncScope: CoroutineScope,
    private val frequencyKey: String = GLOBAL_PLACEMENT,
    private val cutoutContainer: ViewGroup? = null,
    private val fixedPixelHeight: Double? = null,
    private val onDestroyed: ((BannerController) -> Unit)? = null,
    private val talneTix: ITalneTixMonitor,
) : IWildBannerAdListener {

    /** Set by [destroyBanner]; a later show request clears it and loads anew. */
    @JvmField
    val isStopped = AtomicBoolean(false)

    /** Only one cache loop runs at a time ([cacheLoop]). */
    val isCaching = AtomicBoolean(false)

    /** A failed load asks the cache loop for one more backed-off load. */
    val cacheRequested = AtomicBoolean(false)

    /** Bumped by every show and hide request, so a delayed present of an older request is dropped. */
    val showGeneration = AtomicInteger(0)

    internal val isBannerVisible = AtomicBoolean(false)

    /** A load has been started for the current ad view. */
    internal var bannerLoaded = false

    val adUnitId: String
        get() = bannerAd.adUnitId

    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var opportunity = BannerViewOpportunity(frequencyKey)
    private var hostContainer: ViewGroup? = cutoutContainer
    private var frame: FrameLayout? = null
    private var layoutBox: LayoutBox? = null
    private var lastAdInfo: WildAdInfo? = null
    private var loadFailures = 0
    private var pausedForFullScreen = false
    private var released = false
    private var hiddenByGate = false
    // Refresh and the banner clock run for the banner on screen; set once per show.
    private var reporting = false

    private val placementConfig: IBannerPlacementConfig
        get() = adsConfig.getSpecificBannerConfig(frequencyKey)

    // Impressions feed the floors of later cover loads, across sessions too.
    private val floorCalculator = BannerBidFloorCalculator(SharedPreferencesLastSessionEcpmStore(activity))

    private val flooredCycle: BannerFlooredCycle? = if (bannerAd.hasFlooredUnit) {
        BannerFlooredCycle(
            ad = bannerAd,
            calculator = floorCalculator,
            config = { adsConfig.bannerBidFloorConfig },
            hostBlocker = { flooredBlocker() },
            scope = uiScope,
            placementId = frequencyKey,
            events = object : BannerFlooredCycle.Events {
                override fun onFlooredLoadFailed(error: AdError, floorParams: Map<String, String>) =
                    adsAnalytics.bannerCacheFail(opportunity, error, null, null, null, floorParams)

                override fun onFlooredShown(adInfo: WildAdInfo, floorParams: Map<String, String>) =
                    adsAnalytics.bannerCacheSuccess(
                        opportunity, adInfo, null, bannerAd.layoutAnalyticsParams(), null, floorParams,
                    )

                // The main view is back under the slot; its size may differ from the cover's.
                override fun onCoverEnded() = applyLayout(isBannerVisible.get())
            },
        )
    } else {
        null
    }

    // The host's size changes with rotation and insets: the banner box follows it.
    private val hostLayoutListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                uiScope.launch { applyLayout(isBannerVisible.get()) }
            }
        }

    // A resized banner frame is reported to the delegate once a creative is displayed.
    private val frameLayoutListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val info = lastAdInfo
            if (info != null && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                displayedBannerSize?.let { adsDelegate?.bannerAdResized(info, frequencyKey, it) }
            }
        }

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = bannerAd.onBannerAttached()

        override fun onViewDetachedFromWindow(v: View) {
            bannerAd.onBannerDetached()
            // A hosted banner whose host activity is going away is handed back to its owner.
            if (cutoutContainer != null && (activity.isFinishing || activity.isDestroyed)) {
                onDestroyed?.invoke(this@BannerController) ?: destroyBanner()
            }
        }
    }

    init {
        bannerAd.setListener(this)
        // Loads ahead of the first show, so the banner is ready when it is asked for.
        uiScope.launch {
            if (isStopped.get()) return@launch
            applyLayout(isBannerVisible.get())
            pushAdaptiveWidth()
            bannerLoaded = true
            loadWithBidCeiling()
            if (isStopped.get()) return@launch
            if (isBannerVisible.get()) {
                attachBannerReportingAutoRefresh()
                applyLayout(true)
            }
        }
        // The global banner shows by itself when its placement displays automatically.
        if (cutoutContainer == null && placementConfig.enableAutomaticDisplay) {
            showBanner(preferredPositions ?: BannerPositions.all(placementConfig.automaticPosition))
        }
    }

    /** Size of the creative, of the box it is displayed in and the box's offset; null while hidden. */
    val displayedBannerSize: BannerAdSize?
        get() {
            val box = layoutBox ?: return null
            if (!isBannerVisible.get() || lastAdInfo == null) return null
            val density = activity.resources.displayMetrics.density
            return BannerAdSize(
                creative = bannerAd.creativeSize ?: BannerDimensions.ZERO,
                displayed = BannerDimensions.ofPx(box.widthPx, box.heightPx, density),
                offset = BannerOffset.ofPx(box.leftPx, box.topPx, density),
            )
        }

    // region Show, hide, destroy

    fun showBanner(positions: BannerPositions) {
        preferredPositions = positions
        requestShow()
    }

    /** Shows the banner inside [container], which belongs to [activity]. */
    fun showHosted(container: ViewGroup, activity: Activity) {
        this.activity = activity
        if (hostContainer !== container) {
            hostContainer?.removeOnLayoutChangeListener(hostLayoutListener)
            hostContainer = container
        }
        requestShow()
    }

    private fun requestShow() {
        if (released) return
        val refusal = bannerGate()
            ?: if (memoryMonitor.isMemoryLimitShowForAdTypeReached(AdType.BANNER)) AdError.MemoryLimitReached() else null
        opportunity = BannerViewOpportunity(frequencyKey)
        if (refusal != null) {
            WildLogger.log("[Banner] show refused placement=$frequencyKey reason=${refusal.message}", LogLevel.DEBUG)
            adsAnalytics.bannerViewOpportunityFail(opportunity, refusal)
            return
        }
        adsAnalytics.bannerViewOpportunityStart(opportunity)
        // A show after destroy starts over with a fresh load.
        if (isStopped.compareAndSet(true, false)) bannerLoaded = false
        isBannerVisible.set(true)
        val generation = showGeneration.incrementAndGet()
        val delaySec = placementConfig.showDelaySeconds
        uiScope.launch {
            if (delaySec > 0) delayedBannerPresenter(delaySec, this@BannerController, generation) else presentBanner()
        }
    }

    /** Puts the banner on screen, loading it first when no load has started yet. */
    fun presentBanner() {
        if (isStopped.get() || !isBannerVisible.get()) return
        if (cutoutContainer == null) foregroundActivity()?.let { activity = it }
        applyLayout(true)
        if (!bannerLoaded) {
            pushAdaptiveWidth()
            bannerLoaded = true
            loadWithBidCeiling()
        }
        attachBannerReportingAutoRefresh()
        flooredCycle?.begin()
    }

    fun hideBanner() {
        hiddenByGate = false
        showGeneration.incrementAndGet()
        if (!isBannerVisible.compareAndSet(true, false)) return
        uiScope.launch {
            applyLayout(false)
            reporting = false
            bannerAd.stopAutoRefresh()
            adsAnalytics.bannerPauseAutoRefresh(opportunity)
            ImpressionSessionTracker.setBannerVisible(this@BannerController, false)
            flooredCycle?.reset(resumeRetry = true)
        }
    }

    /** Takes the banner off screen and destroys its ad view; a later show loads anew. */
    fun destroyBanner() {
        if (!isStopped.compareAndSet(false, true)) return
        showGeneration.incrementAndGet()
        isBannerVisible.set(false)
        cacheRequested.set(false)
        adsAnalytics.bannerViewOpportunityStop(opportunity)
        ImpressionSessionTracker.setBannerVisible(this, false)
        // Views are touched on the main thread only; a posted step survives a release that follows.
        onMain {
            flooredCycle?.reset()
            talneTix.recordAdClosed(adUnitId, bannerAd.mainAdView())
            detachFrame()
            bannerAd.destroy()
            reporting = false
            bannerLoaded = false
            lastAdInfo = null
            layoutBox = null
        }
    }

    /** Frees the controller for good: no listener, no pending work. */
    fun release() {
        released = true
        isStopped.set(true)
        bannerAd.removeListener()
        uiScope.cancel()
        onMain {
            hostContainer?.removeOnLayoutChangeListener(hostLayoutListener)
            hostContainer = null
            detachFrame()
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** Applies the gate and the orientation again: hides a gated banner, brings back a released one. */
    fun reevaluateBanner() {
        val refused = bannerGate() != null
        when {
            refused && isBannerVisible.get() -> {
                hideBanner()
                // Remembered, so the banner comes back once the gate opens.
                hiddenByGate = true
            }
            !refused && hiddenByGate -> {
                hiddenByGate = false
                requestShow()
            }
            else -> uiScope.launch { applyLayout(isBannerVisible.get()) }
        }
    }

    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        adsConfig = newConfig
        uiScope.launch { applyLayout(isBannerVisible.get()) }
    }

    fun onFullScreenAdDisplayed() {
        val pause = placementConfig.pauseAutoRefreshDuringFullScreenAds
        uiScope.launch {
            flooredCycle?.reset(resumeRetry = true)
            if (!pause || !isBannerVisible.get()) return@launch
            pausedForFullScreen = true
            reporting = false
            bannerAd.stopAutoRefresh()
            adsAnalytics.bannerPauseAutoRefresh(opportunity)
        }
    }

    fun onFullScreenAdDismissed() {
        uiScope.launch {
            if (pausedForFullScreen) {
                pausedForFullScreen = false
                if (isBannerVisible.get() && !isStopped.get()) attachBannerReportingAutoRefresh()
            }
            flooredCycle?.onHostAvailable(fullScreenDismissed = true)
        }
    }

    // endregion

    // region Load

    /** Loads the ad under the bid ceiling of its unit, unless the memory limit is reached. */
    fun loadWithBidCeiling() {
        if (memoryMonitor.isMemoryLimitShowForAdTypeReached(AdType.BANNER)) {
            adsAnalytics.bannerCacheFail(opportunity, AdError.MemoryLimitReached(), null, null, null, emptyMap())
            bannerLoaded = false
            return
        }
        val ceiling = bidCeilingCalculator.calculateBidCeiling(AdType.BANNER, adUnitId)
        bannerAd.setBidCeiling(ceiling)
        flooredCycle?.releaseSlotForMainLoad()
        WildLogger.log("[Banner] load placement=$frequencyKey ad_unit=$adUnitId bid_ceiling=$ceiling", LogLevel.DEBUG)
        bannerAd.load()
    }

    /** Waits out the backoff of the failures so far, then loads again. */
    suspend fun cacheWithBackoff() {
        val exponent = (loadFailures - 1).coerceIn(0, MAX_BACKOFF_EXPONENT)
        delay(BASE_BACKOFF_MS shl exponent)
        withContext(Dispatchers.Main) {
            if (!isStopped.get()) loadWithBidCeiling()
        }
    }

    fun launchCacheLoop() {
        asyncScope.launch { cacheLoop(this@BannerController) }
    }

    /** Hands an adaptive banner the width it will be laid out in. */
    fun pushAdaptiveWidth() {
        if (!bannerAd.isAdaptive) return
        val box = layoutBox ?: return
        bannerAd.setAdaptiveContentWidthDp((box.widthPx / activity.resources.displayMetrics.density).toInt())
    }

    /** The banner is on screen: refresh runs and the banner clock counts it as visible. */
    fun attachBannerReportingAutoRefresh() {
        if (reporting) return
        reporting = true
        bannerAd.startAutoRefresh()
        adsAnalytics.bannerStartAutoRefresh(opportunity)
        ImpressionSessionTracker.setBannerVisible(this, true)
    }

    // endregion

    // region Layout

    /**
     * Places the banner frame in its host at the current position; [visible] false takes it out of
     * the host, so the ad view leaves the window and its refresh stops.
     */
    fun applyLayout(visible: Boolean) {
        if (released) return
        val host = hostContainer ?: activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val box = computeLayoutBox(host)
        layoutBox = box
        if (!visible) {
            detachFrame()
            return
        }
        // A frame of another activity is dropped: the banner moves to the current one.
        val frame = frame?.takeIf { it.context === host.context } ?: FrameLayout(host.context).also {
            detachFrame()
            frame = it
            it.addOnLayoutChangeListener(frameLayoutListener)
        }
        val adView = bannerAd.view
        if (adView.parent !== frame) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            adView.removeOnAttachStateChangeListener(attachListener)
            adView.addOnAttachStateChangeListener(attachListener)
            frame.addView(adView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER,
            ))
        }
        frame.layoutParams = FrameLayout.LayoutParams(box.widthPx, box.heightPx, Gravity.TOP or Gravity.START).apply {
            leftMargin = box.leftPx
            topMargin = box.topPx
        }
        if (frame.parent !== host) {
            (frame.parent as? ViewGroup)?.removeView(frame)
            host.addView(frame)
            host.addOnLayoutChangeListener(hostLayoutListener)
        }
    }

    private fun computeLayoutBox(host: ViewGroup): LayoutBox {
        val metrics = activity.resources.displayMetrics
        val density = metrics.density
        val hostWidth = host.width.takeIf { it > 0 } ?: metrics.widthPixels
        val hostHeight = host.height.takeIf { it > 0 } ?: metrics.heightPixels
        val config = placementConfig
        if (hostContainer != null) {
            // A hosted banner fills its slot, inset by the edge margin, at a fixed height if set.
            val margin = hostedEdgeMarginPx(config.edgeMarginPoints, config.edgeMarginPixels, density, hostWidth, hostHeight)
            val height = fixedPixelHeight?.let { min((it * density).roundToInt(), hostHeight - 2 * margin) }
                ?: (hostHeight - 2 * margin)
            return LayoutBox(margin, (hostHeight - height) / 2, hostWidth - 2 * margin, height)
        }
        val positions = preferredPositions ?: BannerPositions.all(config.automaticPosition)
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val position = BannerPositioner.getBannerPosition(activity, if (landscape) positions.landscape else positions.portrait)
        val side = BannerPositioner.isSide(position)
        var width = when {
            bannerAd.isAdaptive ->
                BannerPositioner.adaptiveSpan(hostWidth, hostHeight, position, config.fullEdgeSpanFamily)
            else -> bannerAd.fixedSlotSize?.widthPx ?: (bannerAd.formatSlotWidthDp * density).roundToInt()
        }
        val height = bannerAd.adaptiveContentHeightPx()
            ?: bannerAd.fixedSlotSize?.heightPx
            ?: (bannerAd.formatSlotHeightDp * density).roundToInt()
        if (BannerPositioner.isCorner(position) && config.cornerWidthCapFraction > 0) {
            width = min(width, (hostWidth * config.cornerWidthCapFraction).toInt())
        }
        width = min(width, hostWidth)
        val gap = ((if (side) config.sideBannerEdgeGap else config.bannerEdgeGap) * density).roundToInt()
        val insets = if (config.avoidTappableInsets) systemBarInsets(host) else IntArray(4)
        val centeredLeft = (hostWidth - width) / 2
        val centeredTop = (hostHeight - height) / 2
        return when (position) {
            BannerPosition.TOP -> LayoutBox(centeredLeft, gap + insets[1], width, height)
            BannerPosition.BOTTOM -> LayoutBox(centeredLeft, hostHeight - height - gap - insets[3], width, height)
            BannerPosition.LEFT -> LayoutBox(gap + insets[0], centeredTop, width, height)
            BannerPosition.RIGHT -> LayoutBox(hostWidth - width - gap - insets[2], centeredTop, width, height)
            BannerPosition.TOP_LEFT -> LayoutBox(insets[0], insets[1], width, height)
            BannerPosition.TOP_RIGHT -> LayoutBox(hostWidth - width - insets[2], insets[1], width, height)
        }
    }

    // Left, top, right and bottom system bar insets of the host's window, in px.
    private fun systemBarInsets(host: View): IntArray {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return IntArray(4)
        val windowInsets = host.rootWindowInsets ?: return IntArray(4)
        val all = windowInsets.getInsets(SYSTEM_BAR_TYPES.fold(0) { acc, type -> acc or type })
        val top = windowInsets.getInsets(TOP_BAR_TYPES)
        return intArrayOf(all.left, top.top, all.right, all.bottom)
    }

    private fun detachFrame() {
        val frame = frame ?: return
        (frame.parent as? ViewGroup)?.let {
            it.removeOnLayoutChangeListener(hostLayoutListener)
            it.removeView(frame)
        }
    }

    private fun flooredBlocker(): String? = when {
        pausedForFullScreen || isShowingFullScreenAd() -> BannerFlooredCycle.FULL_SCREEN_BLOCKER
        !isBannerVisible.get() -> "banner hidden"
        bannerGate() != null -> "banner gate"
        else -> null
    }

    // endregion

    // region IWildBannerAdListener (adapters may call from any thread)

    override fun onAdLoaded(adInfo: WildAdInfo) {
        uiScope.launch {
            loadFailures = 0
            ImpressionSessionTracker.recordBannerLoaded()
            bidCeilingCalculator.recordCeilingEcpmCached(AdType.BANNER, adInfo.ecpm)
            adsAnalytics.bannerCacheSuccess(
                opportunity, adInfo, bannerAd.lastApsBidOutcome, bannerAd.layoutAnalyticsParams(),
                bidCeilingCalculator.getParams(adUnitId), emptyMap(),
            )
            // The creative's size may differ from the slot's.
            applyLayout(isBannerVisible.get())
            val size = displayedBannerSize ?: BannerAdSize(
                bannerAd.creativeSize ?: BannerDimensions.ZERO, BannerDimensions.ZERO, BannerOffset.ZERO,
            )
            adsDelegate?.bannerAdLoaded(adInfo, frequencyKey, size)
        }
    }

    override fun onAdLoadFailed(error: AdError) {
        uiScope.launch {
            loadFailures++
            adsAnalytics.bannerCacheFail(
                opportunity, error, bannerAd.lastApsBidOutcome,
                bidCeilingCalculator.calculateBidCeiling(AdType.BANNER, adUnitId),
                bidCeilingCalculator.getParams(adUnitId), emptyMap(),
            )
            adsDelegate?.bannerAdFailedToLoad(error, frequencyKey)
            if (isStopped.get()) return@launch
            cacheRequested.set(true)
            launchCacheLoop()
        }
    }

    override fun onAdDisplayed(adInfo: WildAdInfo, paidImpressionPending: Boolean) {
        uiScope.launch {
            lastAdInfo = adInfo
            val sinceLast = ImpressionSessionTracker.millisecondsSinceSessionLastImpression(AdType.BANNER)
            ImpressionSessionTracker.recordBannerImpression()
            ImpressionSessionTracker.countSessionView(AdType.BANNER)
            val layoutParams = bannerAd.layoutAnalyticsParams()
            adsAnalytics.bannerViewStart(opportunity, adInfo, sinceLast.takeIf { it >= 0 }, null, layoutParams)
            adsAnalytics.bannerViewDisplay(opportunity, adInfo, layoutParams)
            if (!paidImpressionPending) {
                floorCalculator.recordImpression(adInfo)
                ImpressionSessionTracker.recordBannerRevenue(adInfo.revenue)
                bidCeilingCalculator.recordLatestECPMPaid(AdType.BANNER, adInfo.ecpm)
            }
            talneTix.monitorBanner(adInfo, opportunity, bannerAd.mainAdView(), bannerAd.displayedAd())
            displayedBannerSize?.let { adsDelegate?.bannerAdShown(adInfo, frequencyKey, it) }
            flooredCycle?.onMainCreativeDisplayed()
            if (!paidImpressionPending) flooredCycle?.onMainImpressionPaid()
        }
    }

    override fun onAdDisplayFailed(error: AdError, adInfo: WildAdInfo) {
        uiScope.launch { adsAnalytics.bannerViewFail(opportunity, error, adInfo) }
    }

    override fun onAdClicked(adInfo: WildAdInfo) {
        uiScope.launch { adsAnalytics.bannerViewClick(opportunity, adInfo) }
    }

    override fun onCreativeBlocked(block: CreativeBlock) {
        uiScope.launch {
            adsAnalytics.creativeBlocked(block, mediationId, AdType.BANNER, adUnitId, block.adInfo ?: lastAdInfo)
        }
    }

    override fun onFlooredAdLoaded(adInfo: WildAdInfo) {
        uiScope.launch { flooredCycle?.onFlooredLoaded(adInfo) }
    }

    override fun onFlooredAdDisplayed(adInfo: WildAdInfo) {
        uiScope.launch {
            lastAdInfo = adInfo
            floorCalculator.recordImpression(adInfo)
            ImpressionSessionTracker.recordBannerImpression()
            ImpressionSessionTracker.recordBannerRevenue(adInfo.revenue)
            adsAnalytics.bannerViewDisplay(opportunity, adInfo, bannerAd.layoutAnalyticsParams())
            bannerAd.flooredAdView()?.let { talneTix.monitorBanner(adInfo, opportunity, it, bannerAd.flooredDisplayedAd()) }
        }
    }

    override fun onFlooredAdLoadFailed(error: AdError, bidFloor: Double) {
        uiScope.launch { flooredCycle?.onFlooredLoadFailed(error, bidFloor) }
    }

    override fun onFlooredCreativeBlocked(block: CreativeBlock) {
        uiScope.launch {
            adsAnalytics.creativeBlocked(block, mediationId, AdType.BANNER, bannerAd.flooredAdUnitId, block.adInfo)
            flooredCycle?.onFlooredCreativeBlocked()
        }
    }

    // endregion

    companion object {
        const val GLOBAL_PLACEMENT = "global-banner"

        // A failed load waits 2 s, then 4, 8 ... up to 64 s before the next.
        private const val BASE_BACKOFF_MS = 2_000L
        private const val MAX_BACKOFF_EXPONENT = 5

        /** Presents the banner; [reapplyLayout] lays it out again once it is up. */
        @JvmStatic
        fun runPresentBanner(controller: BannerController, reapplyLayout: Boolean) {
            controller.presentBanner()
            if (reapplyLayout) controller.applyLayout(controller.isBannerVisible.get())
        }
    }
}
