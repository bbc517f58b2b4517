/*
 * Tracks ad sessions reported by the host app, reads ad pages and store hand-offs to learn which
 * apps an ad promotes, and can block navigations that start while only untapped banners are on
 * screen. Each public call splits its work three ways: view and activity state goes through
 * onMain, session state goes through onProcessing, and tap and fullscreen flags sit under
 * clickLock. After every processing block, a copy of activeAds is published to the volatile
 * snapshots field, which getQualityInfo reads from any thread. Lifecycle tracking and the activity
 * start hook need setupMonitoring first, which monitorAd calls whenever it gets an activity or a
 * banner view.
 */
package adsmanager.core.adqualitykit

import adsmanager.core.adqualitykit.config.TalneTixConfigurationProvider
import adsmanager.core.adqualitykit.config.DefaultTalneTixConfigurationProvider
import adsmanager.core.adqualitykit.models.TalneTixAdType
import adsmanager.core.adqualitykit.models.TalneTixInfo
import adsmanager.core.adqualitykit.monitors.ActivityStartHook
import adsmanager.core.adqualitykit.monitors.ActivityTracker
import adsmanager.core.adqualitykit.monitors.AdLinks
import adsmanager.core.adqualitykit.monitors.AdResponseApps
import adsmanager.core.adqualitykit.monitors.AutoRedirectFilter
import adsmanager.core.adqualitykit.monitors.BannerPageWatcher
import adsmanager.core.adqualitykit.monitors.BannerTouchProbe
import adsmanager.core.adqualitykit.monitors.FullscreenPageWatcher
import adsmanager.core.adqualitykit.monitors.MainThread
import adsmanager.core.adqualitykit.monitors.MediationAds
import adsmanager.core.adqualitykit.monitors.WebViewPages
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Process
import android.view.View
import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedHashMap
import java.util.WeakHashMap
import adsmanager.core.adqualitykit.monitors.BannerFocusWatcher
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The processing executor runs all session bookkeeping, and main stands for the UI thread. The now
 * function must give milliseconds, because finalizeAdSession divides time differences by 1000 to
 * get seconds. The two hook lambdas default to ActivityStartHook, so they can be swapped without
 * touching the global hook.
 */
