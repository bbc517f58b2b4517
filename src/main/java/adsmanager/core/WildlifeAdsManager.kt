/*
 * Coordinates the ads SDK for one host Activity. It builds or receives its subsystems (analytics,
 * placement rules, configuration, mediation, telemetry, offline bypass, idle interstitial) and
 * forwards the public API to them. Initialization runs in order: initialize resolves and applies a
 * config and, with forceReload, starts mediation; otherwise initializeMediation starts it later,
 * after waiting for a running initialize to end. A served config can refuse the SDK for the
 * session, and show and banner calls then fail with InitializationSkipped. Full-screen shows pass
 * a pending-show counter, an optional wait for fill and the placement rules, which also pause the
 * idle timer.
 */
package adsmanager.core

import adsmanager.core.talnetix.TalneTixWrapper
import adsmanager.core.talnetix.ITalneTixMonitor
import adsmanager.core.talnetix.NoOpTalneTixMonitor
import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.AnalyticsReporter
import adsmanager.core.analytics.BannerViewOpportunity
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.analytics.NoFillReason
import adsmanager.core.analytics.SdkInitFailureReason
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerAdSize
import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.BannerPositions
import adsmanager.core.api.CustomAdImpression
import adsmanager.core.api.HostedBannerFrame
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.IOfflineBypassListener
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.IWildlifeAdsManager
import adsmanager.core.api.LogLevel
import adsmanager.core.api.OfflineBypassStatus
import adsmanager.core.api.PlacementState
import adsmanager.core.api.PlatformWrapperBuilder
import adsmanager.core.api.WildAdsMetadata
import adsmanager.core.api.WildAdsSDKInfo
import adsmanager.core.configuration.AdsConfigController
import adsmanager.core.configuration.ConfigurationManager
import adsmanager.core.configuration.IConfigurationManager
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.MediationTestMode
import adsmanager.core.configuration.OfflineBypassConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.debug.AdBehaviorPanel
import adsmanager.core.debug.BannerMonitorPanel
import adsmanager.core.debug.DebugPreferences
import adsmanager.core.debug.DebugUiLauncher
import adsmanager.core.debug.LoadMonitorPanel
import adsmanager.core.internal.BidFloorCalculator
import adsmanager.core.internal.Clock
import adsmanager.core.internal.DelayedHandle
import adsmanager.core.internal.EcpmMultiplierCalculator
import adsmanager.core.internal.ElapsedRealtimeClock
import adsmanager.core.internal.HostedBannerSlots
import adsmanager.core.internal.IBidFloorCalculator
import adsmanager.core.internal.IEcpmMultiplierCalculator
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.IPlacementManager
import adsmanager.core.internal.IdleInputHook
import adsmanager.core.internal.IdleInterstitialController
import adsmanager.core.internal.MainThreadDelayedRunner
import adsmanager.core.internal.MemoryMonitor
import adsmanager.core.internal.PersistentViewInterruptTracker
import adsmanager.core.internal.PlacementManager
import adsmanager.core.internal.SharedPreferencesEcpmUserFloorStore
import adsmanager.core.internal.SharedPreferencesInterruptedViewStore
import adsmanager.core.internal.SharedPreferencesLastSessionEcpmStore
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.internal.utils.DateChecker
import adsmanager.core.mediation.CurrentActivityTracker
import adsmanager.core.mediation.IMediationController
import adsmanager.core.mediation.MediationAvailability
import adsmanager.core.mediation.MediationController
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.offline.AndroidBlockingPopup
import adsmanager.core.offline.AndroidConnectorReader
import adsmanager.core.offline.BlockingPopup
import adsmanager.core.offline.BroadcastConnectivitySignals
import adsmanager.core.offline.ConnectivitySignals
import adsmanager.core.offline.OfflineBypassMonitor
import adsmanager.core.telemetry.AdsTelemetryController
import adsmanager.core.telemetry.NoOpAdsTelemetryController
import adsmanager.core.telemetry.OtlpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import adsmanager.core.telemetry.TelemetryIdentity
import adsmanager.core.telemetry.TelemetrySpool
import adsmanager.core.utils.DeviceFormFactor
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.ServiceLoader
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Orchestrates the ads SDK: configuration, mediation start-up, full-screen and banner shows,
 * the idle interstitial and the offline bypass.
 */
class WildlifeAdsManager : IWildlifeAdsManager, DefaultLifecycleObserver {

    /**
     * Null until initialization resolves a config or updateConfig applies one; every stored value
     * has already passed through MediationTestMode.apply with this session's test-mode flag, so
     * readers see the effective config.
     */
    @Volatile
    var adsConfig: WildAdsConfig? = null
        private set

    /**
     * Set in runInitialize only after the playerId passes the UUID check. While null, full-screen
     * shows skip the delegate continuation and go straight to showNow, and display failures are
     * not forwarded to any delegate.
     */
    private var adsDelegate: IAdsDelegate? = null

    /** Assigned once in [commonInit]. */
    internal lateinit var configController: AdsConfigController
        private set

    /** Active placement id of the configured idle interstitial, null when idle is disabled. */
    @Volatile
    private var idlePlacementId: String? = null

    /** Why this SDK refused to initialize, null when it initialized normally. */
    @Volatile
    private var initSkipReason: SdkInitFailureReason? = null

    /** Wall-clock time the current initialization started. */
    @Volatile
    private var initializationStartTimestamp: Long = 0L

    /** Set by [beginInitialize]; [initializeMediation] is ignored until then. */
    @Volatile
    private var initializeCalled = false

    /** Whether mediation has been started. */
    @Volatile
    internal var initialized = false
        private set

    /** Whether mediation runs in test mode for this session. */
    @Volatile
    private var mediationTestMode = false

    /** Offline-bypass monitor, created in [commonInit]. */
    internal lateinit var offlineBypass: OfflineBypassMonitor

    /** Identity of the running session, used to stamp crash report keys. */
    private var sessionIdentity: TelemetryIdentity? = null

    /** Tracks the app's activities; reports backgrounding and re-attaches the idle-input hook. */
    private val currentActivityTracker: CurrentActivityTracker by lazy {
        // The first callback runs when the tracker reports the app going to background and records
        // it only once mediation has started. The second receives an activity and attaches the
        // idle-input hook under the same guard as attachIdleInputToCurrentActivity.
        CurrentActivityTracker(
            activity.application,
            {
                if (isInitialized) {
                    adsAnalytics.recordAppBackground()
                }
            },
            {
                if (idleInterstitial.isEnabled && !mediation.isShowingFullScreenAd()) {
                    idleInputHook.attach(it)
                }
            },
        )
    }

    /** Forwards user input and touch state to the idle interstitial controller. */
    private val idleInputHook: IdleInputHook = IdleInputHook(
        { idleInterstitial.onUserInput() },
        { touching -> idleInterstitial.setTouching(touching) },
    )

    /** Hosted banner slots of this session. */
    private val hostedBannerSlots: HostedBannerSlots = HostedBannerSlots()

    /** Telemetry controller; a no-op until replaced. */
    internal var telemetry: AdsTelemetryController = NoOpAdsTelemetryController

    /** Guards the session identity and the crash report keys stamped from it. */
    private val crashKeysLock = Any()

    /**
     * A no-op monitor unless the public constructor replaces it with the TalneTix wrapper or the
     * internal constructor injects one; it receives config changes, the identity and the
     * mediation-start signal.
     */
    private var talneTix: ITalneTixMonitor = NoOpTalneTixMonitor

    /** True while an initialization is running. */
    internal val isInitializing = MutableStateFlow(false)

    /**
     * Serializes startMediationNow, so an initialize with forceReload and a concurrent
     * initializeMediation cannot both start mediation.
     */
    private val mediationStartMutex = Mutex()

    /** Analytics stack name of the platform wrapper, logged when the SDK initializes. */
    private var analyticsStackName: String = "UNKNOWN"

    /**
     * Every assignment, including one from the host app, goes through applyMetadata, so analytics,
     * placement rules, config, mediation and the idle rules all read the same object.
     */
    override var metadata: IWildAdsMetadata = WildAdsMetadata()
        set(value) {
            field = value
            applyMetadata(value)
        }

    /** Metadata consulted by the placement rules of the idle interstitial. */
    @Volatile
    private var placementRuleMetadata: IWildAdsMetadata = metadata

