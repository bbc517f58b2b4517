/*
 * Turns ad lifecycle callbacks into named analytics events: initialization, caching,
 * opportunities, views, banners, config and offline-bypass outcomes. Every event goes through one
 * pipeline, sendAnalyticsEvent. It counts the event for telemetry, drops or suffixes it by the
 * config's name patterns, enriches it with session, device and memory fields, merges custom
 * params, strips excluded keys and hands it to the platform wrapper. No config rules apply until
 * onConfigurationChanged runs: no blacklist or suffix is used, the view-interrupt tracker stays a
 * no-op and cache events use legacy mode. Cache attempts can also be aggregated into
 * ads:cache-result events through a lock-guarded CacheResultAggregator. Reportable impressions
 * also report revenue to Singular and Firebase Analytics, and view starts open an interrupt
 * breadcrumb that close, fail and app foreground or background calls update.
 */
package adsmanager.core.analytics

import adsmanager.core.analytics.AnalyticsEvents.AdUnderlay
import adsmanager.core.analytics.AnalyticsEvents.Banner
import adsmanager.core.analytics.AnalyticsEvents.Cache
import adsmanager.core.analytics.AnalyticsEvents.Creative
import adsmanager.core.analytics.AnalyticsEvents.CustomImpression
import adsmanager.core.analytics.AnalyticsEvents.Initialization
import adsmanager.core.analytics.AnalyticsEvents.Internal
import adsmanager.core.analytics.AnalyticsEvents.OfflineBypass
import adsmanager.core.analytics.AnalyticsEvents.RewardedButtonView
import adsmanager.core.analytics.AnalyticsEvents.UserConsent
import adsmanager.core.analytics.AnalyticsEvents.View

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.CustomAdImpression
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.LogLevel
import adsmanager.core.api.OfflineBypassStatus
import adsmanager.core.api.PlatformWrapperBuilder
import adsmanager.core.api.WildAdsSDKInfo
import adsmanager.core.configuration.CacheEventsConfig
import adsmanager.core.configuration.ConfigFetchTrigger
import adsmanager.core.configuration.ConfigSource
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.NeftaOptimizationType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.Clock
import adsmanager.core.internal.EcpmMultiplierCalculator
import adsmanager.core.internal.IEcpmMultiplierCalculator
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.InMemoryInterruptedViewStore
import adsmanager.core.internal.MemoryMonitor
import adsmanager.core.internal.NoOpViewInterruptTracker
import adsmanager.core.internal.PersistentViewInterruptTracker
import adsmanager.core.internal.SystemClock
import adsmanager.core.internal.ViewInterruptClassifier
import adsmanager.core.internal.ViewInterruptTracker
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.CreativeBlockStage
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.mediation.ImpressionSessionTracker
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import adsmanager.core.utils.WebViewInfo
import adsmanager.core.utils.WildLogger

import android.os.Bundle

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * The primary constructor takes the view-interrupt tracker that is installed once a config enables
 * interrupts. It also takes an injectable clock, used for cache-event timestamps, and the eCPM
 * multiplier calculator consulted on view start and display.
 */