class TalneTixManager(
    private val processing: Executor,
    private val main: MainThread,
    private val now: () -> Long,
    private val removeActivityStartHook: () -> Unit = { ActivityStartHook.uninstall() },
    private val activityStartHook: ((Intent) -> Boolean) -> Unit =
        { ActivityStartHook.install(it) },
) {
    // Rebuilt from activeAds after each processing block and replaced as a whole, so readers on
    // other threads see one complete map without taking a lock.
    @Volatile
    private var snapshots: Map<String, TalneTixInfo> = emptyMap()

    // Most methods copy this into a local cfg first, so a single call works against a single
    // provider even if it is swapped meanwhile.
    @Volatile
    private var configProvider: TalneTixConfigurationProvider = DefaultTalneTixConfigurationProvider()

    // Starts with a null handler; setAnalyticsHandler replaces the whole instance.
    @Volatile
    private var analytics = TalneTixAnalytics(null)

    // Set by monitorAd once an ad passes the enable checks and never reset; until then
    // recordAdClosed does nothing.
    @Volatile
    private var hasMonitoredAnAd = false
    // Flipped once by compareAndSet in setupMonitoring, so the lifecycle callbacks are registered
    // only once.
    private val monitoringSetup = AtomicBoolean(false)

    // Serializes syncActivityStartHook so hookRequested and the actual install or uninstall stay
    // in step across threads.
    private val hookLock = Any()

    // Written in setupMonitoring; while it is null, onActivityStart cannot let the app's own
    // intents through early.
    @Volatile
    private var ownPackage: String? = null

    // Each monitorAd call takes a new id; a page result whose id is no longer in its session's set
    // in creativesOfSession is ignored.
    private val creativeIds = AtomicLong(0L)
    // Keyed by adKey. Every read and write happens inside onProcessing blocks, so with the
    // single-thread executor of shared they never overlap.
    private val activeAds = mutableMapOf<String, TalneTixInfo>()

    // Banners watched only for auto-redirects, while banner monitoring is off.
    private val redirectOnlyBanners = HashMap<String, TalneTixInfo>()
    // Holds the creative ids that belong to the current session of a key. A new session resets the
    // set, while a banner refresh that keeps the old session adds to it.
    private val creativesOfSession = HashMap<String, MutableSet<Long>>()

    // The host app's own package; never reported as an advertised app.
    private val hostAppIds = mutableSetOf<String>()

    // Registered with the Application in setupMonitoring; supplies the top resumed activity and
    // resume listeners.
    private val activityTracker = ActivityTracker()
    // This map and the next two are used from onMain blocks, so they are read and written on the
    // main thread, not on the processing executor.
    private val fullscreenWatchers = HashMap<String, FullscreenPageWatcher>()
    private val pendingAdActivities = HashMap<String, (Activity) -> Unit>()
    private val bannerWatchers = HashMap<String, BannerPageWatcher>()
    // A set with weak keys, shared with every BannerPageWatcher; an entry disappears once its
    // WebView is garbage collected.
    private val readBannerWebViews: MutableSet<WebView> =
        Collections.newSetFromMap(WeakHashMap())

    // Guards tappedBanners and fullscreenAdsShown.
    private val clickLock = Any()
    // Keys of banners touched by the user. A touched banner that is on screen turns off the
    // auto-redirect block until endClick clears the set.
    private val tappedBanners = mutableSetOf<String>()
    // Holds fullscreen ad keys from monitorAd until recordAdClosed. While it is non-empty no
    // banner counts as a redirect candidate, and a deferred page read checks it to skip ads
    // already closed.
    private val fullscreenAdsShown = mutableSetOf<String>()

    // Held weakly so a discarded banner is not kept alive; touches and on-screen checks find keys
    // by comparing view identity.
    private val bannerViews = HashMap<String, WeakReference<View>>()

    // The watched view is kept weakly beside its listener, so the listener can be removed again.
    private val focusWatchers = HashMap<String, Pair<WeakReference<View>, BannerFocusWatcher>>()
    // Decides, for a link with its query removed, whether a candidate navigation is blocked;
    // allowNavigation both returns and reports that decision.
    private val redirectFilter = AutoRedirectFilter()
    private val logger = TalneTixLogger(TalneTixLogger.Component.SHOW)

    companion object {
        // Decoded page text is cut to 65,536 characters before it is parsed, the same cap the page
        // script puts on its own report.
        private const val MAX_PAGE_CONTENT = 64 * 1024

        @JvmStatic
        val shared: TalneTixManager by lazy {
            val service = Executors.newSingleThreadExecutor { runnable ->
                Thread(Runnable {
                    // setThreadPriority without a thread id changes the calling thread, which is
                    // why it runs inside the new thread's Runnable.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    runnable.run()
                }, "TalneTix-processing").apply { isDaemon = true }
            }
            TalneTixManager(service, MainThread.Android, { System.currentTimeMillis() })
        }

        // A banner with a view gets "unit#identityHash", for example "home#4711", so two views of
        // one ad unit keep separate sessions; untrackBannerViews depends on the "#" separator.
        internal fun adKey(adUnitId: String, bannerView: View?): String =
            bannerView?.let { "$adUnitId#${System.identityHashCode(it)}" } ?: adUnitId

        @JvmStatic
        fun buildTalneTixParameters(qualityInfo: TalneTixInfo, keyPrefix: String): Map<String, Any> =
            TalneTixAnalytics.buildQualityParameters(qualityInfo, keyPrefix)
    }

    // Looks up the exact key first. With a view there is no fallback. Without one, the first
    // snapshot entry of that ad unit is returned, so getQualityInfo("home") can return the
    // "home#4711" banner session.
    @JvmOverloads
    fun getQualityInfo(adUnitId: String, bannerView: View? = null): TalneTixInfo? {
        if (!configProvider.isEnabled) {
            return null
        }
        val snapshot = snapshots
        adKey(adUnitId, bannerView).let { snapshot[it]?.let { info -> return info } }
        if (bannerView != null) {
            return null
        }
        return snapshot.values.firstOrNull { it.adUnitId == adUnitId }
    }

    fun isMonitoringSetup(): Boolean {
        return monitoringSetup.get()
    }

    fun getConfigProvider(): TalneTixConfigurationProvider {
        return configProvider
    }

    fun setAnalyticsHandler(handler: TalneTixAnalyticsHandler?) {
        analytics = TalneTixAnalytics(handler)
    }

    // Before setup nothing is synced here, because setupMonitoring syncs the hook itself.
    fun setConfigurationProvider(provider: TalneTixConfigurationProvider) {
        configProvider = provider
        if (isMonitoringSetup()) {
            syncActivityStartHook()
        }
    }

    @JvmOverloads
    fun monitorAd(
        adUnitId: String,
        adType: TalneTixAdType,
        adNetworkName: String,
        metadata: Map<String, Any>? = null,
        activity: Activity? = null,
        bannerView: View? = null,
    ) {
        val cfg = configProvider
        if (!cfg.isEnabled || adType == TalneTixAdType.UNKNOWN) {
            return
        }
        // A banner goes on if either banner monitoring or auto-redirect detection is on; with only
        // the latter it is watched for redirects and gets no session.
        if (adType == TalneTixAdType.BANNER && !cfg.isBannerMonitoringEnabled && !cfg.isAutoRedirectDetectionEnabled) {
            return
        }
        hasMonitoredAnAd = true
        // Uses the activity if given, else the banner view's context; with neither, setup must
        // already have happened through another call.
        activity?.let { setupMonitoring(it) } ?: bannerView?.let { setupMonitoring(it.context) }

        logger.debug("ad quality monitoring ad ad_unit=%s ad_type=%s", adUnitId, adType.name)

        val now = now()
        // The id is taken on the calling thread, so ids follow the order of the calls, not the
        // order the executor runs them.
        val creativeId = creativeIds.incrementAndGet()
        val isBanner = adType == TalneTixAdType.BANNER
        val trackView = if (isBanner) bannerView else null
        val key = adKey(adUnitId, trackView)

        // A shown fullscreen ad is marked at once; the auto-redirect check skips banners while one is shown.
        if (trackView != null) {
            // A banner monitored again starts out as not tapped.
            synchronized(clickLock) { tappedBanners.remove(key) }
            onMain { trackBannerView(trackView, key) }
        } else if (!isBanner) {
            synchronized(clickLock) { fullscreenAdsShown.add(key) }
        }

        // Banners watched only for auto-redirects keep no session.
        if (isBanner && !cfg.isBannerMonitoringEnabled) {
            if (trackView != null) {
                onProcessing { redirectOnlyBanners[key] = TalneTixInfo(adUnitId, adType, adNetworkName, metadata, now) }
            }
            return
        }

        onProcessing {
            // A banner without a view is skipped while a banner of the same ad unit is active.
            if (isBanner && trackView == null) {
                val exists = activeAds.values.any {
                    it.adUnitId == adUnitId && it.adType == TalneTixAdType.BANNER
                }
                if (exists) {
                    return@onProcessing
                }
            }
            // Example for banner key K that is already active: with refresh events on, the old
            // session is finalized and replaced by a new one with an empty creative set. With them
            // off, the old session stays and only gets this creative id, so page results of the
            // new creative count toward it.
            val previous = activeAds[key]
            if (isBanner && previous != null) {
                if (cfg.isBannerRefreshEventsEnabled) {
                    finalizeAdSession(key, previous, now)
                }
            }
            // A fullscreen ad always replaces the previous session under its key without
            // finalizing it.
            if (!isBanner || previous == null || cfg.isBannerRefreshEventsEnabled) {
                activeAds[key] = TalneTixInfo(adUnitId, adType, adNetworkName, metadata, now)
                creativesOfSession[key] = mutableSetOf()
            }
            creativesOfSession[key]?.add(creativeId)
            if (adType.isFullscreen && cfg.isWebViewMonitoringEnabled) {
                // The read is deferred to the main thread and runs only if the ad is still marked
                // as shown, so a close that gets there first stops it.
                onMain {
                    if (withClickState { key in fullscreenAdsShown }) {
                        readFullscreenPages(key, creativeId, activity)
                    }
                }
            }
            if (isBanner && trackView != null && cfg.isBannerWebViewMonitoringEnabled) {
                onMain { readBannerPage(key, creativeId, trackView) }
            }
        }
    }

    @JvmOverloads
    fun recordMediationAd(mediationAd: Any, adUnitId: String, bannerView: View? = null) {
        val cfg = configProvider
        if (!cfg.isEnabled) {
            return
        }
        // A banner needs both banner monitoring and ad network signals; fullscreen ads skip this
        // check.
        if (bannerView != null && (!cfg.isBannerMonitoringEnabled || !cfg.isBannerAdNetworkSignalsEnabled)) {
            return
        }
        val key = adKey(adUnitId, bannerView)
        onProcessing {
            val info = activeAds[key] ?: return@onProcessing
            val bidResponse = MediationAds.bidResponse(mediationAd) ?: return@onProcessing
            // Host app ids are removed first. For example, {com.a, host} leaves {com.a}, which is
            // stored, while two remaining candidates store nothing.
            val candidates = AdResponseApps.extract(bidResponse) - hostAppIds
            // Only a single candidate is attributed.
            val appId = candidates.singleOrNull() ?: return@onProcessing
            storeAppIdAndFireEvent(appId, "Ad_Response", info)
        }
    }

    fun setupMonitoring(context: Context) {
        if (!configProvider.isEnabled) {
            if (!isMonitoringSetup()) {
                logger.info("ad quality monitoring off reason=disabled")
            }
            return
        }
        // A context whose application context is not an Application returns here without any
        // setup.
        val application = context.applicationContext as? Application ?: return
        if (monitoringSetup.compareAndSet(false, true)) {
            logger.info("ad quality monitoring started")
            ownPackage = application.packageName
            onProcessing {
                hostAppIds.add(application.packageName)
            }
            onMain {
                application.registerActivityLifecycleCallbacks(activityTracker)
            }
        }
        // Runs on every call, not only the first, so the hook follows the current provider.
        syncActivityStartHook()
    }

    // Returns false to block the activity start.
    fun onActivityStart(intent: Intent): Boolean {
        val cfg = configProvider
        if (!cfg.isEnabled) {
            return true
        }
        // Intents without a data URI are never inspected.
        val link = intent.dataString ?: return true
        val ownPackage = ownPackage
        if (ownPackage != null) {
            if (intent.component?.packageName == ownPackage || intent.`package` == ownPackage) {
                return true
            }
        }
        // A store link to the host app itself is let through.
        val appId = AdLinks.playStoreApp(link)
        if (appId != null && appId == ownPackage) {
            return true
        }
        val fromOverlay = if (appId == null) {
            false
        } else {
            // Any exception while reading the extra counts as false.
            val extra = runCatching { intent.getBooleanExtra("overlay", false) }
                .getOrDefault(false)
            AdLinks.isInlineInstall(link, extra)
        }
        // Overlay installs are never blocked; they are only recorded, and only if overlay
        // monitoring is on.
        if (fromOverlay) {
            if (cfg.isOverlayMonitoringEnabled) {
                onProcessing { handleOverlayPresentation(appId!!) }
            }
            return true
        }
        if (!cfg.isExternalNavigationMonitoringEnabled) {
            return true
        }

        // The auto-redirect check reads views, so it only runs on the main thread.
        if (!main.isCurrent) {
            if (cfg.isAutoRedirectDetectionEnabled) {
                logger.debug("ad quality auto-redirect check skipped reason=OFF_MAIN_THREAD")
            }
        } else if (!allowNavigation(link, appId)) {
            logger.info("ad quality blocked an auto-redirect")
            return false
        }
        // Only store links are recorded, and only after the block check has allowed the
        // navigation.
        if (appId != null) {
            onProcessing { handleExternalNavigation(appId) }
        }
        return true
    }

    // Session recording stays async; only the block check is synchronous.
    private fun allowNavigation(url: String, appId: String?): Boolean {
        // With no candidate banner the link is allowed without asking the filter or firing an
        // event.
        val candidates = untappedBannersOnScreen()
        if (candidates.isEmpty()) {
            return true
        }
        val key = AdLinks.withoutQuery(url)
        val blocked = redirectFilter.blocks(key, configProvider)
        onProcessing {
            val navType = AdLinks.navigationType(url)
            // A candidate may have closed in the meantime, so a session is looked up in both maps
            // and missing ones are dropped.
            val slots = candidates
                .mapNotNull { activeAds[it] ?: redirectOnlyBanners[it] }
                .filter { it.adType == TalneTixAdType.BANNER }
            if (slots.isEmpty()) {
                return@onProcessing
            }
            // Placements and network names are de-duplicated and sorted, so the event does not
            // depend on the order of the banners.
            analytics.fireAutoRedirect(
                slots.mapNotNull { it.metadata?.get("placement") as? String }.toSortedSet().toList(),
                slots.map { it.networkName }.filter { it.isNotEmpty() }.toSortedSet().toList(),
                navType,
                appId,
                key,
                blocked,
            )
        }
        // The report is queued while this result goes back at once, so the check never waits on
        // the executor.
        return !blocked
    }

    // Attributed to the fullscreen ads when there are any, otherwise to the tapped banners.
    private fun adsForGlobalAttribution(): List<TalneTixInfo> {
        // Runs on the processing executor. For example, with one interstitial and one tapped
        // banner active, only the interstitial is returned.
        val fullscreen = fullscreenAds
        return fullscreen.ifEmpty {
            val tapped = activeAds.filter { (key, info) ->
                info.adType == TalneTixAdType.BANNER && isTapped(key)
            }
            tapped.values.toList()
        }
    }

    private fun recordAdvertiserLink(content: String, info: TalneTixInfo) {
        // The first advertiser link found is kept, and later pages do not overwrite it.
        if (!configProvider.isAdvertiserReportingEnabled || info.advertiserLink != null) {
            return
        }
        val click = AdLinks.clickLink(content) ?: return
        val clickUrl = AdLinks.destination(click)
        // Without a ':' this gives an empty scheme, so a link without a scheme is rejected.
        val scheme = clickUrl.substringBefore(':', "").lowercase()
        if (scheme != "http" && scheme != "https") {
            return
        }
        // Stored without its query and capped at 256 characters.
        info.advertiserLink = AdLinks.withoutQuery(clickUrl).take(256)
        // A domain is recorded only for destinations that are not store links.
        if (AdLinks.playStoreApp(clickUrl) == null) {
            info.advertiserDomain = AdLinks.host(clickUrl)
        }
    }

    private fun recordBannerTouch(bannerView: View) {
        // Matches views by identity, so every key whose weak reference points to this view is
        // marked.
        val touched = bannerViews.filterValues { it.get() === bannerView }.keys
        synchronized(clickLock) { tappedBanners.addAll(touched) }
    }

    // Runs the block on the processing executor, then publishes a snapshot of the active ads.
    private fun onProcessing(block: () -> Unit) {
        processing.execute {
            try {
                block()
            } catch (t: Throwable) {
                logger.error("ad quality processing failed error=%s", t::class.java.simpleName)
            }
            // The copy keeps activeAds' iteration order, and each entry goes through
            // info.snapshot() before it is published.
            val snapshot = LinkedHashMap<String, TalneTixInfo>(activeAds.size)
            for ((key, info) in activeAds) {
                snapshot[key] = info.snapshot()
            }
            snapshots = snapshot
        }
    }

    private fun onMain(block: () -> Unit) {
        // Runs inline when already on the main thread, so steps inside one main-thread call keep
        // their order; otherwise the block is posted.
        if (main.isCurrent) {
            block()
        } else {
            main.post(block)
        }
    }

    private fun handlePageResult(key: String, creativeId: Long, result: String) {
        // The session must still be active and still own this creative id; otherwise the result is
        // from a replaced or closed session and is dropped.
        val info = activeAds[key] ?: return
        if (creativesOfSession[key]?.contains(creativeId) != true) {
            return
        }
        val content = WebViewPages.decodeJsonString(result)?.take(MAX_PAGE_CONTENT) ?: return
        val apps = AdLinks.parseAppIds(content, configProvider, hostAppIds)
        // When there are neither app ids nor a click link, there is nothing to record.
        if (apps.isEmpty() && AdLinks.clickLink(content) == null) {
            return
        }
        logger.debug("ad quality page read key=%s apps=%d", key, apps.size)
        recordAdvertiserLink(content, info)
        for ((appId, source) in apps) {
            storeAppIdAndFireEvent(appId, source, info)
        }
    }

    private fun storeAppIdAndFireEvent(
        appId: String,
        source: String,
        qualityInfo: TalneTixInfo,
    ) {
        if (appId in hostAppIds) {
            return
        }
        // The event fires only when storeAppId returns true for this app and source.
        if (!qualityInfo.storeAppId(appId, source)) {
            return
        }
        if (configProvider.isAnalyticsAdvertisedAppFoundEnabled) {
            analytics.fireAdvertisedAppFound(appId, source, qualityInfo)
        }
    }

    private fun finalizeAdSession(key: String, info: TalneTixInfo, endedAt: Long) {
        // Seconds as a fraction. For example, a timestamp of 10,000 ms and an end of 25,500 ms
        // give 15.5.
        info.duration = (endedAt - info.timestamp) / 1000.0
        if (configProvider.isAnalyticsQualitySummaryEnabled) {
            analytics.fireQualitySummary(info)
        }
        logger.debug("ad quality session ended key=%s", key)
    }

    private fun isOnScreen(view: View): Boolean {
        // Needs the view to be attached, shown and in a focused window, with no ancestor below
        // 0.01 alpha, and some part of it visible on screen.
        if (!view.isAttachedToWindow || !view.isShown || !view.hasWindowFocus()) {
            return false
        }
        var node: View? = view
        while (node != null) {
            if (node.alpha < 0.01f) {
                return false
            }
            // The walk ends at the first parent that is not a View, which is the top of the
            // hierarchy.
            node = node.parent as? View
        }
        return view.getGlobalVisibleRect(Rect())
    }

    // Clears every tap, so on-screen banners count as auto-redirect candidates again.
    fun endClick() = withClickState { tappedBanners.clear() }

    private fun untrackBannerViews(adUnitId: String, bannerView: View?) {
        val base = adKey(adUnitId, bannerView)
        // With a view only the exact key is removed; without one, every "unit#" banner key of the
        // ad unit is removed.
        for (key in bannerViews.keys.filter { if (bannerView != null) it == base else it.startsWith("$adUnitId#") }) {
            bannerViews.remove(key)
            bannerWatchers.remove(key)?.stop()
            focusWatchers.remove(key)?.let { (ref, listener) ->
                ref.get()?.let {
                    it.removeOnAttachStateChangeListener(listener)
                    // No detach will arrive for a view that is still attached, so it is run here.
                    if (it.isAttachedToWindow) {
                        listener.onViewDetachedFromWindow(it)
                    }
                }
            }
        }
    }

    @JvmOverloads
    fun recordAdClosed(adUnitId: String, bannerView: View? = null) {
        if (!hasMonitoredAnAd) {
            return
        }
        val key = adKey(adUnitId, bannerView)
        // Flags are cleared on the calling thread, so a navigation check that comes right after
        // already sees the ad as closed.
        withClickState {
            tappedBanners.remove(key)
            fullscreenAdsShown.remove(key)
        }
        onMain {
            stopFullscreenPages(key)
            untrackBannerViews(adUnitId, bannerView)
        }

        val now = now()
        onProcessing {
            if (bannerView != null) {
                redirectOnlyBanners.remove(key)
            } else {
                redirectOnlyBanners.values.removeAll { it.adUnitId == adUnitId }
            }
            // Without a view, every session of the ad unit is closed.
            val keys = if (activeAds[key] == null && bannerView == null) {
                activeAds.filterValues { it.adUnitId == adUnitId }.keys.toList()
            } else {
                listOf(key)
            }
            for (closedKey in keys) {
                val info = activeAds.remove(closedKey) ?: continue
                creativesOfSession.remove(closedKey)
                withClickState { tappedBanners.remove(closedKey) }
                // The summary is fired only if monitoring is still enabled at close time.
                if (configProvider.isEnabled) {
                    finalizeAdSession(closedKey, info, now)
                }
            }
        }
    }

    private fun readFullscreenPages(key: String, creativeId: Long, shownFrom: Activity?) {
        // A watcher or pending listener left from an earlier creative under this key is stopped
        // first.
        stopFullscreenPages(key)
        val target = activityTracker.topResumed()
        // When the top resumed activity is missing or is the one that showed the ad, the ad's own
        // activity is not up yet.
        if (target == null || target === shownFrom) {
            // Waits for the ad's own activity to be resumed.
            val pending: (Activity) -> Unit = { resumed ->
                if (resumed !== shownFrom) {
                    pendingAdActivities.remove(key)?.let { activityTracker.removeResumeListener(it) }
                    readFullscreenPagesWatch(key, creativeId, resumed)
                }
            }
            pendingAdActivities[key] = pending
            activityTracker.addResumeListener(pending)
            return
        }
        readFullscreenPagesWatch(key, creativeId, target)
    }

    private fun trackBannerView(bannerView: View, key: String) {
        bannerViews[key] = WeakReference(bannerView)
        // The touch probe is attached after a post and only if this view is still the tracked one
        // by then.
        main.post {
            if (bannerViews[key]?.get() === bannerView) {
                BannerTouchProbe.attach(bannerView) { recordBannerTouch(bannerView) }
            }
        }
        // The same view is already watched, so the existing listener stays in place.
        if (focusWatchers[key]?.first?.get() === bannerView) {
            return
        }
        // A listener left on a replaced view is removed and given its detach, like in
        // untrackBannerViews.
        focusWatchers.remove(key)?.let { (ref, listener) ->
            ref.get()?.let {
                it.removeOnAttachStateChangeListener(listener)
                if (it.isAttachedToWindow) {
                    listener.onViewDetachedFromWindow(it)
                }
            }
        }
        val listener = BannerFocusWatcher(this)
        bannerView.addOnAttachStateChangeListener(listener)
        // Already attached, so no attach event arrives.
        if (bannerView.isAttachedToWindow) {
            listener.onViewAttachedToWindow(bannerView)
        }
        focusWatchers[key] = WeakReference(bannerView) to listener
    }

    // Guarded by hookLock; remembers the last state asked for, so repeated syncs do not install or
    // remove twice.
    private var hookRequested = false

    // Read only from processing blocks, since it filters activeAds.
    private val fullscreenAds: List<TalneTixInfo>
        get() = activeAds.values.filter { it.adType.isFullscreen }

    private fun isTapped(key: String): Boolean = withClickState { key in tappedBanners }

    private fun readBannerPage(key: String, creativeId: Long, bannerView: View) {
        // Any earlier watcher for this key is stopped even when no new one is started.
        bannerWatchers.remove(key)?.stop()
        // The view may have been replaced or untracked since.
        if (bannerViews[key]?.get() !== bannerView) {
            return
        }
        val watcher = BannerPageWatcher(
            bannerView,
            readBannerWebViews,
            ::pageScript,
        ) { result ->
            onProcessing { handlePageResult(key, creativeId, result) }
        }
        watcher.start()
        bannerWatchers[key] = watcher
    }

    private fun stopFullscreenPages(key: String) {
        fullscreenWatchers.remove(key)?.stop()
        // Also drops a resume listener still waiting for the ad activity, so a closed ad is not
        // read later.
        pendingAdActivities.remove(key)?.let { activityTracker.removeResumeListener(it) }
    }

    private fun handleExternalNavigation(appId: String) {
        logger.debug("ad quality store hand-off app=%s", appId)
        // Every attributed ad gets the app id, a navigation count and an event; with no attributed
        // ads nothing is recorded.
        for (qualityInfo in adsForGlobalAttribution()) {
            storeAppIdAndFireEvent(appId, "External_App_Store_Navigation", qualityInfo)
            qualityInfo.countExternalNavigation(appId)
            if (configProvider.isAnalyticsStoreNavigationEnabled) {
                analytics.fireStoreNavigation(appId, "external", qualityInfo)
            }
        }
    }

    private fun handleOverlayPresentation(appId: String) {
        logger.debug("ad quality store install sheet app=%s", appId)
        for (qualityInfo in adsForGlobalAttribution()) {
            storeAppIdAndFireEvent(appId, "Play_Store_Overlay", qualityInfo)
            qualityInfo.countOverlayPresentation(appId)
            if (configProvider.isAnalyticsStoreNavigationEnabled) {
                analytics.fireStoreNavigation(appId, "overlay", qualityInfo)
            }
        }
    }

    // The configured script, or the built-in one when none is set.
    fun pageScript(): String {
        val configured = configProvider.urlExtractionScript
        // The built-in script returns tagged entries joined with " | " and capped at 65,536
        // characters, or null when nothing was found. The largest link by area goes first as
        // CLICK, and same-origin iframes are read up to three levels deep and 20 frames in all.
        return configured.ifEmpty {
            """
(function() {
    var urls = [];
    var click = null, clickArea = 0;
    var frames = 0;
    var storePattern = /(?:play\.google\.com(?:\/|%2F)store(?:\/|%2F)apps(?:\/|%2F)details|market(?::|%3A)(?:\/|%2F){2}details|intent(?::|%3A)(?:\/|%2F){2}details)(?:\?|%3F)[^"'\s<>|]*/gi;
    var packagePattern = /package_?name(?:\\?["']|&quot;)?\s*[:=]\s*(?:\\?["']|&quot;)[A-Za-z][A-Za-z0-9_]*(?:\.[A-Za-z][A-Za-z0-9_]*)+/gi;
    // Templates keep their campaign, store link included, in plain data on window rather than in
    // the markup. Only data properties are read, at every depth, so no getter or toJSON of the
    // creative's runs (a Proxy's own traps still do). The walk is bounded by what it visits, not by
    // what it keeps: a playable can hold a wasm heap or an asset map in a global, so binary buffers
    // are skipped, each object or array is read up to 1000 entries and 8 levels deep, 5000 values in
    // all, and long strings (inlined images) are cut. Only string values are kept, as "key":"value".
    var globalsRead = 0, globalsBudget = 2000000;
    function stringPairs(value) {
        var pairs = [], visits = 5000, seen = new Set();
        function walk(key, item, depth) {
            if (--visits < 0) { return; }
            if (typeof item === 'string') {
                pairs.push(JSON.stringify(key) + ':' + JSON.stringify(item.length > 20000 ? item.slice(0, 20000) : item));
                return;
            }
            if (item === null || typeof item !== 'object' || depth > 8) { return; }
            if (ArrayBuffer.isView(item) || item instanceof ArrayBuffer) { return; }
            if (typeof Node !== 'undefined' && item instanceof Node) { return; }
            if (seen.has(item)) { return; }
            seen.add(item);
            var keys;
            if (Array.isArray(item)) {
                keys = [];
                for (var k = 0; k < item.length && k < 1000; k++) { keys.push(String(k)); }
            } else {
                keys = Object.keys(item);
            }
            for (var i = 0; i < keys.length && i < 1000 && visits > 0; i++) {
                var d;
                try { d = Object.getOwnPropertyDescriptor(item, keys[i]); } catch (e) { continue; }
                if (d && 'value' in d) { walk(keys[i], d.value, depth + 1); }
            }
        }
        walk('', value, 0);
        return pairs.join(',');
    }
    function readGlobals(view) {
        if (!view) { return; }
        var names = [];
        try { names = Object.getOwnPropertyNames(view); } catch (e) { return; }
        for (var i = 0; i < names.length && globalsRead < 300 && globalsBudget > 0; i++) {
            // Any read can throw, a cross-origin frame's window among them; one property never stops the rest.
            try {
                var d = Object.getOwnPropertyDescriptor(view, names[i]);
                if (!d || !('value' in d)) { continue; }
                var v = d.value;
                if (v === null || v === view || (typeof v !== 'object' && typeof v !== 'string')) { continue; }
                var text = typeof v === 'string' ? v : stringPairs(v);
                globalsRead++;
                if (!text || text.length < 20) { continue; }
                if (text.length > 200000) { text = text.slice(0, 200000); }
                globalsBudget -= text.length;
                var store = text.replace(/\\\//g, '/').match(storePattern) || [];
                for (var j = 0; j < store.length && j < 20; j++) { urls.push('STORE: ' + store[j]); }
                var packages = text.match(packagePattern) || [];
                for (var j = 0; j < packages.length && j < 20; j++) { urls.push('PACKAGE: ' + packages[j]); }
            } catch (e) {}
        }
    }
    function read(doc, depth) {
        var links = doc.getElementsByTagName('a');
        for (var i = 0; i < links.length; i++) {
            var href = links[i].href;
            if (!href) { continue; }
            if (i < 100) { urls.push('LINK: ' + href); }
            var box = links[i].getBoundingClientRect();
            var area = box.width * box.height;
            if (area > clickArea) { click = href; clickArea = area; }
        }
        var scripts = doc.getElementsByTagName('script');
        for (var i = 0; i < scripts.length; i++) {
            if (scripts[i].src && i < 50) { urls.push('SCRIPT: ' + scripts[i].src); }
        }
        var html = doc.documentElement ? doc.documentElement.outerHTML : '';
        if (html.length > 2000000) { html = html.slice(0, 2000000); }
        var store = html.match(storePattern) || [];
        for (var i = 0; i < store.length && i < 50; i++) { urls.push('STORE: ' + store[i]); }
        var packages = html.match(packagePattern) || [];
        for (var i = 0; i < packages.length && i < 50; i++) { urls.push('PACKAGE: ' + packages[i]); }
        readGlobals(doc.defaultView);
        var iframes = doc.getElementsByTagName('iframe');
        for (var i = 0; i < iframes.length; i++) {
            if (iframes[i].src && i < 50) { urls.push('IFRAME: ' + iframes[i].src); }
            if (depth >= 3 || ++frames > 20) { continue; }
            var inner = null;
            try { inner = iframes[i].contentDocument; } catch (e) {}
            if (inner) { read(inner, depth + 1); }
        }
    }
    read(document, 0);
    if (click) { urls.unshift('CLICK: ' + click); }
    var report = urls.join(' | ');
    return report.length > 0 ? report.slice(0, 65536) : null;
})();
"""
        }
    }

    // Installs or removes the activity start hook to match the configuration.
    private fun syncActivityStartHook() {
        synchronized(hookLock) {
            val cfg = configProvider
            // The hook is wanted only while monitoring is enabled and at least one of the two
            // navigation features is on.
            val wanted = cfg.isEnabled &&
                (cfg.isExternalNavigationMonitoringEnabled || cfg.isOverlayMonitoringEnabled)
            // Repeated calls with unchanged settings do nothing, because the request is compared
            // with the last one.
            if (wanted == hookRequested) {
                return
            }
            hookRequested = wanted
            if (wanted) {
                activityStartHook(::onActivityStart)
            } else {
                removeActivityStartHook()
            }
        }
    }

    private fun readFullscreenPagesWatch(key: String, creativeId: Long, activity: Activity) {
        // An activity without a window or decor view gets no watcher.
        val decorView = activity.window?.decorView ?: return
        logger.debug("ad quality reading pages key=%s activity=%s", key, activity.javaClass.name)
        val watcher = FullscreenPageWatcher(
            decorView,
            ::pageScript,
        ) { result ->
            onProcessing { ->
                handlePageResult(key, creativeId, result)
            }
        }
        watcher.start()
        // Stored by key so stopFullscreenPages and the next creative can stop it.
        fullscreenWatchers[key] = watcher
    }

    // Banners on screen, none of them tapped, while no fullscreen ad is shown.
    private fun untappedBannersOnScreen(): List<String> {
        val cfg = configProvider
        if (!cfg.isEnabled || !cfg.isAutoRedirectDetectionEnabled) {
            return emptyList()
        }
        // Visibility is checked outside the lock, and tap and fullscreen state is read inside it
        // so both sets are seen together.
        val onScreen = bannerViews.filterValues { it.get()?.let(::isOnScreen) == true }.keys
        return synchronized(clickLock) {
            if (fullscreenAdsShown.isNotEmpty() || onScreen.any { it in tappedBanners }) {
                emptyList()
            } else {
                onScreen.toList()
            }
        }
    }

    // Inline, so the result, such as isTapped's Boolean, is returned straight from inside the
    // lock.
    private inline fun <T> withClickState(action: () -> T): T = synchronized(clickLock) { action() }
}