    /** Default connector reader and blocking-popup surface built from the real Android environment. */
    private val connectorReader: AndroidConnectorReader by lazy {
        // Lazy, so no Android reader is built until the offline-bypass monitor first reads a
        // connector; each read failure is reported to analytics with the connector and its reason.
        AndroidConnectorReader(activity) { connector, failureReason ->
            adsAnalytics.offlineBypassReadFail(connector, failureReason)
        }
    }
    private val blockingPopup: AndroidBlockingPopup by lazy {
        // The popup resolves its host through getForegroundActivity each time, so it follows the
        // visible activity rather than the one given to the constructor; popup actions are
        // reported to analytics.
        AndroidBlockingPopup(activity.application, { getForegroundActivity() }) { action, detail ->
            adsAnalytics.offlineBypassPopup(action, detail)
        }
    }

    /** Default connectivity signals tied to the host activity. */
    private val connectivitySignals: BroadcastConnectivitySignals by lazy {
        // Lazy like the reader and popup; the ConnectivitySignals adapter in commonInit touches it
        // only when the monitor starts or stops listening.
        BroadcastConnectivitySignals(activity)
    }

    /**
     * Replaced by the internal constructor before idleInterstitial is first read; the lazy
     * controller captures whichever clock is set at that moment.
     */
    private var idleClock: Clock = ElapsedRealtimeClock

    /** Idle interstitial timer; shows [idlePlacementId] once the user has been idle long enough. */
    internal val idleInterstitial: IdleInterstitialController by lazy {
        // The controller gets the clock, a scheduler, a blocking predicate (a full-screen ad
        // showing, a pending show, or the idle placement still inside its interval), a readiness
        // check and the show action, which does nothing until mediation has started.
        IdleInterstitialController(
            idleClock,
            { delayMs, action ->
                val job = uiScope.launch {
                    delay(delayMs)
                    action()
                }
                // Cancelling the returned handle cancels the coroutine, so an action whose delay
                // has not yet elapsed never runs.
                DelayedHandle { job.cancel() }
            },
            { mediation.isShowingFullScreenAd() || hasPendingShow || isIdleInsideItsInterval() },
            { placementId -> mediation.isInterstitialAdReady(placementId) },
            { placementId ->
                if (isInitialized) {
                    showIdleInterstitial(placementId)
                }
            },
        )
    }

    /**
     * Number of full-screen shows requested but not yet released; above zero, hasPendingShow is
     * true and the idle interstitial's blocking predicate holds it back.
     */
    private val pendingShows = AtomicInteger(0)

    /** Looks up the optional debug UI launcher; null when no debug artifact is in the build. */
    internal var debugUiLauncherProvider: () -> DebugUiLauncher? = {
        ServiceLoader.load(DebugUiLauncher::class.java, DebugUiLauncher::class.java.classLoader).firstOrNull()
    }

    /**
     * The host app's Activity. Used as the foreground activity when the tracker has none and it
     * is still alive.
     */
    private val activity: Activity
    internal val memoryMonitor: IMemoryMonitor

    /** Scope for UI-bound work (show/dismiss, the idle timer, banner calls). */
    private val uiScope: CoroutineScope

    /** Scope for background work (initialization, config fetch). */
    private val asyncScope: CoroutineScope
    private val lifecycleOwner: LifecycleOwner
    internal val ecpmMultiplierCalculator: IEcpmMultiplierCalculator
    private val adsAnalytics: IAnalyticsReporter
    internal val bidFloorCalculator: IBidFloorCalculator
    internal val placementManager: IPlacementManager
    internal val mediation: IMediationController

    /**
     * Builds the real dependency graph: one platform wrapper feeds analytics, placements,
     * configuration, mediation and the TalneTix wrapper, and the OTLP telemetry replaces the no-op
     * default and is also handed to the analytics reporter.
     */
    constructor(activity: Activity) {
        val wrapper: IPlatformWrapper = PlatformWrapperBuilder.build(activity)
        analyticsStackName = PlatformWrapperBuilder.analyticsStackName(wrapper)
        this.activity = activity
        memoryMonitor = MemoryMonitor(activity)
        uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        asyncScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        lifecycleOwner = ProcessLifecycleOwner.get()
        ecpmMultiplierCalculator = EcpmMultiplierCalculator()
        val interruptedViewStore = SharedPreferencesInterruptedViewStore(activity)
        val interruptTracker = PersistentViewInterruptTracker(interruptedViewStore)
        val formFactor = DeviceFormFactor.label(activity)
        adsAnalytics = AnalyticsReporter(wrapper, memoryMonitor, interruptTracker, formFactor, ecpmMultiplierCalculator)
        val userFloorStore = SharedPreferencesEcpmUserFloorStore(activity)
        val lastSessionEcpmStore = SharedPreferencesLastSessionEcpmStore(activity)
        bidFloorCalculator = BidFloorCalculator(userFloorStore, lastSessionEcpmStore)
        placementManager = PlacementManager(activity, memoryMonitor, wrapper)
        val spool = TelemetrySpool(activity.filesDir)
        val otlpTelemetry = OtlpAdsTelemetry(adsAnalytics, spool, scope = asyncScope)
        telemetry = otlpTelemetry
        (adsAnalytics as AnalyticsReporter).telemetry = otlpTelemetry
        val talneTixWrapper = TalneTixWrapper(activity.applicationContext, wrapper, adsAnalytics)
        talneTix = talneTixWrapper
        val configurationManager: IConfigurationManager =
            SdkSubsystems.wrap(ConfigurationManager(activity, wrapper, telemetry, memoryMonitor))
        mediation = SdkSubsystems.wrap(
            MediationController(
                wrapper,
                adsAnalytics,
                activity,
                memoryMonitor,
                bidFloorCalculator,
                ecpmMultiplierCalculator = ecpmMultiplierCalculator,
                bannerGate = { placementId: String -> placementManager.canShowBanner(placementId) },
                telemetry = telemetry,
                uiScope = uiScope,
                asyncScope = asyncScope,
                lifecycleOwner = lifecycleOwner,
                currentActivityTracker = currentActivityTracker,
                talneTix = talneTixWrapper,
            ),
        )
        // Must stay last: commonInit creates configController and then calls applyMetadata, which
        // reaches mediation, placementManager and adsAnalytics, all assigned above.
        commonInit(configurationManager)
    }

    /**
     * Injection constructor: every subsystem is supplied, telemetry stays the no-op default, the
     * configuration manager is used unwrapped, and the build check for mediations can be replaced.
     */
    internal constructor(
        activity: Activity,
        memoryMonitor: IMemoryMonitor,
        placementManager: IPlacementManager,
        configurationManager: IConfigurationManager,
        adsAnalytics: IAnalyticsReporter,
        bidFloorCalculator: IBidFloorCalculator,
        ecpmMultiplierCalculator: IEcpmMultiplierCalculator = EcpmMultiplierCalculator(),
        uiScope: CoroutineScope,
        asyncScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        mediation: IMediationController,
        isMediationIncludedInBuild: (MediationId) -> Boolean = { MediationAvailability.isIncludedInBuild(it) },
        idleClock: Clock = ElapsedRealtimeClock,
        talneTix: ITalneTixMonitor = NoOpTalneTixMonitor,
    ) {
        this.activity = activity
        this.talneTix = talneTix
        this.memoryMonitor = memoryMonitor
        this.placementManager = placementManager
        this.adsAnalytics = adsAnalytics
        this.bidFloorCalculator = bidFloorCalculator
        this.ecpmMultiplierCalculator = ecpmMultiplierCalculator
        this.uiScope = uiScope
        this.asyncScope = asyncScope
        this.lifecycleOwner = lifecycleOwner
        this.mediation = mediation
        // Assigned before commonInit and before anything reads idleInterstitial, so the lazy
        // controller is created with this clock.
        this.idleClock = idleClock
        commonInit(configurationManager, isMediationIncludedInBuild)
    }

    private val isInitialized: Boolean
        get() = initialized

    /**
     * initSkipReason is only ever assigned a non-null value, so once refused this instance stays
     * blocked; beginInitialize, initializeMediation and the show paths consult it.
     */
    internal val initBlocked: Boolean
        get() = initSkipReason != null

    internal val hasPendingShow: Boolean
        get() = pendingShows.get() > 0

