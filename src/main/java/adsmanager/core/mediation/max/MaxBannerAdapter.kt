/*
 * Wraps a MAX banner view behind IWildBannerAd and, when a floored unit id is given, places it in
 * a FrameLayout that can also host a second view loaded with a bid floor. load() goes through
 * loadMain(), which can first fetch an APS pre-bid, and then calls loadAd(). The MAX callbacks on
 * this adapter record the creative id and sizes, pass events to the listener, and ask
 * MaxBannerRefreshGuard whether auto-refresh should restart. A floored view that loads covers the
 * main view, which is hidden and paused until dropFlooredUnit() removes the floored view and maybe
 * resumes it. autoRefreshActive, flooredUnitState and the guard tie these paths together, and
 * destroy() builds a fresh main view so the adapter can be used again.
 */
package adsmanager.core.mediation.max

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerDimensions
import adsmanager.core.api.BannerFormat
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.MaxConfig
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.CreativeBlockStage
import adsmanager.core.mediation.CreativeIncident
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.FlooredUnitState
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildBannerAdListener
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.mediation.aps.ApsBidRunner
import adsmanager.core.mediation.aps.ApsController
import adsmanager.core.mediation.max.MaxBannerRefreshGuard.SettleAction
import adsmanager.core.mediation.max.MaxBannerRefreshGuard.StalledCheckAction
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