internal class AnalyticsReporter(
    private val platformWrapper: IPlatformWrapper,
    private val memoryMonitor: IMemoryMonitor,
    private val persistentViewInterruptTracker: ViewInterruptTracker,
    private val deviceFormFactor: String = "unknown",
    private val ecpmMultiplierCalculator: IEcpmMultiplierCalculator = EcpmMultiplierCalculator(),
    private val clock: Clock = SystemClock,
) : IAnalyticsReporter {
    /**
     * Null until the first onConfigurationChanged. While null, no event is blacklisted or
     * suffixed, neither revenue path is turned off by config, and breadcrumbs use the default
     * event list.
     */
    private var adsConfig: WildAdsConfig? = null

    /**
     * Supplies sdkVersion and mediation to every event once set; events sent before
     * setMediationAdapter lack both keys.
     */
    private var activeMediationAdapter: IWildMediationAdapter? = null
    /**
     * Read at each send, so every entry of its dictionary is copied into events as
     * user_metadata_<key> with its current value.
     */
    private var metadata: IWildAdsMetadata? = null

    /**
     * Added only to view opportunity, view start, view display and banner display and start
     * events, not to every event.
     */
    private val deviceParams: Map<String, String> = mapOf("device_type" to deviceFormFactor)

    /**
     * Starts as a no-op so nothing is tracked before a config is known; resolveViewInterrupt swaps
     * in the persistent tracker or keeps the no-op.
     */
    @Volatile private var viewInterruptTracker: ViewInterruptTracker = NoOpViewInterruptTracker
    /**
     * Set by the first config of either kind; once true, a later enabling config does not install
     * the tracker or drain a pending interrupt again.
     */
    @Volatile private var viewInterruptResolved = false

    /**
     * Replaced as a whole by each setter rather than mutated, so a reader always holds one
     * consistent snapshot.
     */
    @Volatile private var customEventParams: Map<String, String> = emptyMap()
    /**
     * Keys already warned about for colliding with an SDK key; add returns false on a repeat, so
     * each key warns at most once per reporter.
     */
    private val warnedCustomParamCollisions = ConcurrentHashMap.newKeySet<String>()

    /**
     * Applied after all custom params are merged, so an excluded key is removed even when the game
     * also set it as a custom param.
     */
    @Volatile private var excludedEventParams: Set<String> = emptySet()

    /**
     * Read without the lock by the cache callbacks to choose legacy sending, but written only
     * under cacheResultsLock alongside the aggregator's state.
     */
    @Volatile private var cacheEventsMode: CacheEventsMode = CacheEventsMode.LEGACY
    private val cacheResultsLock = Any()
    /**
     * Only touched inside cacheResultsLock, so an abandon on a mode switch and a new attempt can
     * never interleave.
     */
    private val cacheResults = CacheResultAggregator()

    /**
     * Set by initializationStart and echoed into the success and fail events; stays true if start
     * was never called.
     */
    private var startMediation = true
    /**
     * Wall-clock milliseconds; once set, every later event carries
     * milliseconds_since_initialization_start.
     */
    private var initializationStartTimestamp: Long? = null
    /**
     * Set by initializationSuccess; once set, every later event carries
     * milliseconds_since_initialization_success.
     */
    private var initializationSuccessTimestamp: Long? = null
    /**
     * Overwritten only by a config fetch with the init trigger, and reported by
     * initializationSuccess; remote until such a fetch is seen.
     */
    private var initConfigSource: String = ConfigSource.REMOTE.value

    /**
     * Random per reporter instance; sent as runtime_id on every event, stored with each
     * view-interrupt breadcrumb and placed in the crash report session keys.
     */
    val runtimeId: UUID = UUID.randomUUID()

    /**
     * Receives the breadcrumbs chosen by logFirebaseBreadcrumb and the session keys from
     * setCrashReportKeys.
     */
    internal var crashReportContext: CrashReportContext = linkedCrashReportContext()

    /**
     * Counts every event sent with countForTelemetry and receives the errors caught around
     * Singular and Firebase calls; a no-op until replaced.
     */
    internal var telemetry: AdsTelemetry = NoOpAdsTelemetry

    /**
     * A provider rather than a value, so it is re-read on every revenue call; both revenue paths
     * return early when it reports their SDK as not linked.
     */
    internal var linkedRevenueSdks: () -> LinkedRevenueSdks = { LinkedAnalyticsSdks.revenueSdks }

    // Lazy so Firebase is only touched when an impression is reported to it.
    private val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext) }

    /**
     * Set on the first config, so the missing-SDK warning is considered at most once per reporter
     * whatever later configs say.
     */
    private var missingSdksWarned = false

    /**
     * Invoked only while the mediation initialization success event is built, so the values are
     * those current at that moment.
     */
    @Volatile private var appHarbrParams: () -> Map<String, String> = { emptyMap() }

    /**
     * Set by neftaInitializationStart and added to every later event by enrichParams.
     */
    @Volatile private var neftaSessionParams: Map<String, String> = emptyMap()

    /**
     * Convenience constructor that installs a PersistentViewInterruptTracker over an
     * InMemoryInterruptedViewStore and keeps the default system clock.
     */
    constructor(
        platformWrapper: IPlatformWrapper,
        memoryMonitor: IMemoryMonitor,
        deviceFormFactor: String = "unknown",
        ecpmMultiplierCalculator: IEcpmMultiplierCalculator = EcpmMultiplierCalculator(),
    ) : this(
        platformWrapper,
        memoryMonitor,
        PersistentViewInterruptTracker(InMemoryInterruptedViewStore()),
        deviceFormFactor,
        ecpmMultiplierCalculator,
    )

    /**
     * Merges into the existing map: a key given again replaces its old value, and an empty map
     * changes nothing.
     */
    override fun setCustomEventParams(params: Map<String, String>) {
        customEventParams = customEventParams + params
    }

    /**
     * Removing a key that was never set is a no-op.
     */
    override fun removeCustomEventParams(keys: Set<String>) {
        customEventParams = customEventParams - keys
    }

    override fun clearCustomEventParams() {
        customEventParams = emptyMap()
    }

    /**
     * Replaces rather than merges the previous set; toSet builds a new set, so later changes to
     * the caller's collection do not leak in.
     */
    override fun setExcludedEventParams(keys: Set<String>) {
        excludedEventParams = keys.toSet()
    }

    override fun clearExcludedEventParams() {
        excludedEventParams = emptySet()
    }

    /**
     * The new config is stored first, so events sent by resolveViewInterrupt (a drained interrupt)
     * and applyCacheEventsConfig (config-invalid reports) are already filtered by the new
     * blacklist. Cache settings are reapplied only on the first config or when they change, so an
     * unchanged config neither re-reports invalid values nor logs the mode again.
     */
    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        val previousConfig = adsConfig
        adsConfig = newConfig
        resolveViewInterrupt(newConfig)
        if (previousConfig == null || previousConfig.cacheEventsConfig != newConfig.cacheEventsConfig) {
            applyCacheEventsConfig(newConfig.cacheEventsConfig)
        }
        warnMissingRevenueSdks(newConfig)
    }

    /**
     * Only the first config is checked, because the flag is set before the comparison: a later
     * config that enables tracking for an unlinked SDK logs nothing. Example: trackSingularRevenue
     * true with Singular unlinked and Firebase linked logs missing=singular.
     */
    private fun warnMissingRevenueSdks(config: WildAdsConfig) {
        if (missingSdksWarned) return
        missingSdksWarned = true
        val linked = linkedRevenueSdks()
        val missing = buildList {
            if (config.trackSingularRevenue && !linked.singular) add("singular")
            if (config.trackFirebaseAnalytics && !linked.firebaseAnalytics) add("firebase_analytics")
        }
        if (missing.isNotEmpty()) {
            WildLogger.log(
                "[Analytics] ad revenue reporting skipped, the app does not link the SDK missing=" +
                    missing.joinToString(","),
                LogLevel.WARNING,
            )
        }
    }

    /**
     * A disabling config always wins: it ends any open view and swaps to the no-op, even after the
     * persistent tracker was installed. An enabling config installs the persistent tracker only
     * the first time and then reports any interrupt left pending. Because the resolved flag is
     * also set on disable, once any config has been seen a later enabling config leaves the
     * tracker as it is.
     */
    private fun resolveViewInterrupt(newConfig: WildAdsConfig) {
        if (!newConfig.viewInterruptEnabled) {
            viewInterruptResolved = true
            viewInterruptTracker.onViewEnded()
            viewInterruptTracker = NoOpViewInterruptTracker
            return
        }
        if (viewInterruptResolved) return
        viewInterruptResolved = true
        viewInterruptTracker = persistentViewInterruptTracker
        reportPendingViewInterrupt()
    }

    /**
     * drainPending returns null when no view was left open, and nothing is sent. Otherwise the
     * classifier supplies cause and signal, and the duration is leftForegroundMs minus
     * viewStartMs, e.g. 12000 − 4000 = 8000 ms. The duration stays null when no foreground exit
     * time was recorded.
     */
    private fun reportPendingViewInterrupt() {
        val pending = viewInterruptTracker.drainPending() ?: return
        val verdict = ViewInterruptClassifier.classify(pending)
        val interrupt = View.Interrupt(
            viewParams = pending.viewParams,
            previousRuntimeId = pending.runtimeId,
            cause = verdict.cause,
            signal = verdict.signal,
            millisecondsSinceViewStart = pending.leftForegroundMs?.minus(pending.viewStartMs),
        )
        sendAnalyticsEvent(interrupt.name, interrupt.parameters)
    }

    // Drops blacklisted events, adds the SDK parameters and applies the custom and excluded
    // params before handing the event to the platform wrapper.
    private fun sendAnalyticsEvent(
        eventName: String,
        parameters: Map<String, String>,
        perCallCustomParams: Map<String, String> = emptyMap(),
        countForTelemetry: Boolean = true,
        excludedKeys: Set<String> = emptySet(),
    ) {
        // Telemetry and breadcrumbs see the original name and raw parameters, and run before the
        // blacklist check, so even a blacklisted event is counted.
        if (countForTelemetry) {
            telemetry.countEvent(eventName, parameters)
            logFirebaseBreadcrumb(eventName, parameters)
        }

        // Both pattern lists must match the whole event name, since matches is used rather than
        // find. A pattern that fails to compile falls back to exact string equality, so a bad
        // entry still matches its literal name instead of throwing.
        val eventNameSuffix = adsConfig?.let { config ->
            val isNameBlacklisted = config.analyticsBlacklist.any { pattern ->
                try {
                    Pattern.compile(pattern).matcher(eventName).matches()
                } catch (e: Exception) {
                    pattern == eventName
                }
            }

            // Returns from sendAnalyticsEvent itself, so a blacklisted event is never enriched,
            // sent to the platform or recorded in the debug store.
            if (isNameBlacklisted) return

            // Example: with the pattern ads:cache-.* in the suffix list, ads:cache-result is
            // reported as ads:cache-result_lib; a name matching no pattern keeps its name.
            val libSuffixMatched = config.analyticsLibSuffixList.any { pattern ->
                try {
                    Pattern.compile(pattern).matcher(eventName).matches()
                } catch (e: Exception) {
                    pattern == eventName
                }
            }

            if (libSuffixMatched) "_lib" else ""
        } ?: ""

        val reportedEventName = eventName + eventNameSuffix

        // enrichParams returns a fresh mutable copy, so the merges and removals below never modify
        // the caller's map.
        val enrichedParams = enrichParams(parameters)

        // Custom params override SDK and per-event params; a collision with an SDK key is warned once.
        // `excludedKeys` / `excludedEventParams` remove keys entirely.
        mergeCustomParams(enrichedParams, perCallCustomParams)
        // The global excluded set is removed first, then the per-call keys; both run after the
        // custom merge, so exclusion beats any custom param.
        if (excludedEventParams.isNotEmpty()) {
            enrichedParams.keys.removeAll(excludedEventParams)
        }

        if (excludedKeys.isNotEmpty()) {
            enrichedParams.keys.removeAll(excludedKeys)
        }

        // Sent under the suffixed name, and the debug store records exactly the name and
        // parameters that went to the platform.
        platformWrapper.sendAnalyticsEvent(reportedEventName, enrichedParams)

        DebugAnalyticsEventStore.recordEvent(reportedEventName, enrichedParams)
    }

    /**
     * With no config, breadcrumbs are on and use the default event list; a config may turn them
     * off or supply its own list. Only listed names reach the crash report context, always under
     * the unsuffixed name.
     */
    private fun logFirebaseBreadcrumb(eventName: String, parameters: Map<String, String>) {
        val telemetryConfig = adsConfig?.telemetryConfig
        if (telemetryConfig != null && !telemetryConfig.firebaseBreadcrumbsEnabled) return
        val breadcrumbEvents = telemetryConfig?.firebaseBreadcrumbEvents ?: FirebaseBreadcrumbs.DEFAULT_EVENTS
        if (!breadcrumbEvents.contains(eventName)) return
        crashReportContext.logEvent(eventName, parameters)
    }

    /**
     * Snapshots the volatile map once so a concurrent setter cannot change it mid-merge. sdkKeys
     * is copied before any custom key is written, so a per-call param overriding a global custom
     * param does not count as an SDK collision. Global params are applied first, so a per-call
     * value wins on a shared key.
     */
    private fun mergeCustomParams(target: MutableMap<String, String>, perCallCustomParams: Map<String, String>) {
        val customEventParams = customEventParams
        if (customEventParams.isEmpty() && perCallCustomParams.isEmpty()) return
        val sdkKeys = HashSet(target.keys)
        applyCustomParams(target, customEventParams, sdkKeys)
        applyCustomParams(target, perCallCustomParams, sdkKeys)
    }

    private fun applyCustomParams(
        target: MutableMap<String, String>,
        custom: Map<String, String>,
        sdkKeys: Set<String>,
    ) {
        for ((key, value) in custom) {
            // Empty keys are skipped silently; an empty value is still written.
            if (key.isEmpty()) continue
            // The collision check comes first, so a key is recorded as warned only when it
            // actually collides with an SDK or event key.
            if (key in sdkKeys && warnedCustomParamCollisions.add(key)) {
                WildLogger.log(
                    "[Analytics] a custom param overrides a reserved SDK key; using the game value key=$key",
                    LogLevel.WARNING,
                )
            }
            // The custom value replaces whatever was there, so a game can overwrite SDK fields
            // such as runtime_id.
            target[key] = value
        }
    }

    // An impression that is not reportable is sent as a dropped view start and is never
    // counted for telemetry.
    private fun sendImpressionEvent(
        event: IAnalyticsEvent,
        reportable: Boolean,
        extraParams: Map<String, String>,
        perCallCustomParams: Map<String, String> = emptyMap(),
        countForTelemetry: Boolean = true,
    ) {
        // A non-reportable impression is wrapped as View.StartDropped with the reason
        // missing_network_name; extraParams are added in both cases.
        val reported = if (reportable) {
            event
        } else {
            View.StartDropped(event, "missing_network_name")
        }
        // countForTelemetry is forced to false for a dropped impression, while a reportable one
        // keeps the caller's choice.
        sendAnalyticsEvent(
            reported.name,
            reported.parameters + extraParams,
            perCallCustomParams,
            countForTelemetry = reportable && countForTelemetry,
        )
    }

    // Only MAX impressions can be dropped, and only when the config asks to drop revenue
    // that has no ad network name.
    private fun isReportableImpression(adInfo: WildAdInfo): Boolean {
        // Example: a MAX impression with dropRevenueWithoutNetworkName true and a blank
        // adNetworkName returns false. The same impression with any non-blank name, any non-MAX
        // mediation, or a null config or maxConfig returns true.
        if (adInfo.mediationId != MediationId.MAX) return true
        if (adsConfig?.maxConfig?.dropRevenueWithoutNetworkName != true) return true
        if (!adInfo.adNetworkName.isNullOrBlank()) return true
        WildLogger.log(
            "[Analytics] dropped view-start and ad revenue for an impression with no ad network " +
                "ad_type=${adInfo.reportedAdType} ad_unit=${adInfo.adUnitId}",
            LogLevel.WARNING,
        )
        return false
    }

    /**
     * Later puts overwrite earlier keys, so an event parameter named runtime_id or free_memory_mb
     * is replaced by the SDK value. Nefta session params override same-named SDK keys written
     * before them. Memory and heap stats are sampled on every call, so each event carries its own
     * send-time values.
     */
    private fun enrichParams(parameters: Map<String, String>): MutableMap<String, String> {
        val enrichedParams = parameters.toMutableMap()

        enrichedParams["runtime_id"] = runtimeId.toString()

        enrichedParams["first_install_id"] = platformWrapper.getFirstInstallId()

        enrichedParams["wild_ads_sdk_version"] = WildAdsSDKInfo.VERSION

        // Absent until setMediationAdapter, so initialization events sent earlier lack sdkVersion
        // and mediation.
        activeMediationAdapter?.let { adapter ->
            enrichedParams["sdkVersion"] = adapter.version
            enrichedParams["mediation"] = adapter.id.toString()
        }

        // Elapsed wall-clock time since initializationStart, e.g. a start at 1000 and a send at
        // 4500 gives 3500.
        initializationStartTimestamp?.let { initStart ->
            enrichedParams["milliseconds_since_initialization_start"] = (System.currentTimeMillis() - initStart).toString()
        }

        initializationSuccessTimestamp?.let { initSuccess ->
            enrichedParams["milliseconds_since_initialization_success"] = (System.currentTimeMillis() - initSuccess).toString()
        }

        // A null metadata or a null dictionary adds nothing; each key is prefixed, e.g. level
        // becomes user_metadata_level.
        metadata?.toDictionary()?.forEach { (key, value) ->
            enrichedParams["user_metadata_$key"] = value
        }

        enrichedParams.putAll(neftaSessionParams)

        // The triple is read as free, used and total megabytes, in that order; the total is also
        // sent rounded up by MemoryMonitor.
        val memoryStats = memoryMonitor.getDeviceMemoryMB()
        val freeMemoryMB = memoryStats.first
        val usedMemoryMB = memoryStats.second
        val totalMemoryMB = memoryStats.third
        enrichedParams["free_memory_mb"] = freeMemoryMB.toString()
        enrichedParams["used_memory_mb"] = usedMemoryMB.toString()
        enrichedParams["total_memory_mb"] = totalMemoryMB.toString()
        enrichedParams["total_rounded_memory_mb"] = MemoryMonitor.roundUpToSoldRamSizeMB(totalMemoryMB).toString()

        val heapMemoryStats = memoryMonitor.getAppHeapMemoryMB()
        enrichedParams["java_heap_used_mb"] = heapMemoryStats.javaHeapUsed.toString()
        enrichedParams["java_heap_max_mb"] = heapMemoryStats.javaHeapMax.toString()
        enrichedParams["native_heap_allocated_mb"] = heapMemoryStats.nativeHeapAllocated.toString()

        return enrichedParams
    }

    /**
     * Expected before the other initialization events: it sets the start timestamp used by
     * enrichParams and the startMediation flag echoed by success and fail.
     */
    override fun initializationStart(startMediation: Boolean) {
        initializationStartTimestamp = System.currentTimeMillis()
        this.startMediation = startMediation
        val analyticsEvent = Initialization.Start(WebViewInfo.version, startMediation)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * Stores its own send time for later events' milliseconds_since_initialization_success, while
     * the event is built from the caller's start timestamp. The config source reported is the one
     * from the latest init-triggered configFetch, or remote if none came first.
     */
    override fun initializationSuccess(initializationStartTimestamp: Long) {
        val initializationSuccessTimestamp = System.currentTimeMillis()
        this.initializationSuccessTimestamp = initializationSuccessTimestamp
        val analyticsEvent = Initialization.Success(
            startTimestamp = initializationStartTimestamp,
            analyticsStack = PlatformWrapperBuilder.analyticsStackName(platformWrapper),
            startMediation = startMediation,
            configSource = initConfigSource,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun initializationFail(
        initializationStartTimestamp: Long,
        retryCount: Int,
        error: AdError,
        failureReason: SdkInitFailureReason?,
    ) {
        val analyticsEvent = Initialization.Fail(
            error = error,
            retryCount = retryCount,
            startTimestamp = initializationStartTimestamp,
            failureReason = failureReason,
            analyticsStack = PlatformWrapperBuilder.analyticsStackName(platformWrapper),
            startMediation = startMediation,
        )
        // A failed config-fetch attempt is still sent, but it is neither counted by telemetry nor
        // breadcrumbed, since countForTelemetry gates both.
        val countForTelemetry = failureReason != SdkInitFailureReason.CONFIG_FETCH_ATTEMPT_FAILED
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, countForTelemetry = countForTelemetry)
    }

    override fun mediationInitializationStart(mediationId: String, sdkVersion: String) {
        val analyticsEvent = Initialization.MediationStart(
            mediation = mediationId,
            sdkVersion = sdkVersion,
            userConsent = ConsentManager.getUserConsent(),
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun mediationInitializationSuccess(
        mediationId: String,
        sdkVersion: String,
        initializationStartTimestamp: Long,
        extraParams: Map<String, String>,
    ) {
        // appHarbrParams are merged after the caller's extraParams, so on a shared key the
        // provider's value wins.
        val analyticsEvent = Initialization.MediationSuccess(
            mediation = mediationId,
            sdkVersion = sdkVersion,
            startTimestamp = initializationStartTimestamp,
            userConsent = ConsentManager.getUserConsent(),
            extraParams = extraParams + appHarbrParams(),
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun mediationInitializationFail(mediationId: String, sdkVersion: String, initializationStartTimestamp: Long, error: AdError) {
        val analyticsEvent = Initialization.MediationFail(
            mediation = mediationId,
            sdkVersion = sdkVersion,
            startTimestamp = initializationStartTimestamp,
            error = error,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * Only mediation and ad type are known at this point, so the other common fields are null.
     */
    override fun noFill(mediation: MediationId, adType: AdType, placementId: String, reason: NoFillReason) {
        val analyticsEvent = Cache.NoFill(
            common = AdsCommonParams(mediation.toString(), adType, null, null, null, null),
            placementId = placementId,
            placementAdType = adType,
            reason = reason,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * The mode is read once so both branches agree even if the config changes mid-call. In a mode
     * that does both, one request yields a legacy start event and also feeds the aggregator.
     */
    override fun cacheStart(request: CacheRequest) {
        val mode = cacheEventsMode
        if (mode.sendsLegacyEvents) {
            val analyticsEvent = Cache.Start(request)
            sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
        }

        if (mode.sendsCacheResult) {
            // bufferCacheResult runs the aggregator step under the lock and returns any finished
            // chunks, which emitCacheResults sends after the lock is released.
            emitCacheResults(bufferCacheResult { it.onRequest(request, clock.nowMs()) })
        }
    }

    /**
     * A missing provider raises an internal error event, but the success is still reported through
     * both paths.
     */
    override fun cacheSuccess(request: CacheRequest, adInfo: WildAdInfo) {
        // A cached ad that arrived without a provider is reported as an internal error.
        if (request.provider.isNullOrEmpty()) {
            val detail =
                "mediation=${request.mediation} ad_type=${request.adType} ad_unit=${request.adUnitId}"
            internalError(source = "cache-success", errorCode = "MissingProvider", errorDescription = detail)
        }
        val mode = cacheEventsMode
        // One timestamp is shared by the legacy event and the aggregator, so both record the same
        // completion time.
        val completedAt = clock.nowMs()
        val analyticsEvent = Cache.Success(request, adInfo.revenue, completedAt)
        if (mode.sendsLegacyEvents) {
            sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
        }
        if (mode.sendsCacheResult) {
            // The parameters are passed as a lambda, so the aggregator reads them only if it uses
            // them.
            emitCacheResults(bufferCacheResult { it.onSuccess(request, completedAt) { analyticsEvent.parameters } })
        }
    }

    override fun cacheFail(request: CacheRequest, error: AdError) {
        val mode = cacheEventsMode
        val failedAt = clock.nowMs()
        val analyticsEvent = Cache.Fail(request, error, failedAt)
        if (mode.sendsLegacyEvents) {
            sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
        }
        if (mode.sendsCacheResult) {
            emitCacheResults(
                bufferCacheResult { it.onFail(request, error, failedAt) { analyticsEvent.parameters } }
            )
        }
    }

    /**
     * Calls flushOnBackground with the current time and sends whatever it returns; does nothing
     * while cache-result reporting is off.
     */
    override fun flushCacheResults() {
        emitCacheResults(bufferCacheResult { it.flushOnBackground(clock.nowMs()) })
    }

    // Runs one aggregator step under the lock; nothing is buffered while cache-result reporting is off.
    private fun bufferCacheResult(attempt: (CacheResultAggregator) -> List<Map<String, String>>): List<Map<String, String>> {
        // The mode is rechecked under the lock, so an attempt racing with a switch to off is
        // dropped instead of buffered after abandonAll.
        synchronized(cacheResultsLock) {
            if (!cacheEventsMode.sendsCacheResult) return emptyList()
            return attempt(cacheResults)
        }
    }

    // Turning cache-result reporting off abandons the buffered attempts and emits what they produced.
    private fun applyCacheEventsConfig(config: CacheEventsConfig) {
        // An unknown mode falls back to LEGACY and is reported as invalid with reason
        // unknown_value.
        val mode = CacheEventsMode.fromValue(config.mode) ?: CacheEventsMode.LEGACY.also {
            reportInvalidCacheEventsConfig("cacheEventsConfig.mode", config.mode, "unknown_value")
        }
        // Example: flushEvery 0 becomes 1 and 80 becomes 50, each reported as
        // out_of_range_1_to_50, while 20 stays 20 with no report.
        val flushEvery = config.flushEvery.coerceIn(1, 50)
        if (flushEvery != config.flushEvery) {
            reportInvalidCacheEventsConfig(
                "cacheEventsConfig.flushEvery",
                config.flushEvery.toString(),
                "out_of_range_1_to_50",
            )
        }
        val abandoned: List<Map<String, String>>
        // Mode and flush size change together under the lock, so no aggregator step sees one
        // without the other. The abandoned chunks are sent only after the lock is released, so no
        // send happens while it is held.
        synchronized(cacheResultsLock) {
            val previousMode = cacheEventsMode
            cacheResults.flushEvery = flushEvery
            // Only an on-to-off transition abandons; off-to-on and on-to-on keep the buffer as it
            // is.
            abandoned = if (previousMode.sendsCacheResult && !mode.sendsCacheResult) {
                cacheResults.abandonAll(clock.nowMs())
            } else {
                emptyList()
            }
            cacheEventsMode = mode
        }
        emitCacheResults(abandoned)
        WildLogger.log("[Analytics] cache events mode=${mode.name} flush_every=$flushEvery", LogLevel.DEBUG)
    }

    /**
     * Logs at error level and also sends a config-invalid event, so the fallback is visible both
     * in the log and in analytics.
     */
    private fun reportInvalidCacheEventsConfig(field: String, value: String, reason: String) {
        WildLogger.log(
            "[Config] invalid config; using the default field=$field value=$value reason=$reason",
            LogLevel.ERROR,
        )
        configInvalid("", field, value, reason)
    }

    /**
     * Each chunk becomes its own ads:cache-result event through the full pipeline, so blacklist,
     * suffix, custom and excluded params apply to it as well.
     */
    private fun emitCacheResults(chunks: List<Map<String, String>>) {
        chunks.forEach { params ->
            sendAnalyticsEvent("ads:cache-result", params)
        }
    }

    override fun cacheMiss(mediation: MediationId, adType: AdType) {
        val analyticsEvent = Cache.Miss(
            common = AdsCommonParams(mediation.toString(), adType, null, null, 0.0, null)
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * The skipped attempt's adUnitId, when known, and the retry count are passed through as given.
     */
    override fun cacheSkip(mediation: MediationId, adType: AdType, error: AdError, retryCount: Int, adUnitId: String?) {
        val analyticsEvent = Cache.Skip(
            common = AdsCommonParams(mediation.toString(), adType, adUnitId, null, 0.0, null),
            error = error,
            retryCount = retryCount,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun creativeBlocked(
        block: CreativeBlock,
        mediation: MediationId,
        adType: AdType,
        adUnitId: String?,
        adInfo: WildAdInfo?,
        cacheAttemptId: String?,
        opportunity: AdOpportunityParams?,
    ) {
        // For LOAD and CACHED stages the requested ad type is reported; at SHOW and DISPLAY the
        // ad's reported type wins whenever adInfo exists.
        val reportedAdType = when (block.stage) {
            CreativeBlockStage.LOAD, CreativeBlockStage.CACHED -> adType
            CreativeBlockStage.SHOW, CreativeBlockStage.DISPLAY -> adInfo?.reportedAdType ?: adType
        }
        // Each identifier prefers a non-empty value from adInfo and falls back to the caller or
        // the block's incident, e.g. an empty adInfo.creativeId yields block.incident.creativeId.
        // For cacheAttemptId the caller's value takes precedence over adInfo's.
        val analyticsEvent = Creative.Blocked(
            block = block,
            mediation = mediation.toString(),
            adType = reportedAdType,
            adUnitId = adInfo?.adUnitId?.takeIf { it.isNotEmpty() } ?: adUnitId,
            provider = adInfo?.adNetworkName?.takeIf { it.isNotEmpty() }
                ?: block.incident.appHarbrNetworkName?.takeIf { it.isNotEmpty() },
            creativeId = adInfo?.creativeId?.takeIf { it.isNotEmpty() } ?: block.incident.creativeId,
            cacheAttemptId = cacheAttemptId ?: adInfo?.cacheAttemptId,
            opportunity = opportunity,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun adUnderlaySkipped(opportunityParams: AdOpportunityParams) {
        val analyticsEvent = AdUnderlay.Skipped(opportunityParams)
        // The opportunity's custom params are passed per call, so they are merged after the global
        // custom params and win on a shared key.
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, opportunityParams.customParams)
    }

    /**
     * Only this opportunity event also carries the device type; the other opportunity events below
     * carry just the event params and custom params.
     */
    override fun viewOpportunity(opportunityParams: AdOpportunityParams) {
        val analyticsEvent = View.Opportunity(adOpportunityParams = opportunityParams)
        sendAnalyticsEvent(
            analyticsEvent.name,
            analyticsEvent.parameters + deviceParams,
            opportunityParams.customParams,
        )
    }

    override fun viewOpportunityDecision(opportunityParams: AdOpportunityParams) {
        val analyticsEvent = View.OpportunityDecision(adOpportunityParams = opportunityParams)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, opportunityParams.customParams)
    }

    override fun viewOpportunitySuccess(opportunityParams: AdOpportunityParams) {
        val analyticsEvent = View.OpportunitySuccess(adOpportunityParams = opportunityParams)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, opportunityParams.customParams)
    }

    override fun viewOpportunityFail(error: AdError, opportunityParams: AdOpportunityParams) {
        val analyticsEvent = View.OpportunityFail(error, opportunityParams)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, opportunityParams.customParams)
    }

    override fun viewAttempt(params: AdsViewParams) {
        val analyticsEvent = View.Attempt(params, null)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, params.customParams)
    }

    /**
     * With no loaded ad, the placement's ad type is used for the session stats.
     */
    override fun viewFail(error: AdError, params: AdOpportunityParams, adInfo: WildAdInfo?) {
        val event = View.Fail(common = params.getAdsViewParams(adInfo), error = error)
        val reportedAdType = adInfo?.reportedAdType ?: params.placementAdType
        // sessionViewParams uses the stats already stored on the opportunity, or captures fresh
        // ones for that ad type.
        val parameters = event.parameters + sessionViewParams(params, reportedAdType)
        sendAnalyticsEvent(event.name, parameters, params.customParams)
        // A failed view ends the open impression, as a close does.
        viewInterruptTracker.onViewEnded()
    }

    override fun viewStart(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo) {
        // The calculator is asked again on display, so start and display each carry multipliers
        // computed at their own time.
        val multipliers = ecpmMultiplierCalculator.multipliersFor(adInfo)
        val event = View.Start(adOpportunityParams, adInfo, multipliers)
        // The impression event goes out first, then the breadcrumb opens even for a dropped
        // impression. Revenue goes to Singular and Firebase only when the impression is
        // reportable, so a dropped impression sends no revenue anywhere.
        val reportable = isReportableImpression(adInfo)
        val extraParams = sessionViewParams(adOpportunityParams, adInfo.reportedAdType) + deviceParams
        sendImpressionEvent(event, reportable, extraParams, adOpportunityParams.customParams)
        openViewInterruptBreadcrumb(adOpportunityParams, adInfo)
        if (reportable) {
            trackSingularRevenue(adInfo)
            trackFirebaseImpression(adInfo)
        }
    }

    /**
     * Unlike viewStart, it is never dropped as unreportable, opens no breadcrumb and reports no
     * revenue.
     */
    override fun viewDisplay(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo) {
        val multipliers = ecpmMultiplierCalculator.multipliersFor(adInfo)
        val event = View.Display(adOpportunityParams, adInfo, multipliers)
        val extraParams = sessionViewParams(adOpportunityParams, adInfo.reportedAdType) + deviceParams
        sendAnalyticsEvent(event.name, event.parameters + extraParams, adOpportunityParams.customParams)
    }

    override fun viewClick(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo) {
        // Built by hand from the opportunity and ad rather than through getAdsViewParams; no bid
        // floor is set here, unlike the banner click.
        val adsViewParams = AdsViewParams(
            placement = adOpportunityParams.placementId,
            placementAdType = adOpportunityParams.placementAdType,
            providerName = adInfo.adNetworkName,
            adUnit = adInfo.adUnitId,
            revenue = adInfo.revenue,
            mediation = adInfo.mediationId.toString(),
            opportunityId = adOpportunityParams.opportunityId.toString(),
            adType = adInfo.reportedAdType,
            creativeId = adInfo.creativeId,
            bidCeiling = adInfo.bidCeiling?.toString(),
            cacheAttemptId = adInfo.cacheAttemptId,
        )
        val analyticsEvent = View.Click(common = adsViewParams, adInfo = adInfo)
        val parameters = analyticsEvent.parameters + sessionViewParams(adOpportunityParams, adInfo.reportedAdType)

        sendAnalyticsEvent(analyticsEvent.name, parameters, adOpportunityParams.customParams)
    }

    override fun viewClose(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo) {
        // The duration comes from the opportunity's own view-start time. The breadcrumb is ended
        // only after the close event is sent.
        val analyticsEvent = View.Close(
            common = adOpportunityParams.getAdsViewParams(adInfo),
            millisecondsSinceViewStart = adOpportunityParams.millisecondsSinceViewStart(),
            adInfo = adInfo,
            forceClose = adOpportunityParams.forceClose,
            creativeClose = adOpportunityParams.creativeClose,
        )
        val parameters = analyticsEvent.parameters + sessionViewParams(adOpportunityParams, adInfo.reportedAdType)

        sendAnalyticsEvent(analyticsEvent.name, parameters, adOpportunityParams.customParams)
        viewInterruptTracker.onViewEnded()
    }

    override fun viewReward(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo) {
        // Carries the same duration and close flags as viewClose but adds no session stats, and it
        // leaves the breadcrumb open; only close or fail ends it.
        val analyticsEvent = View.Reward(
            common = adOpportunityParams.getAdsViewParams(adInfo),
            millisecondsSinceViewStart = adOpportunityParams.millisecondsSinceViewStart(),
            adInfo = adInfo,
            forceClose = adOpportunityParams.forceClose,
            creativeClose = adOpportunityParams.creativeClose,
        )

        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters, adOpportunityParams.customParams)
    }

    /**
     * Rewarded-button events carry only placement, opportunity id and, for fail, the error, with
     * no per-call custom params or device type.
     */
    override fun rewardedButtonViewOpportunity(placement: String, opportunityId: UUID) {
        val analyticsEvent = RewardedButtonView.Opportunity(placement, opportunityId)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun rewardedButtonViewStart(placement: String, opportunityId: UUID) {
        val analyticsEvent = RewardedButtonView.Start(placement, opportunityId)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun rewardedButtonViewFail(placement: String, opportunityId: UUID, error: AdError) {
        val analyticsEvent = RewardedButtonView.Fail(placement, opportunityId, error)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * Banner lifecycle events add the placement's refresh policy only when the config holds a
     * specific banner config for it.
     */
    override fun bannerViewOpportunityStart(opportunity: BannerViewOpportunity) {
        val analyticsEvent = Banner.ViewOpportunityStart(opportunity)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters + bannerRefreshPolicyParams(opportunity))
    }

    override fun bannerCacheSuccess(
        opportunity: BannerViewOpportunity,
        adInfo: WildAdInfo,
        apsBid: ApsBidOutcome?,
        layoutParams: Map<String, String>,
        bidCeilingParams: BidCeilingParams?,
        bidFloorParams: Map<String, String>,
    ) {
        // Sent as built, with the APS bid outcome and bid ceiling and floor params passed into the
        // event; no refresh policy or session stats are added.
        val analyticsEvent = Banner.CacheSuccess(opportunity, adInfo, apsBid, layoutParams, bidCeilingParams, bidFloorParams)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun bannerViewDisplay(
        opportunity: BannerViewOpportunity,
        adInfo: WildAdInfo,
        layoutParams: Map<String, String>,
    ) {
        // No stats are passed in, so the banner session stats are captured at display time.
        val analyticsEvent = View.BannerDisplay(opportunity, adInfo)
        sendAnalyticsEvent(
            analyticsEvent.name,
            analyticsEvent.parameters +
                bannerSessionViewParams() +
                bannerRefreshPolicyParams(opportunity) +
                layoutParams +
                deviceParams,
        )
    }

    override fun bannerViewStart(
        opportunity: BannerViewOpportunity,
        adInfo: WildAdInfo,
        millisecondsSinceSessionLastImpression: Long?,
        sessionViewStats: SessionViewStats?,
        layoutParams: Map<String, String>,
    ) {
        // The impression ordinal is read from ImpressionSessionTracker at send time. Only an
        // impression without a previous session impression time is counted and breadcrumbed; later
        // ones are still sent.
        val event = View.BannerStart(
            opportunity = opportunity,
            adInfo = adInfo,
            millisecondsSinceLastBannerImpression = millisecondsSinceSessionLastImpression,
            sessionBannerViews = ImpressionSessionTracker.sessionViewCount(AdType.BANNER),
        )
        val reportable = isReportableImpression(adInfo)
        sendImpressionEvent(
            event = event,
            reportable = reportable,
            extraParams =
                bannerSessionViewParams(sessionViewStats) +
                bannerRefreshPolicyParams(opportunity) +
                layoutParams +
                deviceParams,
            countForTelemetry = millisecondsSinceSessionLastImpression == null,
        )
        // A dropped banner impression returns before any revenue is reported; banner starts never
        // open a view-interrupt breadcrumb.
        if (!reportable) return
        trackSingularRevenue(adInfo)
        trackFirebaseImpression(adInfo)
    }

    override fun bannerCacheFail(
        opportunity: BannerViewOpportunity,
        error: AdError,
        apsBid: ApsBidOutcome?,
        bidCeiling: Double?,
        bidCeilingParams: BidCeilingParams?,
        bidFloorParams: Map<String, String>,
    ) {
        val analyticsEvent = Banner.CacheFail(opportunity, error, apsBid, bidCeiling, bidCeilingParams, bidFloorParams)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun bannerViewClick(opportunity: BannerViewOpportunity, adInfo: WildAdInfo) {
        // Unlike viewClick, a bid floor is included when positive: 0.0 is omitted and 0.5 is sent
        // as 0.5.
        val adsViewParams = AdsViewParams(
            placement = opportunity.placementName,
            placementAdType = opportunity.adType,
            providerName = adInfo.adNetworkName,
            adUnit = adInfo.adUnitId,
            revenue = adInfo.revenue,
            mediation = adInfo.mediationId.toString(),
            opportunityId = opportunity.id.toString(),
            adType = adInfo.reportedAdType,
            creativeId = adInfo.creativeId,
            bidFloor = adInfo.bidFloor?.takeIf { it > 0 }?.toString(),
            bidCeiling = adInfo.bidCeiling?.toString(),
            cacheAttemptId = adInfo.cacheAttemptId,
        )
        val analyticsEvent = View.Click(common = adsViewParams, adInfo = adInfo)
        val parameters = analyticsEvent.parameters + bannerSessionViewParams() + bannerRefreshPolicyParams(opportunity)
        sendAnalyticsEvent(analyticsEvent.name, parameters)
    }

    override fun bannerViewFail(opportunity: BannerViewOpportunity, error: AdError, adInfo: WildAdInfo) {
        val adsViewParams = AdsViewParams(
            placement = opportunity.placementName,
            placementAdType = opportunity.adType,
            providerName = adInfo.adNetworkName,
            adUnit = adInfo.adUnitId,
            revenue = adInfo.revenue,
            mediation = adInfo.mediationId.toString(),
            opportunityId = opportunity.id.toString(),
            adType = adInfo.reportedAdType,
            creativeId = adInfo.creativeId,
            cacheAttemptId = adInfo.cacheAttemptId,
        )
        // Unlike viewFail, a banner view failure does not end a view-interrupt breadcrumb.
        val analyticsEvent = View.Fail(common = adsViewParams, error = error)
        val parameters = analyticsEvent.parameters + bannerSessionViewParams() + bannerRefreshPolicyParams(opportunity)
        sendAnalyticsEvent(analyticsEvent.name, parameters)
    }

    override fun bannerViewOpportunityFail(opportunity: BannerViewOpportunity, error: AdError) {
        val analyticsEvent = Banner.ViewOpportunityFail(opportunity, error)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters + bannerRefreshPolicyParams(opportunity))
    }

    override fun bannerPauseAutoRefresh(opportunity: BannerViewOpportunity) {
        val analyticsEvent = Banner.PauseAutoRefresh(opportunity)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters + bannerRefreshPolicyParams(opportunity))
    }

    override fun bannerStartAutoRefresh(opportunity: BannerViewOpportunity) {
        val analyticsEvent = Banner.StartAutoRefresh(opportunity)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters + bannerRefreshPolicyParams(opportunity))
    }

    override fun bannerViewOpportunityStop(opportunity: BannerViewOpportunity) {
        val analyticsEvent = Banner.ViewOpportunityStop(opportunity)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters + bannerRefreshPolicyParams(opportunity))
    }

    // Empty until the config holds a specific config for this banner placement.
    private fun bannerRefreshPolicyParams(opportunity: BannerViewOpportunity): Map<String, String> {
        val placementConfig = adsConfig?.getSpecificBannerConfig(opportunity.placementName) ?: return emptyMap()
        return mapOf(
            "pause_auto_refresh_during_full_screen_ads" to
                placementConfig.pauseAutoRefreshDuringFullScreenAds.toString(),
        )
    }

    override fun userConsentUpdate(hasConsent: Boolean, changed: Boolean) {
        val analyticsEvent = UserConsent.Update(hasConsent, changed)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun internalError(source: String, errorCode: String, errorDescription: String) {
        // Logged locally at error level and then sent through the normal pipeline, so the
        // blacklist can suppress the event but never the log line.
        WildLogger.log("[Analytics] internal error source=$source error_code=$errorCode $errorDescription", LogLevel.ERROR)
        val analyticsEvent = Internal.Error(source, errorCode, errorDescription)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun configFetch(
        mediation: String,
        playerId: String,
        configSource: String,
        trigger: String,
        fetchDuration: Long,
        success: Boolean,
        errorCode: String?,
        errorDescription: String?,
    ) {
        // Only an init-triggered fetch updates the source later reported by initializationSuccess;
        // fetches with other triggers are sent without changing it.
        if (trigger == ConfigFetchTrigger.INIT.value) initConfigSource = configSource
        val analyticsEvent = Initialization.ConfigFetch(
            mediation,
            playerId,
            configSource,
            trigger,
            fetchDuration,
            success,
            errorCode,
            errorDescription,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun configInvalid(mediation: String, field: String, value: String, reason: String) {
        val analyticsEvent = Initialization.ConfigInvalid(
            mediation = mediation,
            configField = field,
            configValue = value,
            reason = reason,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * Not part of the interface; reports the throwable's simple class name and its message, which
     * Kotlin types as nullable.
     */
    fun webViewPreloadFail(mediationId: String, sdkVersion: String, error: Throwable) {
        val analyticsEvent = Initialization.WebViewPreloadFail(
            mediation = mediationId,
            sdkVersion = sdkVersion,
            errorType = error::class.java.simpleName,
            errorMessage = error.message,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun offlineBypass(status: OfflineBypassStatus, internetOnly: Boolean, showBlockingPopup: Boolean) {
        val analyticsEvent = OfflineBypass.Verdict(status, internetOnly, showBlockingPopup)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun offlineBypassPopup(action: String, failureReason: String?) {
        val analyticsEvent = OfflineBypass.Popup(action, failureReason)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun offlineBypassReadFail(connector: String, failureReason: String) {
        val analyticsEvent = OfflineBypass.ReadFail(connector, failureReason)
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun neftaInitializationStart(sdkVersion: String, optimizationType: NeftaOptimizationType, userConsent: Boolean) {
        // The session params are stored before sending, so the start event itself and every later
        // event carry them through enrichParams.
        neftaSessionParams = Initialization.sessionParams(optimizationType)
        val analyticsEvent = Initialization.NeftaStart(
            sdkVersion = sdkVersion,
            optimizationType = optimizationType,
            userConsent = userConsent,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun neftaInitializationSuccess(sdkVersion: String, nuid: String, durationMs: Long) {
        val analyticsEvent = Initialization.NeftaSuccess(
            sdkVersion = sdkVersion,
            nuid = nuid,
            durationMs = durationMs,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    override fun neftaInitializationFail(errorCode: String, errorDescription: String, sdkVersion: String?, durationMs: Long?) {
        val analyticsEvent = Initialization.NeftaFail(
            errorCode = errorCode,
            errorDescription = errorDescription,
            sdkVersion = sdkVersion,
            durationMs = durationMs,
        )
        sendAnalyticsEvent(analyticsEvent.name, analyticsEvent.parameters)
    }

    /**
     * Prefers stats stored earlier on the opportunity; otherwise SessionViewStats.capture takes
     * them now for the given type.
     */
    private fun sessionViewParams(
        adOpportunityParams: AdOpportunityParams,
        adType: AdType,
    ): Map<String, String> =
        (adOpportunityParams.sessionViewStats ?: SessionViewStats.capture(adType)).getDictionary()

    /**
     * Only bannerViewStart passes stats in, so the other banner events capture stats at send time.
     */
    private fun bannerSessionViewParams(stats: SessionViewStats? = null): Map<String, String> =
        (stats ?: SessionViewStats.capture(AdType.BANNER)).getDictionary()

    /**
     * Replaces any earlier adapter; events sent afterwards report the new adapter's id and
     * version.
     */
    override fun setMediationAdapter(adapter: IWildMediationAdapter) {
        this.activeMediationAdapter = adapter
    }

    override fun setMetadata(metadata: IWildAdsMetadata) {
        this.metadata = metadata
    }

    override fun recordAppBackground() {
        // With the no-op tracker installed, background and foreground calls do nothing.
        viewInterruptTracker.onBackground()
    }

    override fun recordAppForeground(isFullScreenAdShowing: Boolean) {
        // A true result from onForeground is reported as a StaleViewBreadcrumbAtForeground
        // internal error; false sends nothing.
        if (viewInterruptTracker.onForeground(isFullScreenAdShowing)) {
            internalError(
                source = "view-interrupt",
                errorCode = "StaleViewBreadcrumbAtForeground",
                errorDescription = "An impression was still open with no ad on screen — a close " +
                    "callback went missing.",
            )
        }
    }

    private fun openViewInterruptBreadcrumb(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo) {
        // A true result means another view was already open, and it is reported as a
        // StaleViewBreadcrumbAtViewStart internal error.
        val anotherViewWasOpen = viewInterruptTracker.onViewStart(
            viewParams = adOpportunityParams.getAdsViewParams(adInfo).dictionary,
            runtimeId = runtimeId.toString(),
        )
        if (anotherViewWasOpen) {
            internalError(
                source = "view-interrupt",
                errorCode = "StaleViewBreadcrumbAtViewStart",
                errorDescription = "A new impression started while a previous one was still open — a close callback went missing.",
            )
        }
    }

    /**
     * Builds the keys from this run's runtime id, the platform's first-install id and the current
     * WebView version. It stores them on the crash report context and returns them to the caller.
     */
    override fun setCrashReportKeys(projectId: String, environment: String, playerId: String): SdkSessionKeys {
        val keys = SdkSessionKeys(
            runtimeId = runtimeId.toString(),
            userId = playerId,
            firstInstallId = platformWrapper.getFirstInstallId(),
            projectId = projectId,
            environment = environment,
            webViewVersion = WebViewInfo.version,
        )
        crashReportContext.setSessionKeys(keys)
        return keys
    }

    /**
     * Stores the provider itself, not its values; it is invoked at each mediation initialization
     * success.
     */
    override fun setAppHarbrParams(provider: () -> Map<String, String>) {
        appHarbrParams = provider
    }

    override fun customImpression(impression: CustomAdImpression) {
        val analyticsEvent = CustomImpression.Start(impression)
        // The start event is neither counted by telemetry nor breadcrumbed, and the mediation and
        // sdkVersion keys added from the adapter are stripped after enrichment.
        sendAnalyticsEvent(
            analyticsEvent.name,
            analyticsEvent.parameters,
            countForTelemetry = false,
            excludedKeys = MEDIATION_KEYS,
        )

        // A null revenue stops after the event. Otherwise the value goes to Singular with the
        // source as platform and no ad type, and to Firebase under the custom platform.
        val revenue = impression.revenue ?: return
        val revenueUsd = revenue.toDouble()
        trackSingularRevenue(
            adPlatform = impression.source,
            currency = impression.currency,
            revenue = revenueUsd,
            adType = null,
        )
        trackFirebaseImpression(
            adPlatform = CUSTOM_AD_PLATFORM,
            adSource = impression.source,
            adUnitName = impression.providerPlacementId.takeIf { it.isNotEmpty() } ?: impression.placement,
            adFormat = impression.adType.takeIf { it.isNotEmpty() },
            currency = impression.currency,
            revenue = revenueUsd,
        )
    }

    // Reports the revenue to Singular unless the config turns it off or Singular is not linked.
    private fun trackSingularRevenue(
        adPlatform: String?,
        currency: String?,
        revenue: Double,
        adType: String?,
    ) {
        // Only an explicit false in the config turns this off; with no config yet, revenue is sent
        // whenever Singular is linked.
        if (adsConfig?.trackSingularRevenue == false) return

        if (!linkedRevenueSdks().singular) return

        try {
            val adData = SingularAdData(adPlatform, currency, revenue)
                .let { if (adType != null) it.withAdType(adType) ?: it else it }
            Singular.adRevenue(adData)
        } catch (t: Throwable) {
            // A failure inside Singular must not reach the host app.
            telemetry.reportError(
                TelemetryErrorCode.SINGULAR_REVENUE_FAILED, "Singular ad revenue reporting failed", t,
            )
        }
    }

    private fun trackSingularRevenue(adInfo: WildAdInfo) {
        // Mediated revenue is always sent in USD, with the network name as platform and the
        // reported ad type's string value.
        trackSingularRevenue(adInfo.adNetworkName, "USD", adInfo.revenue, adInfo.reportedAdType.stringValue)
    }

    private fun trackFirebaseImpression(adInfo: WildAdInfo) {
        trackFirebaseImpression(
            adPlatform = adInfo.mediationId.toString(),
            adSource = adInfo.adNetworkName,
            adUnitName = adInfo.adUnitId,
            adFormat = firebaseAdFormat(adInfo.reportedAdType),
            currency = "USD",
            revenue = adInfo.revenue,
        )
    }

    /**
     * The when is exhaustive over AdType, so adding a type breaks compilation here until it is
     * mapped.
     */
    private fun firebaseAdFormat(adType: AdType): String = when (adType) {
        AdType.INTERSTITIAL -> "Interstitial"
        AdType.REWARDED -> "RewardedVideo"
        AdType.BANNER -> "Banner"
    }

    // Logs the revenue to Firebase as an `ad_impression` event unless the config turns it off
    // or Firebase Analytics is not linked.
    private fun trackFirebaseImpression(
        adPlatform: String,
        adSource: String?,
        adUnitName: String?,
        adFormat: String?,
        currency: String,
        revenue: Double,
    ) {
        // Only an explicit false in the config turns this off; with no config yet, the impression
        // is logged whenever Firebase Analytics is linked.
        if (adsConfig?.trackFirebaseAnalytics == false) return

        if (!linkedRevenueSdks().firebaseAnalytics) return

        try {
            // ad_source and ad_unit_name are put even when null, while a null ad_format is left
            // out entirely.
            val params = Bundle().apply {
                putString("ad_platform", adPlatform)
                putString("ad_source", adSource)
                putString("ad_unit_name", adUnitName)
                adFormat?.let { putString("ad_format", it) }
                putString("currency", currency)
                putDouble("value", revenue)
            }
            // This is the first use of the lazy firebaseAnalytics property, so a failure while
            // obtaining Firebase surfaces inside this try.
            firebaseAnalytics.logEvent("ad_impression", params)
        } catch (t: Throwable) {
            // A misconfigured Firebase must not reach the host app.
            telemetry.reportError(
                TelemetryErrorCode.FIREBASE_IMPRESSION_FAILED, "Firebase ad impression reporting failed", t,
            )
        }
    }

    /**
     * MEDIATION_KEYS is the set customImpression strips after enrichment; CUSTOM_AD_PLATFORM is
     * the Firebase platform for custom impressions.
     */
    private companion object {
        const val CUSTOM_AD_PLATFORM = "custom"
        // Added by enrichParams from the active mediation adapter.
        val MEDIATION_KEYS = setOf("mediation", "sdkVersion")
    }
}