    private fun commonInit(
        configurationManager: IConfigurationManager,
        isMediationIncludedInBuild: (MediationId) -> Boolean = { MediationAvailability.isIncludedInBuild(it) },
    ) {
        // The monitor reads connectors and the paying-user flag through lambdas, so it sees the
        // current metadata; the two adapters forward to the lazy Android objects, deferring their
        // creation until first use. Status changes go to analytics with the config's internetOnly
        // and showBlockingPopup flags.
        offlineBypass = OfflineBypassMonitor(
            { connectorReader.read() },
            { metadata.payingUser },
            MainThreadDelayedRunner,
            object : ConnectivitySignals {
                override fun start(onSignal: (connector: String) -> Unit) {
                    connectivitySignals.start(onSignal)
                }

                override fun stop() {
                    connectivitySignals.stop()
                }
            },
            object : BlockingPopup {
                override fun hide() {
                    blockingPopup.hide()
                }

                override fun pause() {
                    blockingPopup.pause()
                }

                override fun show(config: OfflineBypassConfig) {
                    blockingPopup.show(config)
                }
            },
            { status, config ->
                adsAnalytics.offlineBypass(status, config.internetOnly, config.showBlockingPopup)
            },
        )
        // Created before applyMetadata below, because applyMetadata calls
        // configController.setMetadata on this lateinit property and would fail on an unassigned
        // one.
        configController = AdsConfigController(
            configurationManager = configurationManager,
            adsAnalytics = adsAnalytics,
            asyncScope = asyncScope,
            isMediationIncludedInBuild = isMediationIncludedInBuild,
        )
        // A recovered config gets this session's test mode before the comparison, so one equal to
        // the running config is not reapplied; a different one still passes the mediation and key
        // check in applyConfigInPlace.
        configController.setOnConfigRecovered { fresh ->
            val config = MediationTestMode.apply(fresh, mediationTestMode)
            if (config != adsConfig) {
                applyConfigInPlace(config)
            }
        }
        // Pushes the initial metadata to every component and installs the paying-user hook; it
        // needs configController, so it cannot move above the controller's creation.
        applyMetadata(metadata)
        DateChecker.initialize(activity)
        ConsentManager.initialize(activity)

        // LifecycleRegistry requires observers to be added on the main thread, so registration is
        // posted to uiScope's main dispatcher and happens after the constructor returns; from then
        // on the lifecycle owner drives onStart, onStop, onPause and onResume.
        uiScope.launch { lifecycleOwner.lifecycle.addObserver(this@WildlifeAdsManager) }
    }

    override fun getDisplayedBannerSize(): BannerAdSize? = mediation.displayedBannerSize

    /** Re-evaluates the banner and the idle placement when the paying-user flag changes. */
    /** Hands [value] to every component that reads the metadata. */
    private fun applyMetadata(value: IWildAdsMetadata) {
        // The sequence ends with wireMetadataHook, so the paying-user hook is installed on the
        // same object the components received.
        adsAnalytics.setMetadata(value)
        placementManager.setMetadata(value)
        placementRuleMetadata = value
        configController.setMetadata(value)
        mediation.setMetadata(value)
        wireMetadataHook(value)
    }

    private fun wireMetadataHook(target: IWildAdsMetadata) {
        // Only a WildAdsMetadata carries the onPayingUserChanged hook; any other IWildAdsMetadata
        // is handed to the components but triggers no re-evaluation when its paying-user flag
        // changes.
        val wildMetadata = target as? WildAdsMetadata ?: return
        // On a change the banner is re-evaluated (once mediation has started) and the idle
        // placement is re-selected from the current config, so a user who starts paying can lose
        // the idle interstitial.
        wildMetadata.onPayingUserChanged = {
            reevaluateBannerForPayingUser()
            adsConfig?.let { applyIdlePlacement(it) }
        }
    }

    /**
     * Picks the first idle interstitial placement, none when the user pays and that placement
     * is not enabled for paying users.
     */
    private fun applyIdlePlacement(config: WildAdsConfig) {
        // Only the first candidate is considered. Example: placements [idle_a, idle_b] for a
        // paying user with idle_a not enabledForPayingUser gives null, not idle_b.
        val candidate = config.idleInterstitialPlacements().firstOrNull()
        val selected = when {
            candidate == null -> null
            placementRuleMetadata.payingUser &&
                !config.getFullscreenSpecificConfig(candidate.placementId, AdType.INTERSTITIAL).enabledForPayingUser -> null
            else -> candidate
        }
        // Idle state is changed only on uiScope; after configure, the controller's isEnabled
        // decides whether the hook is attached to the current activity or detached from all of
        // them.
        uiScope.launch {
            idlePlacementId = selected?.placementId
            idleInterstitial.configure(selected)
            if (idleInterstitial.isEnabled) {
                attachIdleInputToCurrentActivity()
            } else {
                idleInputHook.detachAll()
            }
        }
    }

    /** Re-evaluates the banner only once mediation has been started. */
    fun reevaluateBannerForPayingUser() {
        // Before initialization the banner is left alone; mediation has already received the new
        // metadata through setMetadata.
        if (!isInitialized) return
        mediation.reevaluateBanner()
    }

    /**
     * Public config entry; it goes through the same mediation/key check and test-mode application
     * as a recovered config.
     */
    fun updateConfig(newConfig: WildAdsConfig) {
        applyConfigInPlace(newConfig)
    }

    /**
     * Shows the debug UI on the current visible Activity. No-op (with a log) when nothing is
     * visible or no debug UI launcher is present in the build.
     */
    override fun showDebugView() {
        // Both a launcher and a visible activity are needed; the log level tells a missing
        // activity (warning) apart from a build without the debug UI (info).
        val launcher = debugUiLauncherProvider()
        val target = getForegroundActivity()
        when {
            launcher != null && target != null -> launcher.show(target, this)
            launcher != null -> WildLogger.log(
                "[Debug] no activity on screen to open the debug console on",
                LogLevel.WARNING,
            )
            else -> WildLogger.log(
                "[Debug] debug UI not present in this build, add the debug artifact to debug builds",
                LogLevel.INFO,
            )
        }
    }

    /**
     * Runtime mediation and key are bound to their component, a config that changes either one is
     * rejected with an error log instead of re-wiring a fresh controller.
     */
    private fun applyConfigInPlace(newConfig: WildAdsConfig) {
        // With no running config any mediation is accepted; after that, a config that changes
        // mediation or key is dropped whole, other settings included. Example: MAX with sdkKey k1
        // to MAX with k2 reports field mediation_key, while MAX to LEVEL_PLAY reports mediation.
        val currentConfig = adsConfig
        if (currentConfig != null && !isMediationApplicable(currentConfig, newConfig)) {
            WildLogger.log(
                "[Config] ignoring a runtime mediation/key change; it is not supported " +
                    "from=${currentConfig.mediation} to=${newConfig.mediation}",
                LogLevel.ERROR,
            )
            adsAnalytics.configInvalid(
                currentConfig.mediation.toString(),
                if (currentConfig.mediation != newConfig.mediation) "mediation" else "mediation_key",
                newConfig.mediation.toString(),
                "runtime mediation/key change is not supported; kept the running mediation",
            )
            return
        }
        // Stored with test mode applied, so later comparisons in the recovery callback and in this
        // method use the effective config.
        val applied = MediationTestMode.apply(newConfig, mediationTestMode)
        adsConfig = applied
        applyConfigToComponents(applied)
    }

    private fun applyConfigToComponents(newConfig: WildAdsConfig) {
        // The lightweight pass already schedules idle placement selection; the launch below
        // schedules one more pass computed from the same config.
        applyConfigToLightweightComponents(newConfig)
        uiScope.launch { applyIdlePlacement(newConfig) }
    }

    /** Pushes the config to every component that only stores it. */
    private fun applyConfigToLightweightComponents(newConfig: WildAdsConfig) {
        // Set first so every log written by the following component updates uses the new level.
        WildLogger.logLevel = newConfig.logLevel
        // applyIdleConfig only logs invalid or duplicate idle placements and then reselects the
        // idle placement, whose state change runs on uiScope.
        applyIdleConfig(newConfig)
        // Telemetry and refresh settings apply even before mediation starts, since runInitialize
        // calls this right after resolving the config.
        telemetry.applyConfig(newConfig.telemetryConfig)
        configController.applyRefreshConfig(newConfig.configRefreshConfig)
        memoryMonitor.onConfigurationChanged(newConfig)
        placementManager.onConfigurationChanged(newConfig)
        adsAnalytics.onConfigurationChanged(newConfig)
        bidFloorCalculator.onConfigurationChanged(newConfig)
        ecpmMultiplierCalculator.onConfigurationChanged(newConfig)
        talneTix.onConfigurationChanged(newConfig)
        reportBlankPopupWords(newConfig)
        // Mediation and offline-bypass updates are posted to uiScope, so they run on the main
        // thread after this method returns, while the calls above run on the caller's thread.
        uiScope.launch { mediation.onConfigurationChanged(newConfig) }
        uiScope.launch { offlineBypass.onConfigurationChanged(newConfig) }
        uiScope.launch { applyIdlePlacement(newConfig) }
    }