internal class MaxBannerAdapter(
    override val adUnitId: String,
    private val activity: Activity,
    private val format: BannerFormat? = null,
    private val adaptiveBanner: Boolean = false,
    private val apsController: ApsController? = null,
    maxConfig: MaxConfig? = null,
    override val flooredAdUnitId: String? = null,
    private val creativeGuard: ICreativeGuard? = null,
) : IWildBannerAd, MaxAdViewAdListener, MaxAdRevenueListener, MaxAdRequestListener {

    /**
     * True only when the config exists and explicitly enables it; a missing config means no
     * viewability flags are added.
     */
    private val viewabilityTrackingEnabled = maxConfig?.bannerViewabilityTrackingEnabled == true

    private val disableAutoRetries = maxConfig?.bannerDisableAutoRetries == true

    /**
     * Null leaves ad_refresh_seconds unset on the main view; it also sets the delay of the
     * stalled-refresh check.
     */
    private val refreshSeconds = maxConfig?.bannerRefreshSeconds

    /**
     * Recovery of paused refresh defaults to on when there is no config or the field is null.
     */
    private val refreshGuard = MaxBannerRefreshGuard(
        maxConfig?.bannerRecoverPausedRefresh ?: true,
    )

    /**
     * Computed once; with no refresh seconds this is (120 + 2) * 1000 = 122000 ms.
     */
    private val stalledRefreshCheckDelayMs = stalledRefreshCheckDelayMs(refreshSeconds)

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending check before another
     * is posted.
     */
    private val stalledRefreshCheck = Runnable { loadIfRefreshStalled() }

    /**
     * Null unless smoothing is enabled and the clamped hold is positive; null makes newAdView
     * build a plain MaxAdView.
     */
    private val smoothingHoldMs = if (maxConfig?.bannerSmoothingEnabled == true) {
        BannerRefreshSmoothing.clampHoldMs(maxConfig.bannerSmoothingDurationMs)
            .takeIf { it > 0 }
    } else {
        null
    }

    /**
     * The host's wish to refresh, kept apart from the view's own refresh: it stays true while a
     * floored unit shows and the main view is stopped.
     */
    private val autoRefreshActive = AtomicBoolean(false)

    private val bidCeilingParameter = MaxBidCeilingParameter()

    /**
     * Present only when a floored unit id exists; it then becomes the public view, and
     * hasFlooredUnit reports true.
     */
    private val container: FrameLayout? =
        if (flooredAdUnitId != null) FrameLayout(activity) else null

    // Floored views removed before their revenue callback arrived, kept alive until paid or timed out.
    private val flooredAwaitingRevenue: MutableSet<MaxAdView> = LinkedHashSet()

    /**
     * Moves NONE to LOADING in loadFlooredUnit, to SHOWING in showFlooredUnit, and back to NONE in
     * removeFlooredAd.
     */
    @Volatile
    override var flooredUnitState: FlooredUnitState = FlooredUnitState.NONE
        private set

    /**
     * Must be initialized before bannerAd, because createBannerAd reads it and reassigns it.
     */
    @Volatile
    private var bannerFormat: MaxAdFormat = resolveBannerFormat()

    /**
     * Replaced by destroy(); the APS callback compares against it to drop bids meant for an older
     * view.
     */
    @Volatile
    private var bannerAd: MaxAdView = createBannerAd()

    /**
     * Runs before the fields declared below are initialized, so at this point they hold JVM
     * defaults and the adaptive height uses the baseline. The container copies the banner's layout
     * params so it takes the same height.
     */
    init {
        container?.let {
            it.layoutParams = bannerAd.layoutParams
            it.setBackgroundColor(Color.TRANSPARENT)
            it.addView(bannerAd, fillContainer())
        }
    }

    /**
     * While null, all callbacks are dropped.
     */
    private var listener: IWildBannerAdListener? = null

    private var loadedAd: MaxAd? = null

    /**
     * The identity FlooredUnitListener.isCurrent compares against, so callbacks from replaced
     * floored views are ignored.
     */
    private var flooredAd: MaxAdView? = null

    private var loadedFlooredAd: MaxAd? = null

    /**
     * Listener of the current floored view; its awaitingRevenue flag decides whether removal
     * destroys the view or holds it.
     */
    private var flooredListener: FlooredUnitListener? = null

    @Volatile
    private var flooredCreativeSize: BannerDimensions? = null

    @Volatile
    private var mainCreativeSize: BannerDimensions? = null

    @Volatile
    private var loadedCreativeId: String? = null

    /**
     * Cleared when a main request starts and set on load; it tells the creative observer whether a
     * fill has happened since.
     */
    @Volatile
    private var loadedSinceLastRequest = false

    /**
     * The main view registered with creativeGuard, which keeps the same view from being watched
     * twice.
     */
    @Volatile
    private var watchedView: MaxAdView? = null

    private val creativeObserver = object : CreativeObserver {
        override fun onAnalyzed(result: String) = Unit

        override fun onBlocked(incident: CreativeIncident) {
            // DISPLAY when the incident's non-empty creative id equals the last loaded id, or when
            // any load happened since the last request start; for example, an empty id with no
            // load yet gives LOAD.
            val stage = if (incident.creativeId?.isNotEmpty() == true &&
                incident.creativeId == loadedCreativeId ||
                loadedSinceLastRequest
            ) {
                CreativeBlockStage.DISPLAY
            } else {
                CreativeBlockStage.LOAD
            }
            listener?.onCreativeBlocked(CreativeBlock(stage, incident))
        }
    }

    /**
     * Set by setAdaptiveContentWidthDp and applied to every view built afterwards.
     */
    @Volatile
    private var adaptiveWidthDp: Int? = null

    /**
     * Recorded only for adaptive banners and only from positive sizes; createBannerAd resets it to
     * null.
     */
    @Volatile
    private var loadedCreativeHeightDp: Int? = null

    @Volatile
    private var loadedCreativeWidthDp: Int? = null

    /**
     * Follows whichever unit is visible, so the layout matches the creative on screen.
     */
    private val shownCreativeHeightDp: Int?
        get() = if (flooredShowing) flooredCreativeHeightDp else loadedCreativeHeightDp

    private val shownCreativeWidthDp: Int?
        get() = if (flooredShowing) flooredCreativeWidthDp else loadedCreativeWidthDp

    @Volatile
    private var flooredCreativeHeightDp: Int? = null

    @Volatile
    private var flooredCreativeWidthDp: Int? = null

    /**
     * Set when a showing floored unit is dropped without resuming; the next load() clears it and
     * restarts refresh.
     */
    private var mainRefreshAwaitingLoad = false

    // Hands out the last APS outcome once, then clears it.
    override var lastApsBidOutcome: ApsBidOutcome? = null
        private set
        get() {
            // Reading is destructive: a second read returns null until the next pre-bid callback
            // stores an outcome.
            val value = field
            field = null
            return value
        }

    private fun fixedHeightPx(adFormat: MaxAdFormat): Int =
        AppLovinSdkUtils.dpToPx(activity, adFormat.size.height)

    private fun anchoredHeightPx(): Int = AppLovinSdkUtils.dpToPx(activity, adaptiveHeightDp())

    override val formatSlotWidthDp: Double
        get() = bannerFormat.size.width.toDouble()

    override val formatSlotHeightDp: Double
        get() = bannerFormat.size.height.toDouble()

    private val flooredShowing: Boolean
        get() = flooredUnitState == FlooredUnitState.SHOWING

    override val hasFlooredUnit: Boolean
        get() = container != null

    /**
     * Prefers the loaded creative's height; before any load it falls back to the format's adaptive
     * height for this activity.
     */
    private fun adaptiveHeightDp(): Int = resolveAdaptiveHeightDp(
        loadedDp = shownCreativeHeightDp,
        baselineDp = bannerFormat.getAdaptiveSize(activity).height,
    )

    /**
     * SHOWING is set first so onLoadSettled sees the floored unit and leaves main refresh off;
     * INVISIBLE keeps the main view laid out under the floored one.
     */
    private fun showFlooredUnit() {
        flooredUnitState = FlooredUnitState.SHOWING
        refreshGuard.onPause()
        bannerAd.stopAutoRefresh()
        bannerAd.visibility = View.INVISIBLE
    }

    /**
     * The view stays in the set until revenue arrives or the grace delay ends; only the first
     * releaseHeldFloored call finds it there and destroys it.
     */
    private fun holdUntilPaid(adView: MaxAdView) {
        flooredAwaitingRevenue += adView
        mainHandler.postDelayed({ releaseHeldFloored(adView) }, FLOORED_REVENUE_GRACE_MS)
    }

    private fun loadIfRefreshStalled() {
        // The check counts the view as visible only if it is shown and its window is visible; the
        // guard uses that to choose to wait, reschedule or load.
        val visibleOnScreen = bannerAd.isShown && bannerAd.windowVisibility == View.VISIBLE
        when (refreshGuard.onStalledRefreshCheck(autoRefreshActive.get(), visibleOnScreen)) {
            StalledCheckAction.NONE -> Unit
            StalledCheckAction.RESCHEDULE -> scheduleStalledRefreshCheck()
            StalledCheckAction.LOAD -> {
                WildLogger.log(
                    "[Banner] refresh stalled after resume, loading a banner " +
                            "waited_ms=$stalledRefreshCheckDelayMs",
                    LogLevel.WARNING,
                )
                bannerAd.loadAd()
            }
        }
    }

    private fun loadMain() {
        // The guard hears of the load before the bid, so a pending load is known even while the
        // pre-bid is outstanding.
        refreshGuard.onLoadStarted()
        val adView = bannerAd
        watchBeforeFirstLoad(adView)
        val isTablet = AppLovinSdkUtils.isTablet(activity)
        val controller = apsController
        if (controller == null) {
            adView.loadAd()
            return
        }
        controller.preBid(AdType.BANNER, isTablet, ApsBidRunner.deliverOnMainThread()) { bid, outcome ->
            lastApsBidOutcome = outcome
            // The outcome is kept even for a stale callback, but a bid for a view that destroy()
            // has since replaced is not applied or loaded.
            if (adView !== bannerAd) return@preBid
            MaxApsAttach.apply(bid) { key, value ->
                adView.setLocalExtraParameter(key, value)
            }
            adView.loadAd()
        }
    }

    private fun newAdView(
        adUnitId: String,
        adFormat: MaxAdFormat,
        smoothingHoldMs: Int?,
    ): MaxAdView {
        // Adaptive views use an anchored configuration with the stored width, if any; fixed views
        // use the activity constructor. A non-null hold selects SmoothingMaxAdView in both cases.
        val view = if (adaptiveBanner) {
            val configurationBuilder = MaxAdViewConfiguration.builder()
                .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
            adaptiveWidthDp?.let { configurationBuilder.setAdaptiveWidth(it) }
            val configuration = configurationBuilder.build()
            when {
                smoothingHoldMs != null -> SmoothingMaxAdView(
                    adUnitId, adFormat, configuration, smoothingHoldMs,
                )

                else -> MaxAdView(adUnitId, adFormat, configuration)
            }
        } else {
            when {
                smoothingHoldMs != null -> SmoothingMaxAdView(
                    adUnitId, adFormat, activity, smoothingHoldMs,
                )

                else -> MaxAdView(adUnitId, adFormat, activity)
            }
        }
        view.placement = BANNER_PLACEMENT
        return view
    }

    private fun onLoadSettled(filled: Boolean) {
        // The guard is told refresh is wanted only if the host wants it and no floored unit shows;
        // any action other than NONE restarts refresh, and RESUME_AND_LOAD also loads at once.
        val action = refreshGuard.onLoadSettled(filled, autoRefreshActive.get() && !flooredShowing)
        if (action != SettleAction.NONE) {
            bannerAd.startAutoRefresh()
            if (action == SettleAction.RESUME_AND_LOAD) {
                loadMain()
            }
        }
    }

    override val creativeSize: BannerDimensions?
        get() = if (flooredShowing) flooredCreativeSize else mainCreativeSize

    /**
     * Only a non-adaptive LEADER has a fixed slot, converted from dp with the display density;
     * every other case gives null.
     */
    override val fixedSlotSize: BannerDimensions?
        get() = bannerFormat
            .takeIf { !adaptiveBanner && it == MaxAdFormat.LEADER }
            ?.let {
                BannerDimensions.ofDp(
                    it.size.width.toDouble(),
                    it.size.height.toDouble(),
                    activity.resources.displayMetrics.density,
                )
            }

    override val view: ViewGroup
        get() = container ?: bannerAd

    override val bannerFormatName: String
        get() = if (bannerFormat == MaxAdFormat.LEADER) "LEADER" else "BANNER"

    override val isAdaptive: Boolean
        get() = adaptiveBanner

    override val isAutoRefreshActive: Boolean
        get() = autoRefreshActive.get()

    private fun createBannerAd(): MaxAdView {
        // The format is re-resolved and the loaded sizes are cleared, so a rebuilt adaptive view
        // starts at the baseline height.
        bannerFormat = resolveBannerFormat()
        loadedCreativeHeightDp = null
        loadedCreativeWidthDp = null
        return newAdView(adUnitId, bannerFormat, smoothingHoldMs).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                if (adaptiveBanner) {
                    adaptiveContentHeightPx() ?: fixedHeightPx(bannerFormat)
                } else {
                    fixedHeightPx(bannerFormat)
                },
            )
            setBackgroundColor(Color.TRANSPARENT)
            setListener(this@MaxBannerAdapter)
            setRevenueListener(this@MaxBannerAdapter)
            setRequestListener(this@MaxBannerAdapter)
            // Auto-retry and refresh settings come from config, with immediate refresh pausing
            // always allowed.
            viewExtraParameters(disableAutoRetries, refreshSeconds).forEach { (key, value) ->
                setExtraParameter(key, value)
            }
            // New views start with refresh stopped; only startAutoRefresh or the guard's settle
            // actions start it.
            stopAutoRefresh()
        }
    }

    private fun createFlooredAd(adUnitId: String, bidFloor: Double): MaxAdView =
        newAdView(adUnitId, bannerFormat, null).apply {
            setBackgroundColor(Color.TRANSPARENT)
            val unitListener = FlooredUnitListener(this, bidFloor)
            flooredListener = unitListener
            setListener(unitListener)
            setRevenueListener(unitListener)
            viewExtraParameters(disableAutoRetries = true).forEach { (key, value) ->
                setExtraParameter(key, value)
            }
            setExtraParameter(
                "jC7Fp",
                MaxMediationAdapter.floorParameterValue(bidFloor),
            )
            setExtraParameter("disable_precache", "true")
            adaptiveWidthDp?.let { setLocalExtraParameter(ADAPTIVE_WIDTH_KEY, it) }
            stopAutoRefresh()
        }

    private fun removeFlooredAd() {
        // Does nothing when no floored view exists.
        val adView = flooredAd ?: return
        // Read before the listener is cleared, because clearing it loses whether revenue is still
        // due.
        val wasAwaitingRevenue = flooredListener?.awaitingRevenue == true
        // Clearing flooredAd first makes isCurrent false, so late load or fail callbacks from this
        // view are ignored.
        flooredAd = null
        flooredListener = null
        loadedFlooredAd = null
        flooredUnitState = FlooredUnitState.NONE
        // Only visibility is restored here; main refresh is resumed by dropFlooredUnit or load.
        bannerAd.visibility = View.VISIBLE
        creativeGuard?.unwatch(AdType.BANNER, adView)
        container?.removeView(adView)
        if (wasAwaitingRevenue) {
            holdUntilPaid(adView)
        } else {
            adView.destroy()
        }
    }

    private fun releaseHeldFloored(adView: MaxAdView) {
        // remove() returns false once the view was already released, so each held view is
        // destroyed once.
        if (flooredAwaitingRevenue.remove(adView)) {
            adView.destroy()
        }
    }

    override fun adaptiveContentHeightPx(): Int? = if (adaptiveBanner) anchoredHeightPx() else null

    override fun adaptiveContentWidthPx(): Int? =
        if (adaptiveBanner) shownCreativeWidthDp?.let { AppLovinSdkUtils.dpToPx(activity, it) } else null

    override fun layoutAnalyticsParams(): Map<String, String> = mapOf(
        "banner_adaptive" to adaptiveTypeValue,
    )

    override fun load() {
        // Resumes refresh left waiting by dropFlooredUnit, and only after the new load has
        // started.
        loadMain()
        if (!mainRefreshAwaitingLoad) return
        mainRefreshAwaitingLoad = false
        bannerAd.startAutoRefresh()
    }

    override fun loadFlooredUnit(bidFloor: Double) {
        // Needs both a floored unit id and the container; otherwise the call does nothing.
        val unitId = flooredAdUnitId ?: return
        val host = container ?: return
        // Any previous floored view is removed first and its sizes cleared, so at most one floored
        // view exists.
        removeFlooredAd()
        flooredCreativeSize = null
        flooredCreativeHeightDp = null
        flooredCreativeWidthDp = null
        val adView = createFlooredAd(unitId, bidFloor)
        flooredAd = adView
        flooredUnitState = FlooredUnitState.LOADING
        // Added after the main view, so it is drawn on top of it.
        host.addView(adView, fillContainer())
        flooredListener?.let { creativeGuard?.watchBanner(adView, unitId, it, it.creativeObserver) }
        adView.loadAd()
    }

    override fun dropFlooredUnit(resumeMainRefresh: Boolean) {
        // Captured before removal, since removeFlooredAd resets the state to NONE.
        val wasShowing = flooredShowing
        removeFlooredAd()
        // Refresh is resumed only if the floored unit covered the main view and the host still
        // wants refresh.
        if (!wasShowing || !autoRefreshActive.get()) return
        if (resumeMainRefresh) {
            this.resumeMainRefresh()
        } else {
            mainRefreshAwaitingLoad = true
        }
    }

    private fun resumeMainRefresh() {
        mainRefreshAwaitingLoad = false
        // The guard decides whether a load is needed now; a stalled check is scheduled only when
        // the guard asks for it.
        if (refreshGuard.shouldLoadOnResume()) loadMain()
        bannerAd.startAutoRefresh()
        if (refreshGuard.onResumed()) scheduleStalledRefreshCheck()
    }

    private fun scheduleStalledRefreshCheck() {
        // Removing before posting leaves at most one pending check.
        mainHandler.removeCallbacks(stalledRefreshCheck)
        mainHandler.postDelayed(stalledRefreshCheck, stalledRefreshCheckDelayMs)
    }

    override fun setBidCeiling(bidCeiling: Double?) {
        // Applied only to the main view; floored views get their floor through their own
        // parameter.
        bidCeilingParameter.push(bidCeiling) { key, value ->
            bannerAd.setExtraParameter(key, value)
        }
    }

    override fun setAdaptiveContentWidthDp(widthDp: Int) {
        // Ignored for fixed banners and for zero or negative widths; the value also goes to views
        // built later.
        if (!adaptiveBanner || widthDp <= 0) return
        adaptiveWidthDp = widthDp
        bannerAd.setLocalExtraParameter(ADAPTIVE_WIDTH_KEY, widthDp)
        flooredAd?.setLocalExtraParameter(ADAPTIVE_WIDTH_KEY, widthDp)
    }

    private fun fillContainer() = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT,
    )

    private fun withViewabilityFlags(adInfo: WildAdInfo, adView: MaxAdView): WildAdInfo =
        if (!viewabilityTrackingEnabled) {
            adInfo
        } else {
            val flags = AppLovinViewabilityProbe.readBannerViewabilityFlags(adView)
            // The flags are appended to internalParams as a string, without changing other fields.
            adInfo.copy(internalParams = adInfo.internalParams +
                    ("viewability_flags" to flags.toString()))
        }

    override fun setListener(listener: IWildBannerAdListener) {
        this.listener = listener
    }

    override fun removeListener() {
        listener = null
    }

    override fun destroy() {
        // The floored view goes first; it may be held for revenue rather than destroyed.
        removeFlooredAd()
        val adView = bannerAd
        if (watchedView === adView) {
            creativeGuard?.unwatch(AdType.BANNER, adView)
            watchedView = null
        }
        loadedAd = null
        (adView as? SmoothingMaxAdView)?.markDestroying()
        container?.removeView(adView)
        adView.destroy()
        autoRefreshActive.set(false)
        mainHandler.removeCallbacks(stalledRefreshCheck)
        mainRefreshAwaitingLoad = false
        // All refresh state is cleared so the new view starts as if just built; the listener is
        // kept.
        refreshGuard.reset()
        bidCeilingParameter.reset()
        bannerAd = createBannerAd()
        // Index 0 keeps the new main view beneath any floored view added later.
        container?.addView(bannerAd, 0, fillContainer())
    }

    override fun onAdRequestStarted(adUnitId: String) {
        // Only main views set this adapter as request listener, so floored requests never reach
        // here.
        loadedSinceLastRequest = false
        refreshGuard.onRefreshActivity()
    }

    override fun onAdLoaded(ad: MaxAd) {
        loadedSinceLastRequest = true
        loadedCreativeId = ad.creativeId
        mainCreativeSize = ad.wildCreativeSize(activity)
        // Heights and widths are stored only for adaptive banners and only when positive; zero
        // leaves the previous value.
        if (adaptiveBanner) ad.size?.let { size ->
            if (size.height > 0) loadedCreativeHeightDp = size.height
            if (size.width > 0) loadedCreativeWidthDp = size.width
        }
        // Refresh state settles before the listener hears of the load.
        onLoadSettled(true)
        loadedAd = ad
        listener?.onAdLoaded(ad.getWildAdInfo(AdType.BANNER))
    }

    private fun watchBeforeFirstLoad(adView: MaxAdView) {
        val guard = creativeGuard ?: return
        if (watchedView === adView) return
        watchedView = adView
        guard.watchBanner(adView, adUnitId, this, creativeObserver)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        onLoadSettled(filled = false)
        listener?.onAdLoadFailed(AdError.FailedToLoad(error.message, error.waterfall.toAnalyticsParams()))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        listener?.onAdDisplayFailed(AdError.AdPresentationFailed(error.message), ad.getWildAdInfo(AdType.BANNER))
    }

    override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked(ad.getWildAdInfo(AdType.BANNER))
    }

    override fun onAdDisplayed(ad: MaxAd) = Unit

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Revenue is reported as the display event; the creative size is read again because it may
        // differ from the load.
        mainCreativeSize = ad.wildCreativeSize(activity)
        val adInfo = withViewabilityFlags(ad.getWildAdInfo(AdType.BANNER), bannerAd)
        listener?.onAdDisplayed(adInfo, false)
    }

    override fun onAdHidden(ad: MaxAd) = Unit

    override fun onAdExpanded(ad: MaxAd) = Unit

    override fun onAdCollapsed(ad: MaxAd) = Unit

    override fun mainAdView(): View = bannerAd

    override fun displayedAd(): Any? = loadedAd

    override fun flooredAdView(): View? = flooredAd

    override fun flooredDisplayedAd(): Any? = loadedFlooredAd

    override fun startAutoRefresh() {
        // With a floored unit showing, only the wish is recorded; dropFlooredUnit resumes refresh
        // later.
        autoRefreshActive.set(true)
        if (!this.flooredShowing) resumeMainRefresh()
    }

    override fun stopAutoRefresh() {
        autoRefreshActive.set(false)
        // The pending stalled check is cancelled and any deferred resume is cleared, so nothing
        // restarts refresh behind the host.
        mainHandler.removeCallbacks(stalledRefreshCheck)
        mainRefreshAwaitingLoad = false
        refreshGuard.onPause()
        bannerAd.stopAutoRefresh()
    }

    override fun onBannerAttached() {
        // Attaching starts refresh only if it is not already active, so repeated attach events do
        // nothing extra.
        if (!autoRefreshActive.get()) startAutoRefresh()
    }

    override fun onBannerDetached() = stopAutoRefresh()

    private fun resolveBannerFormat(): MaxAdFormat = when (format) {
        // With no format given, tablets get LEADER and other devices get BANNER.
        null -> when {
            AppLovinSdkUtils.isTablet(activity) -> MaxAdFormat.LEADER
            else -> MaxAdFormat.BANNER
        }

        BannerFormat.LEADER -> MaxAdFormat.LEADER
        BannerFormat.BANNER -> MaxAdFormat.BANNER
    }

    private val adaptiveTypeValue: String get() = if (adaptiveBanner) "anchored" else "off"

    /**
     * Bound to one floored view; every callback checks whether that view is still the current one.
     */
    inner class FlooredUnitListener(
        private val adView: MaxAdView,
        private val bidFloor: Double,
    ) : MaxAdViewAdListener, MaxAdRevenueListener {

        /**
         * True from load until revenue arrives; removeFlooredAd reads it to choose between holding
         * and destroying the view.
         */
        var awaitingRevenue: Boolean = false
            private set

        private fun isCurrent() = adView === flooredAd

        val creativeObserver = object : CreativeObserver {
            override fun onAnalyzed(result: String) = Unit

            override fun onBlocked(incident: CreativeIncident) {
                if (isCurrent()) {
                    // Blocks are reported only for the current view, as DISPLAY once it shows and
                    // LOAD before that.
                    val stage = if (flooredShowing) {
                        CreativeBlockStage.DISPLAY
                    } else {
                        CreativeBlockStage.LOAD
                    }
                    listener?.onFlooredCreativeBlocked(CreativeBlock(stage, incident))
                }
            }
        }

        override fun onAdLoaded(ad: MaxAd) {
            if (!isCurrent()) return
            awaitingRevenue = true
            flooredCreativeSize = ad.wildCreativeSize(activity)
            if (adaptiveBanner) ad.size?.let { size ->
                if (size.height > 0) flooredCreativeHeightDp = size.height
                if (size.width > 0) flooredCreativeWidthDp = size.width
            }
            loadedFlooredAd = ad
            // A loaded floored unit is shown at once, pausing and hiding the main view.
            showFlooredUnit()
            listener?.onFlooredAdLoaded(adInfoOf(ad))
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            // Handled for non-current views too, so revenue from a held view is still reported and
            // the view is released early.
            awaitingRevenue = false
            if (isCurrent()) flooredCreativeSize = ad.wildCreativeSize(activity)
            listener?.onFlooredAdDisplayed(withViewabilityFlags(adInfoOf(ad), adView))
            releaseHeldFloored(adView)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            if (!isCurrent()) return
            // The failed view is removed and the main view becomes visible again; the floor is
            // reported with the error.
            removeFlooredAd()
            listener?.onFlooredAdLoadFailed(
                AdError.FailedToLoad(error.message, error.waterfall.toAnalyticsParams()),
                bidFloor,
            )
        }

        override fun onAdClicked(ad: MaxAd) {
            listener?.onAdClicked(adInfoOf(ad))
        }

        override fun onAdDisplayed(ad: MaxAd) = Unit

        override fun onAdHidden(ad: MaxAd) = Unit

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            listener?.onAdDisplayFailed(
                AdError.AdPresentationFailed(error.message),
                adInfoOf(ad),
            )
        }

        override fun onAdExpanded(ad: MaxAd) = Unit

        override fun onAdCollapsed(ad: MaxAd) = Unit

        /**
         * Every floored event carries the floor price this view was loaded with.
         */
        private fun adInfoOf(ad: MaxAd) = ad.getWildAdInfo(AdType.BANNER).copy(bidFloor = bidFloor)
    }

    companion object {
        const val BANNER_PLACEMENT = "global-banner"

        // How long a removed floored view is kept alive waiting for its revenue callback.
        private const val FLOORED_REVENUE_GRACE_MS = 10_000L

        /**
         * Local extra key set on both main and floored views.
         */
        const val ADAPTIVE_WIDTH_KEY = "adaptive_banner_width"

        internal fun resolveAdaptiveHeightDp(loadedDp: Int?, baselineDp: Int): Int =
            loadedDp ?: baselineDp

        /**
         * The interval is at least 10 s, plus 2 s: null gives 122000 ms and 5 gives 12000 ms.
         */
        internal fun stalledRefreshCheckDelayMs(refreshSeconds: Int?): Long =
            ((refreshSeconds ?: 120).coerceAtLeast(10) + 2) * 1_000L

        internal fun viewExtraParameters(
            disableAutoRetries: Boolean,
            refreshSeconds: Int? = null,
        ): Map<String, String> = buildMap {
            put("allow_pause_auto_refresh_immediately", "true")
            if (disableAutoRetries) put("disable_auto_retries", "true")
            refreshSeconds?.let { put("ad_refresh_seconds", it.toString()) }
        }
    }
}