    /**
     * Reports idle placements with an idle time outside one second to one day, and warns when
     * several idle placements are configured; the first one is used.
     */
    private fun applyIdleConfig(config: WildAdsConfig) {
        val candidates = config.idleInterstitialPlacements()
        // An idle placement is flagged when idleSeconds lies outside 1..86400; a missing value
        // counts as 1 and passes. Example: 0 and 90000 are logged, 60 and null are not.
        // triggerWhenIdle is compared with true, so null counts as not idle.
        val invalid = config.interstitialPlacementConfigs.filter { (_, placement) ->
            placement.triggerWhenIdle == true && (placement.idleSeconds ?: 1) !in 1..24 * 60 * 60
        }
        invalid.forEach { (id, c) ->
            WildLogger.log(
                "[Config] idle placement ignored placement=$id idle_seconds=${c.idleSeconds}",
                LogLevel.WARNING,
            )
        }
        // With several candidates the first in the returned order is used, matching
        // applyIdlePlacement.
        if (candidates.size > 1) {
            WildLogger.log(
                "[Config] several idle placements placements=${candidates.joinToString(",") { it.placementId }} " +
                    "using=${candidates.first().placementId}",
                LogLevel.WARNING,
            )
        }
        applyIdlePlacement(config)
    }

    private fun reportBlankPopupWords(config: WildAdsConfig) {
        // Each blank popup word is reported as an invalid field named offlineBypassConfig.<key>,
        // with its value and a note that the default word is shown instead.
        config.offlineBypassConfig.getBlankPopupWords().forEach { (key, value) ->
            adsAnalytics.configInvalid(
                config.mediation.toString(),
                "offlineBypassConfig.$key",
                value,
                "blank_popup_word_default_shown",
            )
        }
    }

    /** A config can be applied at runtime only when it keeps the running mediation and its key. */
    private fun isMediationApplicable(current: WildAdsConfig, next: WildAdsConfig): Boolean =
        current.mediation == next.mediation && mediationKey(current) == mediationKey(next)

    /**
     * Mediations other than the three listed yield null, so two configs on such a mediation always
     * compare as having equal keys.
     */
    private fun mediationKey(config: WildAdsConfig): String? = when (config.mediation) {
        MediationId.MAX -> config.maxConfig?.sdkKey
        MediationId.LEVEL_PLAY -> config.levelPlayConfig?.appKey
        MediationId.X3M -> config.x3mConfig?.appKey
        else -> null
    }

    /**
     * Points the idle-input hook at the current activity. No-op when idle is disabled or a
     * full-screen ad is showing.
     */
    private fun attachIdleInputToCurrentActivity() {
        // Prefers the tracker's current activity and falls back to the foreground lookup; nothing
        // is attached while a full-screen ad covers the screen, and the close and failure paths
        // call this again.
        if (idleInterstitial.isEnabled && !mediation.isShowingFullScreenAd()) {
            val currentActivity = currentActivityTracker.currentActivity ?: getForegroundActivity()
            if (currentActivity != null) {
                idleInputHook.attach(currentActivity)
            }
        }
    }

    /**
     * Starts the initialization once: returns true for exactly one winner, every later call (or a
     * still-running / already-done / refused initialization) returns false and must stop.
     */
    private fun beginInitialize(): Boolean {
        // Recorded before any check, so initializeMediation stops ignoring calls even when this
        // attempt loses the race or initialization was refused.
        initializeCalled = true
        if (!isInitialized && !initBlocked) {
            // compareAndSet lets only one concurrent caller flip isInitializing; runInitialize's
            // finally sets it back. After an attempt that left initialized false and nothing
            // refused, a new initialize can win again.
            return isInitializing.compareAndSet(false, true)
        }
        return false
    }

    /**
     * Refuses the SDK for this session when the served config disables it or total device
     * memory is below the config minimum. Returns true when initialization was blocked.
     */
    private fun blockInitializationIfRefused(
        config: WildAdsConfig,
        initializationStartTimestamp: Long,
    ): Boolean {
        // Disabled is checked before memory, so a disabled config on a low-memory device reports
        // DISABLED_BY_CONFIG; only the memory case carries a detail with the rounded and minimum
        // megabytes.
        val refusal: Pair<SdkInitFailureReason, String>? = when {
            !config.enabled -> SdkInitFailureReason.DISABLED_BY_CONFIG to ""
            memoryMonitor.isTotalMemoryBelowInitMinimum(config.memoryConfig) ->
                SdkInitFailureReason.TOTAL_MEMORY_BELOW_MINIMUM to
                    " total_rounded_memory_mb=${memoryMonitor.getDeviceRoundedMemoryMB()}" +
                    " minimum_total_memory_mb=${config.memoryConfig.minimumTotalMemoryToInitSdk}"
            else -> null
        }
        if (refusal == null) return false
        val (reason, detail) = refusal
        // Makes initBlocked true for the rest of this instance; config fetching stops, but
        // telemetry and analytics still take the config so the failure event is sent under it.
        initSkipReason = reason
        configController.stopFetching()
        telemetry.applyConfig(config.telemetryConfig)
        adsAnalytics.onConfigurationChanged(config)
        adsAnalytics.initializationFail(
            initializationStartTimestamp,
            0,
            AdError.FailedToInitializeSDK("initialization refused by the served config"),
            reason,
        )
        WildLogger.log(
            "[Init] SDK initialization refused for this session reason=${reason.value}$detail",
            LogLevel.WARNING,
        )
        // Hosted banners that mediation already holds are refused with the same
        // InitializationSkipped error later show calls receive.
        initSkippedError()?.let { mediation.refuseHostedBanners(it) }
        return true
    }

    override fun initialize(
        projectId: String,
        environment: String,
        playerId: String,
        activity: Activity,
        delegate: IAdsDelegate?,
        forceReload: Boolean,
        maxConfigFetchRequestTimeoutMillis: Long,
        config: WildAdsConfig?,
        isSdkKillSwitchTestMode: Boolean,
        completion: () -> Unit,
    ) {
        // A losing or refused call still runs completion, so callers are not left waiting; the
        // winner runs on asyncScope and completes after runInitialize returns from any of its
        // early exits.
        if (!beginInitialize()) {
            completion()
            return
        }
        asyncScope.launch {
            runInitialize(
                projectId, environment, playerId, activity, delegate,
                config, null, forceReload, maxConfigFetchRequestTimeoutMillis, isSdkKillSwitchTestMode,
            )
            completion()
        }
    }

    /**
     * Suspend variant: returns at once when another initialization holds the flag, and unlike the
     * callback form it accepts a fallbackConfig and defaults forceReload to true.
     */
    suspend fun initialize(
        projectId: String,
        environment: String,
        playerId: String,
        activity: Activity,
        delegate: IAdsDelegate?,
        config: WildAdsConfig? = null,
        fallbackConfig: WildAdsConfig? = null,
        forceReload: Boolean = true,
        maxConfigFetchRequestTimeoutMillis: Long = 0L,
        isSdkKillSwitchTestMode: Boolean = false,
    ) {
        if (!beginInitialize()) return
        runInitialize(
            projectId, environment, playerId, activity, delegate,
            config, fallbackConfig, forceReload, maxConfigFetchRequestTimeoutMillis, isSdkKillSwitchTestMode,
        )
    }

    /**
     * Runs only for the initialize winner, with isInitializing already true. Telemetry and crash
     * keys are set up before the playerId check so an invalid id can be reported; the config is
     * then resolved from the given, fetched or fallback config and either refused, applied and
     * optionally started, or reported as failed.
     */
    internal suspend fun runInitialize(
        projectId: String,
        environment: String,
        playerId: String,
        activity: Activity,
        delegate: IAdsDelegate?,
        config: WildAdsConfig?,
        fallbackConfig: WildAdsConfig?,
        forceReload: Boolean,
        maxConfigFetchRequestTimeoutMillis: Long,
        isSdkKillSwitchTestMode: Boolean,
    ) {
        // Test mode comes from the caller or, when a debug UI is present, from the debug preference.
        mediationTestMode = isSdkKillSwitchTestMode ||
            (debugUiLauncherProvider() != null && DebugPreferences.isForcedTestMode(activity))
        try {
            val identity = TelemetryIdentity(projectId, environment, "android", WildAdsSDKInfo.VERSION)
            telemetry.start(identity)
            // Identity and the first crash keys are stamped under the lock so updatePlayerId
            // cannot interleave between them.
            synchronized(crashKeysLock) {
                sessionIdentity = identity
                stampCrashReportKeys(playerId)
            }
            adsAnalytics.initializationStart(forceReload)
            val startTimestamp = System.currentTimeMillis()
            // Kept in a field because startMediationNow may run later from initializeMediation and
            // reports its success or failure against this start time.
            initializationStartTimestamp = startTimestamp
            try {
                // For example "abc" throws and ends initialization with INVALID_PLAYER_ID; no
                // delegate or config is stored, and since initialized stays false and nothing is
                // refused, a later initialize can try again.
                UUID.fromString(playerId)
            } catch (e: Exception) {
                adsAnalytics.initializationFail(
                    startTimestamp,
                    0,
                    AdError.FailedToInitializeSDK(e.message ?: "invalid playerId"),
                    SdkInitFailureReason.INVALID_PLAYER_ID,
                )
                telemetry.reportError(
                    TelemetryErrorCode.INVALID_PLAYER_ID_INIT,
                    "playerId must be a valid UUID",
                    e,
                )
                return
            }

            adsDelegate = delegate
            if (config != null) {
                // The given config's log level applies from here, before resolution, so resolution
                // logs already honour it.
                WildLogger.logLevel = config.logLevel
            }

            talneTix.setIdentity(projectId, environment)
            configController.initialize(projectId, environment, playerId)
            // The callback reports each failed fetch attempt with its attempt count, separately
            // from the final Failed result handled below.
            val resolution = configController.resolveInitialConfig(
                playerId,
                config,
                fallbackConfig,
                maxConfigFetchRequestTimeoutMillis,
            ) { error: Throwable, attempts: Int ->
                adsAnalytics.initializationFail(
                    startTimestamp,
                    attempts,
                    AdError.FailedToInitializeSDK(error.message ?: "empty error message"),
                    SdkInitFailureReason.CONFIG_FETCH_ATTEMPT_FAILED,
                )
            }
            synchronized(crashKeysLock) {
                // Restamped with the player id the controller holds after resolution, which may
                // differ from the raw argument.
                stampCrashReportKeys(configController.getPlayerId())
            }
            when (resolution) {
                is AdsConfigController.InitResolution.Resolved -> {
                    val initConfig = MediationTestMode.apply(resolution.config, mediationTestMode)
                    // Refusal is judged on the test-mode config; when refused, adsConfig stays
                    // unset and the method returns before applying anything else.
                    if (blockInitializationIfRefused(initConfig, startTimestamp)) return
                    adsConfig = initConfig
                    applyConfigToLightweightComponents(initConfig)
                    // Without forceReload the config is applied but mediation waits for
                    // initializeMediation.
                    if (forceReload) {
                        startMediationNow()
                    } else {
                        WildLogger.log("[Init] config ready, mediation deferred", LogLevel.INFO)
                    }
                }
                is AdsConfigController.InitResolution.Failed -> {
                    // A Failed resolution leaves both adsConfig and initSkipReason null, so once
                    // the flag below is released another initialize can retry.
                    adsAnalytics.initializationFail(
                        startTimestamp,
                        resolution.attempts,
                        AdError.FailedToInitializeSDK(resolution.errorMessage),
                        resolution.reason,
                    )
                    WildLogger.log(
                        "[Init] SDK initialization failed reason=${resolution.reason.value} " +
                            "detail=${resolution.errorMessage}",
                        LogLevel.ERROR,
                    )
                }
            }
        } finally {
            // Released in every outcome: a stuck `true` would block all later init attempts.
            isInitializing.value = false
        }
    }

    override fun logCustomImpression(impression: CustomAdImpression) {
        adsAnalytics.customImpression(impression)
    }

    /** Starts mediation with the resolved config once; serialized by [mediationStartMutex]. */
    private suspend fun startMediationNow() {
        mediationStartMutex.withLock {
            // The checks sit inside the lock: a second caller that waited sees initialized true
            // and returns without starting mediation again; with no config there is nothing to
            // start.
            val config = adsConfig ?: return
            if (initialized) return

            talneTix.onMediationStarting()
            try {
                // Registered before mediation.initialize, so a full-screen ad cached during
                // start-up already re-attaches the idle hook and tells the idle timer an ad is
                // ready.
                mediation.setOnFullScreenAdCached {
                    uiScope.launch { attachIdleInputToCurrentActivity() }
                    uiScope.launch { idleInterstitial.onAdReady() }
                }
                mediation.initialize(config, adsDelegate)
            } catch (e: Exception) {
                adsAnalytics.initializationFail(
                    initializationStartTimestamp,
                    0,
                    AdError.FailedToInitializeSDK(e.message ?: "mediation init failed"),
                    SdkInitFailureReason.MEDIATION_INIT_FAILED,
                )
                WildLogger.log(
                    "[Init] SDK initialization failed reason=mediation detail=${e.message}",
                    LogLevel.ERROR,
                )
                // initialized stays false after a mediation failure, so a later
                // initializeMediation can call startMediationNow again.
                return
            }
            // Set only after mediation.initialize returns normally; isInitialized gates background
            // analytics, lifecycle handling, fill checks and the idle show action.
            initialized = true
            WildLogger.logUnconditional("[Init] SDK initialized analytics_stack=$analyticsStackName")
            adsAnalytics.initializationSuccess(initializationStartTimestamp)

            // Optional debug presentations; a throw here must not undo a healthy SDK init.
            runCatching {
                LoadMonitorPanel.showIfEnabled(this)
                BannerMonitorPanel.showIfEnabled(this)
                AdBehaviorPanel.showIfEnabled(this)
                debugUiLauncherProvider()?.onSdkInitialized(this)
            }
        }
    }

    internal suspend fun initializeMediationSuspend(completion: () -> Unit = {}) {
        // Calls made before any initialize are answered at once with a warning.
        if (!initializeCalled) {
            WildLogger.log("[Init] initializeMediation called before initialize; ignoring", LogLevel.WARNING)
            completion()
            return
        }
        // Waits for a running initialization to finish.
        isInitializing.first { !it }
        // Evaluated after the running initialize released the flag, so these branches see its
        // outcome: refused, no config (failed resolution or invalid player id), or ready to start.
        if (initBlocked) {
            WildLogger.log(
                "[Init] initializeMediation ignored; initialization is refused for this session",
                LogLevel.DEBUG,
            )
        } else if (adsConfig == null) {
            WildLogger.log(
                "[Init] initializeMediation with no config; initialize did not resolve one",
                LogLevel.WARNING,
            )
        } else {
            startMediationNow()
        }
        // completion runs on every branch, including after a mediation start failure inside
        // startMediationNow.
        completion()
    }

    override fun initializeMediation(completion: () -> Unit) {
        // Returns immediately; the wait and the start happen on asyncScope.
        asyncScope.launch { initializeMediationSuspend(completion) }
    }

    @Suppress("LongParameterList")
    private fun showFullScreenAd(
        placementId: String,
        adType: AdType,
        customOpportunityId: UUID?,
        rewardGrantedCallback: ((AdOpportunityData) -> Unit)?,
        adClosedCallback: ((AdOpportunityData) -> Unit)?,
        showStartedCallback: ((AdOpportunityData, AdError?) -> Unit)?,
        showCompletedCallback: ((AdOpportunityData, AdError?) -> Unit)?,
        customParams: Map<String, String> = emptyMap(),
        waitMs: Long = 0L,
    ) {
        // Without a fill the show is held for up to `waitMs` before it is attempted.
        val hasOpportunity = customOpportunityId != null
        // A supplied id is treated as an opportunity already logged, so viewOpportunity is sent
        // below only for generated ids.
        val opportunityId = customOpportunityId ?: UUID.randomUUID()
        val adOpportunityParams = opportunityParamsFor(opportunityId, adType, placementId, customParams)
        // Clamped to 0..60000 ms. Example: waitMs 90000 becomes 60000 with a warning, while a
        // negative value becomes 0 without one and skips the wait.
        adOpportunityParams.showMaxWaitMs = waitMs.coerceIn(0L, 60_000L)
        if (waitMs > 60_000L) {
            WildLogger.log(
                "[Show] max_wait_ms clamped requested=$waitMs max=60000",
                LogLevel.WARNING,
            )
        }
        val maxWaitMs = adOpportunityParams.showMaxWaitMs

        if (!hasOpportunity) {
            adsAnalytics.viewOpportunity(adOpportunityParams)
        }

        // Counted before any async step, so the idle timer is blocked from this moment; both
        // onShowResult and showNow call releasePending, and the AtomicBoolean makes each show
        // decrement only once.
        pendingShows.incrementAndGet()
        val pendingReleased = AtomicBoolean(false)
        // Releases this show's pending slot exactly once.
        val releasePending: () -> Unit = {
            if (pendingReleased.compareAndSet(false, true) && pendingShows.decrementAndGet() == 0) {
                // Only the release that brings the count to zero re-attaches the idle-input hook,
                // so overlapping shows trigger one re-attach.
                uiScope.launch { attachIdleInputToCurrentActivity() }
            }
        }
        val adDisplayed = AtomicBoolean(false)
        val offlineBypassActive = AtomicBoolean(false)

        // Single sink for the outcome, whether from mediation, a refusal or the placement rules. A
        // null error marks the ad as displayed; an error after a successful start clears that flag
        // and re-attaches the idle hook.
        val onShowResult: (AdError?, AdOpportunityParams) -> Unit = { error, params ->
            releasePending()
            if (error == null) {
                adDisplayed.set(true)
            }
            if (error != null && adDisplayed.compareAndSet(true, false)) {
                uiScope.launch { attachIdleInputToCurrentActivity() }
            }
            if (error is AdError.AdWithheld) {
                // A withheld ad is not counted as a failure: the placement is treated as closed so
                // its post-close interval starts, and no viewOpportunityFail is sent.
                placementManager.adClosed(params.placementId, params.placementAdType)
            } else if (error != null) {
                adsAnalytics.viewOpportunityFail(error, params)
            }
            if (error != null) {
                // The bypass is ended only if showNow started it; getAndSet lets this path and the
                // close callback end it at most once between them.
                if (offlineBypassActive.getAndSet(false)) {
                    offlineBypass.onFullScreenAdEnded()
                }
                adsDelegate?.adDisplayFailed(error, params.adOpportunityData)
            }
            showStartedCallback?.invoke(params.adOpportunityData, error)
            if (error != null) {
                // On success the completion callback is left to the close callback in showNow,
                // which passes a null error; on failure it fires here right after the started
                // callback.
                showCompletedCallback?.invoke(params.adOpportunityData, error)
            }
        }

        // Used when another full-screen ad already covers the screen, both before and after an
        // optional wait.
        val refuse: () -> Unit = {
            WildLogger.log(
                "[Show] refused placement=$placementId ad_type=$adType reason=already_showing_ad",
                LogLevel.WARNING,
            )
            onShowResult(AdError.AlreadyShowingAd(), adOpportunityParams)
        }

        // Re-checks the screen because it runs later on uiScope; the offline bypass starts before
        // the mediation show and is ended by the close callback or by an error in onShowResult.
        val showNow: () -> Unit = {
            if (mediation.isShowingFullScreenAd()) {
                refuse()
            } else {
                offlineBypassActive.set(true)
                offlineBypass.onFullScreenAdStarted()
                mediation.showFullScreenAd(adOpportunityParams, rewardGrantedCallback, { opportunityData ->
                    if (offlineBypassActive.getAndSet(false)) {
                        offlineBypass.onFullScreenAdEnded()
                    }
                    // On close: the bypass is ended, the display flag cleared and the idle hook
                    // re-attached, then the caller's closed callback runs before the null-error
                    // completion.
                    adDisplayed.set(false)
                    uiScope.launch { attachIdleInputToCurrentActivity() }
                    adClosedCallback?.invoke(opportunityData)
                    showCompletedCallback?.invoke(opportunityData, null)
                }, onShowResult)
                // Releases the pending slot once the mediation show call returns; if onShowResult
                // already released it, this does nothing.
                releasePending()
            }
        }

        val attemptShow: () -> Unit = {
            if (mediation.isShowingFullScreenAd()) {
                refuse()
            } else {
                // A refused SDK takes precedence over the placement rules; any error ends the show
                // through onShowResult.
                val error = initSkippedError() ?: placementManager.canShowPlacement(placementId, adType)
                val delegate = adsDelegate
                when {
                    error != null -> {
                        // ConfigNotReady additionally records a view attempt and a view failure,
                        // on top of the viewOpportunityFail sent by onShowResult.
                        if (error is AdError.ConfigNotReady) {
                            adsAnalytics.viewAttempt(adOpportunityParams.getAdsViewParams())
                            adsAnalytics.viewFail(error, adOpportunityParams)
                        }
                        onShowResult(error, adOpportunityParams)
                    }
                    // With no delegate the show goes straight to showNow on uiScope; with one,
                    // displayAttemptContinuation gets the delegate, showNow and releasePending,
                    // and its result falls back to these params when it passes none.
                    delegate == null -> uiScope.launch { showNow() }
                    else -> uiScope.launch {
                        displayAttemptContinuation(
                            delegate, adType, placementId, { e, p -> onShowResult(e, p ?: adOpportunityParams) },
                            adOpportunityParams, showNow, releasePending,
                        )
                    }
                }
            }
        }

        // Waits only when a wait was requested, the SDK is not refused and the placement has no ad
        // yet; placementPollingContinuation then gets maxWaitMs and attemptShow. Example: waitMs
        // 5000 on a ready interstitial skips the wait and calls attemptShow now, on the caller's
        // thread.
        if (maxWaitMs > 0L && !initBlocked && !isPlacementReady(placementId, adType)) {
            // Launched on [uiScope] so this returns at once; the show is attempted after the wait.
            uiScope.launch {
                placementPollingContinuation(maxWaitMs, this@WildlifeAdsManager, placementId, adType, {
                    WildLogger.log("[Show] wait for a fill cancelled placement=$placementId", LogLevel.DEBUG)
                }, attemptShow)
            }
            return
        }
        attemptShow()
    }

    /**
     * Only interstitial and rewarded have a readiness check; any other type reports not ready.
     */
    internal fun isPlacementReady(placementId: String, adType: AdType): Boolean = when (adType) {
        AdType.INTERSTITIAL -> mediation.isInterstitialAdReady(placementId)
        AdType.REWARDED -> mediation.isRewardedAdReady(placementId)
        else -> false
    }

    /** Whether the idle placement is still inside its interval since the last show. */
    private fun isIdleInsideItsInterval(): Boolean {
        // With no idle placement nothing blocks; only a BreaksIntervalRule result counts, while
        // other refusals are left to the show path and refusesTheIdle.
        val placementId = idlePlacementId ?: return false
        return placementManager.canShowPlacement(placementId, AdType.INTERSTITIAL) is AdError.BreaksIntervalRule
    }

    /** Shows the idle interstitial; a refusal by a placement rule pauses the idle timer. */
    private fun showIdleInterstitial(placementId: String) {
        // The closed callback tells the controller the idle ad ended and re-attaches input on
        // uiScope; the started callback logs any error.
        showInterstitialAd(placementId, null, {
            uiScope.launch {
                idleInterstitial.onAdClosed()
                attachIdleInputToCurrentActivity()
            }
        }, { _, error ->
            if (error != null) {
                WildLogger.log(
                    "[Show] failed to show the automatic idle ad placement=$placementId reason=${error.code}",
                    LogLevel.WARNING,
                )
            }
            // Only rule-type errors from refusesTheIdle pause the idle timer; fill errors and
            // AlreadyShowingAd leave it running.
            if (error != null && error.refusesTheIdle()) {
                idleInterstitial.onRefused()
            }
        })
    }

    /** Errors that mean the idle placement cannot be shown now, independent of ad fill. */
    private fun AdError.refusesTheIdle(): Boolean =
        this is AdError.EvaluateDisplayFailed ||
            this is AdError.DisabledPlacement ||
            this is AdError.BreaksPayingUserRule ||
            this is AdError.BreaksFirstSessionRule ||
            this is AdError.DailyLimitReached ||
            this is AdError.NotEnoughTimeInBackground ||
            this is AdError.MemoryLimitReached

    /** Counts the impression and starts the placement's post-close interval. */
    internal fun adClosed(data: AdOpportunityData, placementId: String) {
        // The impression is counted before the close is recorded; both show wrappers below call
        // this after the caller's own closed callback.
        placementManager.incrementImpressionCount(placementId)
        placementManager.adClosed(placementId, data.placementAdType)
    }

    override fun showInterstitialAd(
        placementId: String,
        customOpportunityId: UUID?,
        adClosedCallback: ((AdOpportunityData) -> Unit)?,
        showStartedCallback: ((AdOpportunityData, AdError?) -> Unit)?,
        customParams: Map<String, String>,
        waitMs: Long,
        showCompletedCallback: ((AdOpportunityData, AdError?) -> Unit)?,
    ) {
        // Interstitials pass no reward callback; the caller's closed callback runs first, then the
        // impression and interval bookkeeping.
        showFullScreenAd(
            placementId, AdType.INTERSTITIAL, customOpportunityId, null,
            { adInfo ->
                adClosedCallback?.invoke(adInfo)
                adClosed(adInfo, placementId)
            },
            showStartedCallback, showCompletedCallback, customParams, waitMs,
        )
    }

    override fun showRewardedAd(
        placementId: String,
        customOpportunityId: UUID?,
        rewardGrantedCallback: ((AdOpportunityData) -> Unit)?,
        adClosedCallback: ((AdOpportunityData) -> Unit)?,
        showStartedCallback: ((AdOpportunityData, AdError?) -> Unit)?,
        customParams: Map<String, String>,
        waitMs: Long,
        showCompletedCallback: ((AdOpportunityData, AdError?) -> Unit)?,
    ) {
        // Same wrapping as the interstitial path, with the reward callback passed through to
        // mediation.
        showFullScreenAd(
            placementId, AdType.REWARDED, customOpportunityId, rewardGrantedCallback,
            { adInfo ->
                adClosedCallback?.invoke(adInfo)
                adClosed(adInfo, placementId)
            },
            showStartedCallback, showCompletedCallback, customParams, waitMs,
        )
    }

    override fun destroyBanner() = mediation.destroyBanner()
    override fun hideBanner() = mediation.hideBanner()
    /**
     * A single auto position is widened with BannerPositions.all before taking the multi-position
     * path.
     */
    override fun showBanner(position: BannerAutoPosition, showFailedCallback: ((AdError) -> Unit)?) =
        showBanner(BannerPositions.all(position), showFailedCallback)

    override fun showBanner(positions: BannerPositions, showFailedCallback: ((AdError) -> Unit)?) {
        // The elvis chain stops at the first error: a refused SDK, then the global-banner rules,
        // then mediation's own refusal; mediation.showBanner runs only when the first two pass,
        // and a null result means it accepted the banner.
        val reason = initSkippedError()
            ?: placementManager.canShowBanner(GLOBAL_BANNER_PLACEMENT_ID)
            ?: mediation.showBanner(positions)
        if (reason != null) {
            WildLogger.log("[Banner] banner not shown reason=${reason.message}", LogLevel.DEBUG)
            adsAnalytics.bannerViewOpportunityFail(BannerViewOpportunity(GLOBAL_BANNER_PLACEMENT_ID), reason)
            showFailedCallback?.invoke(reason)
        }
    }

    override fun showBanner(
        placementId: String,
        container: ViewGroup,
        showFailedCallback: ((AdError) -> Unit)?,
    ) {
        val reason = initSkippedError() ?: placementManager.canShowBanner(placementId)
        // Any other refusal is logged, reported with this placement id and returned to the caller
        // without reaching mediation.
        if (reason != null && reason !is AdError.ConfigNotReady) {
            WildLogger.log(
                "[Banner] hosted banner not shown placement=$placementId reason=${reason.message}",
                LogLevel.DEBUG,
            )
            adsAnalytics.bannerViewOpportunityFail(BannerViewOpportunity(placementId), reason)
            showFailedCallback?.invoke(reason)
            return
        }
        // A not-yet-ready config passes through so the mediation can hold the banner until it is.
        mediation.showHostedBanner(placementId, container) { error -> error?.let { showFailedCallback?.invoke(it) } }
            ?.let { showFailedCallback?.invoke(it) }
    }

    override fun showBanner(
        placementId: String,
        frame: HostedBannerFrame,
        showFailedCallback: ((AdError) -> Unit)?,
    ) {
        // Main.immediate runs the body without re-dispatch when already on the main thread, so
        // slot placement and the banner call happen in one pass.
        uiScope.launch(Dispatchers.Main.immediate) {
            // A slot is placed in the foreground activity; with no activity, or when place returns
            // null, the show fails with OpportunityFailed.
            val container = getForegroundActivity()?.let { hostedBannerSlots.place(it, placementId, frame) }
            if (container == null) {
                val failed = AdError.OpportunityFailed("no activity on screen to host the banner in")
                WildLogger.log("[Banner] hosted banner not shown placement=$placementId reason=${failed.message}", LogLevel.WARNING)
                adsAnalytics.bannerViewOpportunityFail(BannerViewOpportunity(placementId), failed)
                showFailedCallback?.invoke(failed)
                return@launch
            }
            // Every failure reported for this hosted banner, immediate or later, also removes the
            // slot this method placed.
            showBanner(placementId, container) { error ->
                uiScope.launch(Dispatchers.Main.immediate) { hostedBannerSlots.remove(placementId) }
                showFailedCallback?.invoke(error)
            }
        }
    }

    override fun destroyBanner(placementId: String) {
        // Destroys the mediation banner before removing its slot, both on the main thread.
        uiScope.launch(Dispatchers.Main.immediate) {
            mediation.destroyHostedBanner(placementId)
            hostedBannerSlots.remove(placementId)
        }
    }

    override fun hideBanner(placementId: String) {
        uiScope.launch(Dispatchers.Main.immediate) { mediation.hideHostedBanner(placementId) }
    }

    override fun getDisplayedBannerSize(placementId: String): BannerAdSize? = mediation.getDisplayedHostedBannerSize(placementId)
    override fun startCachingVideoAds() = mediation.startCachingVideoAds()

    override fun trackAppEvent(eventName: String, params: Map<String, String>) {
        mediation.trackAppEvent(eventName, params)
    }

    override fun checkInterstitialAdFill(placementId: String?): Boolean {
        // A null placement id is checked as the empty string; both the not-initialized and the
        // no-cached-ad outcomes are reported as no-fill.
        val id = placementId ?: ""
        if (!isInitialized) {
            reportNoFill(id, AdType.INTERSTITIAL, NoFillReason.NOT_INITIALIZED)
            return false
        }
        val ready = mediation.isInterstitialAdReady(id)
        if (!ready) {
            reportNoFill(id, AdType.INTERSTITIAL, NoFillReason.NO_CACHED_AD)
        }
        return ready
    }

    override fun checkRewardedAdFill(placementId: String?): Boolean {
        // Mirrors checkInterstitialAdFill for rewarded placements, with the same empty-string id
        // and no-fill reports.
        val id = placementId ?: ""
        if (!isInitialized) {
            reportNoFill(id, AdType.REWARDED, NoFillReason.NOT_INITIALIZED)
            return false
        }
        val ready = mediation.isRewardedAdReady(id)
        if (!ready) {
            reportNoFill(id, AdType.REWARDED, NoFillReason.NO_CACHED_AD)
        }
        return ready
    }

    private fun reportNoFill(placementId: String, adType: AdType, reason: NoFillReason) {
        // Tagged with the running mediation's id, so each no-fill report names the mediation that
        // had none.
        adsAnalytics.noFill(mediation.mediationId, adType, placementId, reason)
    }

    override fun hasHighValueAdCached(minRevenue: Double?): Boolean {
        if (!isInitialized) return false
        val config = adsConfig ?: return false
        // Without an explicit threshold the config's effective minimum revenue is used; before
        // mediation starts or with no config the answer is false.
        return mediation.hasCachedAdWorth(minRevenue ?: config.highValueAdConfig.effectiveMinRevenueUsd)
    }

    override fun isShowingFullScreenAd(): Boolean {
        if (!isInitialized) return false
        return mediation.isShowingFullScreenAd()
    }

    override fun getInterstitialAdUnitIds(): List<String> = mediation.interstitialAdUnitIds

    override fun getRewardedAdUnitIds(): List<String> = mediation.rewardedAdUnitIds

    override fun getPrioritizedInterstitialAds(): List<WildAdInfo> = mediation.prioritizedInterstitialAds

    override fun getPrioritizedRewardedAds(): List<WildAdInfo> = mediation.prioritizedRewardedAds

    override fun isInterstitialAdUnitLoaded(adUnitId: String): Boolean = mediation.isInterstitialAdUnitLoaded(adUnitId)

    override fun isRewardedAdUnitLoaded(adUnitId: String): Boolean = mediation.isRewardedAdUnitLoaded(adUnitId)

    internal fun getPlacementState(placementId: String, adType: AdType): PlacementState? =
        placementManager.getPlacementState(placementId, adType)

    override fun evaluateShowRewardedButtonOpportunity(
        placementId: String?,
    ): Boolean {
        if (!isInitialized) return false
        // True only after initialization and when the placement rules return no error for this
        // rewarded placement.
        return placementManager.canShowPlacement(placementId ?: "", AdType.REWARDED) == null
    }

    override fun getMaxViews(
        placementId: String?,
        adType: AdType,
    ): Int = getPlacementState(placementId ?: "", adType)?.maxImpressionsPerDay ?: 0

    /**
     * Example: a daily maximum of 5 with 3 shown today gives 2; a placement with no state gives 0.
     */
    override fun getRemainingViews(
        placementId: String?,
        adType: AdType,
    ): Int = getPlacementState(placementId ?: "", adType)?.let { it.maxImpressionsPerDay - it.dailyImpressionCount } ?: 0

    override fun isMaxImpressionsPerDayEnabled(
        placementId: String?,
        adType: AdType,
    ): Boolean = getPlacementState(placementId ?: "", adType)?.maxImpressionsPerDayEnabled ?: false

    /**
     * The placement id is not consulted; the countdown comes from the placement manager as a
     * whole.
     */
    override fun getSecondsToResetImpressionCount(
        placementId: String?,
    ): Int = placementManager.secondsToResetDailyImpressionCount()

    /**
     * Logs the opportunity now and returns its id as a string; logOpportunityFailed parses such a
     * string back into the same UUID.
     */
    override fun createAdOpportunity(adType: AdType, placementId: String?, customParams: Map<String, String>?): String {
        val opportunityId = UUID.randomUUID()
        adsAnalytics.viewOpportunity(opportunityParamsFor(opportunityId, adType, placementId, customParams))
        return opportunityId.toString()
    }

    override fun logOpportunityFailed(opportunityId: String?, adType: AdType, placementId: String?, errorReason: String?) {
        // A null or non-UUID id drops the report with a warning; the reason becomes
        // OpportunityFailed, with "unknown" when it is null or blank.
        val opportunityUuid = opportunityId?.let { runCatching { UUID.fromString(it) }.getOrNull() }
        if (opportunityUuid == null) {
            WildLogger.log("[Show] logOpportunityFailed dropped; no opportunity id", LogLevel.WARNING)
            return
        }
        adsAnalytics.viewOpportunityFail(adErrorFor(errorReason), opportunityParamsFor(opportunityUuid, adType, placementId, null))
    }

    override fun reportRewardedButtonAnalytics(placementId: String?) {
        val opportunityId = UUID.randomUUID()
        val id = placementId ?: ""
        // Every call logs an opportunity, then either a failure (refusal or ConfigNotReady before
        // initialization, or a placement rule) or a view start.
        adsAnalytics.rewardedButtonViewOpportunity(id, opportunityId)
        if (!isInitialized) {
            adsAnalytics.rewardedButtonViewFail(id, opportunityId, initSkippedError() ?: AdError.ConfigNotReady())
            return
        }
        val reason = placementManager.canShowPlacement(id, AdType.REWARDED)
        if (reason != null) {
            adsAnalytics.rewardedButtonViewFail(id, opportunityId, reason)
            return
        }
        adsAnalytics.rewardedButtonViewStart(id, opportunityId)
    }

    override fun clearCustomEventParams() {
        adsAnalytics.clearCustomEventParams()
    }

    override fun clearExcludedEventParams() {
        adsAnalytics.clearExcludedEventParams()
    }

    override fun setCustomEventParams(params: Map<String, String>) {
        adsAnalytics.setCustomEventParams(params)
    }

    override fun removeCustomEventParams(keys: Set<String>) {
        adsAnalytics.removeCustomEventParams(keys)
    }

    override fun setExcludedEventParams(keys: Set<String>) {
        adsAnalytics.setExcludedEventParams(keys)
    }

    override fun setConfigParams(params: Map<String, String>) {
        // A refresh runs only when the params actually changed and mediation has started; before
        // that they are only stored in the controller.
        val changed = configController.setConfigParams(params)
        if (isInitialized && changed) {
            configController.refreshForParamsChange()
        }
    }

    override fun removeConfigParams(keys: Set<String>) {
        val changed = configController.removeConfigParams(keys)
        if (isInitialized && changed) {
            configController.refreshForParamsChange()
        }
    }

    override fun setCreativeIds(ids: List<String>) {
        ecpmMultiplierCalculator.setCreativeIds(ids)
    }

    override fun setUserConsent(hasConsent: Boolean) {
        // Analytics always receives the consent value and whether it changed; mediation is told
        // only on a change.
        val changed = ConsentManager.setUserConsent(hasConsent)
        adsAnalytics.userConsentUpdate(hasConsent, changed)
        if (changed) {
            mediation.onConsentChanged()
        }
    }

    override fun updatePlayerId(playerUserId: String?) {
        val id = playerUserId ?: ""
        // Invalid ids, including null as the empty string, are reported to telemetry and leave the
        // stored id unchanged.
        try {
            UUID.fromString(id)
        } catch (e: Exception) {
            telemetry.reportError(TelemetryErrorCode.INVALID_PLAYER_ID_UPDATE, "playerId must be a valid UUID", e)
            return
        }
        // The id update and crash-key stamp share the lock, so they cannot interleave with
        // runInitialize's stamping.
        synchronized(crashKeysLock) {
            configController.updatePlayerId(id)
            stampCrashReportKeys(configController.getPlayerId())
        }
        if (!isInitialized) return
        // Only a started SDK refreshes its config for the new player.
        configController.refreshForPlayerChange()
    }

    override fun setOfflineBypassListener(listener: IOfflineBypassListener?) {
        offlineBypass.setListener(listener)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pause and resume move the idle timer out of and back into the foreground state.
        idleInterstitial.setInForeground(false)
    }

    override fun onResume(owner: LifecycleOwner) {
        idleInterstitial.setInForeground(true)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Telemetry foregrounding and the refresh check run even before mediation starts;
        // everything after the guard waits for initialization.
        telemetry.onForeground()
        configController.maybeRefreshOnForeground()
        if (!isInitialized) return
        adsAnalytics.recordAppForeground(mediation.isShowingFullScreenAd())
        placementManager.onStart(owner)
        // Runs after placementManager.onStart; config recovery and the offline-bypass foreground
        // check follow it.
        tryShowInterstitialFromBackground()
        configController.maybeRecover()
        offlineBypass.onForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        telemetry.onBackground()
        if (!isInitialized) return
        placementManager.onStop(owner)
    }

    /** Shows the first interstitial placement configured to trigger when the app returns from background. */
    internal fun tryShowInterstitialFromBackground() {
        val config = adsConfig ?: return
        // Picks the first entry, in the map's iteration order, whose triggerWhenBackFromBackground
        // is true; other such placements are not tried.
        val entry = config.interstitialPlacementConfigs.entries
            .firstOrNull { it.value.triggerWhenBackFromBackground == true } ?: return
        // Skipped while a full-screen ad shows; otherwise it uses the normal interstitial path, so
        // the rules and the pending count apply.
        if (!mediation.isShowingFullScreenAd()) {
            showInterstitialAd(entry.key, null, null, { _, error ->
                if (error != null) {
                    WildLogger.log("[Show] failed to show the automatic background ad", LogLevel.WARNING)
                }
            })
        }
    }

    private fun stampCrashReportKeys(playerId: String) {
        // Does nothing before runInitialize sets the identity; callers hold crashKeysLock, and the
        // keys returned by analytics are forwarded to telemetry.
        val identity = sessionIdentity ?: return
        telemetry.setSessionKeys(
            adsAnalytics.setCrashReportKeys(identity.gameId, identity.sdkEnvironment, playerId),
        )
    }

    /**
     * Non-null only after a refusal; this is the error every show and banner path returns for a
     * refused session.
     */
    private fun initSkippedError(): AdError? = initSkipReason?.let { AdError.InitializationSkipped(it.value) }

    /** Current foreground activity for the debug UI. */
    fun currentDebugActivity(): Activity? = getForegroundActivity()

    /**
     * Currently visible Activity: the tracker's, then the host Activity when still alive, then null.
     */
    private fun getForegroundActivity(): Activity? {
        currentActivityTracker.foregroundActivity?.let { return it }
        // The host activity is returned only while it is neither finishing nor destroyed.
        return activity.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    private fun adErrorFor(errorReason: String?): AdError = AdError.OpportunityFailed(errorReason.orEmpty().ifBlank { "unknown" })

    private fun opportunityParamsFor(opportunityId: UUID, adType: AdType, placementId: String?, customParams: Map<String, String>?): AdOpportunityParams {
        // A null placement id becomes empty; custom params are set only when given.
        val p = AdOpportunityParams(placementId.orEmpty(), adType, opportunityId, mediation.mediationId)
        if (customParams != null) p.setCustomParams(customParams)
        return p
    }

    override fun getOfflineBypassStatus(): OfflineBypassStatus = offlineBypass.currentStatus()

    private companion object {
        // Placement id under which the auto-positioned banner's rules are checked and its failures
        // reported.
        const val GLOBAL_BANNER_PLACEMENT_ID = "global-banner"
    }
}
