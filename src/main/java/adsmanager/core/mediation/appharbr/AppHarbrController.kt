package adsmanager.core.mediation.appharbr

import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.AppHarbrConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.Clock
import adsmanager.core.internal.ElapsedRealtimeClock
import adsmanager.core.internal.MainThreadDelayedRunner
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import adsmanager.core.utils.WildLogger
import android.content.Context
import android.os.Looper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Orchestrates the AppHarbr lifecycle for one ad session: starts appharbr
 * initialization under the effective init timeout from config, and owns the
 * session's appharbr state.
 */
internal class AppHarbrController(
    private val context: Context,
    private val bridgeProvider: () -> IAppHarbrBridge? = { AppHarbrSupport.createBridge() },
    private val clock: Clock = ElapsedRealtimeClock,
    private val telemetry: AdsTelemetry = NoOpAdsTelemetry,
    private val onMain: (() -> Unit) -> Unit = ::runOnMain,
    private val isMainThread: () -> Boolean = ::isMainThread,
    private val processInit: () -> AppHarbrProcessInit = { AppHarbrProcessInit.shared },
) {
    @Volatile
    private var state: AppHarbrSessionState? = null

    @Volatile
    private var config: AppHarbrConfig? = null

    @Volatile
    private var bridge: IAppHarbrBridge? = null

    @Volatile
    private var pending: Deferred<AppHarbrProcessInit.Outcome>? = null

    @Volatile
    private var adTypes: Set<AdType>? = null

    @Volatile
    private var initDurationMs: Long? = null

    @Volatile
    private var initError: String? = null

    // Read and written only under outcomeLock, so it needs no volatile.
    private var frozen = false
    private val outcomeLock = Any()

    @Volatile
    private var configChangeNoted = false

    // INIT_PENDING counts as watching, so guards are handed out before init finishes. After a
    // freeze, state stays INIT_PENDING, so watching continues.
    private val isWatching: Boolean
        get() = state == AppHarbrSessionState.INITIALIZED || state == AppHarbrSessionState.INIT_PENDING

    /**
     * Begins appharbr init for this session; a no-op unless appharbr is enabled,
     * mediation is MAX, an apiKey is set and the bridge module is present.
     */
    fun start(config: AppHarbrConfig, mediation: MediationId) {
        // The config is kept even on early returns, so analytics and config-change checks still
        // see it.
        this.config = config
        if (!config.enabled) {
            state = AppHarbrSessionState.DISABLED
            return
        }
        if (mediation != MediationId.MAX) {
            WildLogger.log(
                "[Mediation] appharbr does not support mediation=$mediation",
                LogLevel.INFO,
            )
            state = AppHarbrSessionState.MEDIATION_UNSUPPORTED
            return
        }
        if (config.apiKey.isBlank()) {
            WildLogger.log(
                "[Config] appHarbrConfig enabled but apiKey is empty, appharbr stays off",
                LogLevel.WARNING,
            )
            state = AppHarbrSessionState.KEY_MISSING
            return
        }
        if (config.debug) {
            WildLogger.log(
                "[Config] appHarbrConfig.debug is on; never serve it in production",
                LogLevel.WARNING,
            )
        }
        // The bridge is resolved only after every config check passes.
        val resolved = bridgeProvider()
        if (resolved == null) {
            state = AppHarbrSessionState.MODULE_MISSING
            return
        }
        // adTypes and bridge are written before state becomes INIT_PENDING. A reader that sees a
        // watching state therefore also sees both values.
        adTypes = resolveAdTypes(config.adTypes)
        bridge = resolved
        state = AppHarbrSessionState.INIT_PENDING

        val settings =
            AppHarbrInitSettings(
                config.apiKey,
                config.debug,
                config.debugBlockDomains,
                config.muteAds,
            )
        val deferred =
            processInit().start(clock) { complete ->
                startInit(config, resolved, settings, complete)
            }
        pending = deferred
        // If the deferred is already complete, this callback runs at once on the calling thread.
        // That is why state must be INIT_PENDING beforehand, so the outcome is not overwritten
        // back to pending.
        deferred.invokeOnCompletion { onOutcome(deferred) }
    }

    private fun startInit(
        config: AppHarbrConfig,
        bridge: IAppHarbrBridge,
        settings: AppHarbrInitSettings,
        complete: (AppHarbrInitResult) -> Unit,
    ) {
        WildLogger.log(
            "[Init] appharbr initialization started timeout_ms=${config.effectiveInitTimeoutMs} debug=${config.debug}",
            LogLevel.INFO,
        )
        try {
            bridge.initialize(context, settings, complete)
        } catch (e: Throwable) {
            // The init seam reporting failure by throwing counts as failure.
            telemetry.reportError(
                TelemetryErrorCode.APPHARBR_INIT_FAILED,
                e.message ?: "AppHarbr initialization failed",
                e,
            )
            complete(AppHarbrInitResult.Failure(EXCEPTION_REASON))
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun onOutcome(deferred: Deferred<AppHarbrProcessInit.Outcome>) {
        // This runs only from invokeOnCompletion, after the deferred is complete, so getCompleted
        // reads the outcome without waiting.
        val (result, durationMs) = deferred.getCompleted()
        // The freeze check and the state write form one section: awaitReady
        // writes the freeze under this same lock, so a freeze never lands
        // between the check and the write.
        val lateSuffix = synchronized(outcomeLock) {
            // Once frozen, a late outcome is only logged with the suffix. State, initDurationMs
            // and initError keep their values.
            if (frozen) {
                LATE_SUFFIX
            } else {
                initDurationMs = durationMs
                when (result) {
                    AppHarbrInitResult.Success -> state = AppHarbrSessionState.INITIALIZED
                    is AppHarbrInitResult.Failure -> {
                        state = AppHarbrSessionState.INIT_FAILED
                        initError = result.reason
                    }
                }
                ""
            }
        }
        when (result) {
            AppHarbrInitResult.Success ->
                WildLogger.log(
                    "[Init] appharbr initialized$lateSuffix duration_ms=$durationMs",
                    LogLevel.INFO,
                )
            is AppHarbrInitResult.Failure ->
                WildLogger.log(
                    "[Init] appharbr initialization failed$lateSuffix reason=${result.reason}",
                    LogLevel.WARNING,
                )
        }
    }

    /**
     * Bounded wait for appharbr init. Waits up to the effective init timeout
     * for the init outcome; if init is still pending afterwards, freezes state
     * so the late callback no longer changes it. Returns immediately when no
     * init is pending.
     */
    suspend fun awaitReady() {
        val pending = pending ?: return
        // A missing config or a zero timeout skips the wait. A still-pending init is then frozen
        // at once.
        val timeoutMs = config?.effectiveInitTimeoutMs ?: 0L
        if (timeoutMs > 0) {
            withTimeoutOrNull(timeoutMs) { pending.await() }
        }
        // The outcome arrived in time; onOutcome records it, so nothing is frozen.
        if (pending.isCompleted) return
        synchronized(outcomeLock) {
            // This return leaves awaitReady. An outcome already applied, or a session that never
            // went pending, has nothing to freeze.
            if (state != AppHarbrSessionState.INIT_PENDING) return
            frozen = true
        }
        // With no timeout there was no wait, so no timeout is logged.
        if (timeoutMs > 0) {
            WildLogger.log(
                "[Init] appharbr initialization timed out, starting mediation timeout_ms=$timeoutMs",
                LogLevel.WARNING,
            )
        }
    }

    /**
     * Guard over the live bridge for the watched ad types, or null when not
     * watching.
     */
    fun guard(): ICreativeGuard? {
        val currentBridge = bridge ?: return null
        val types = adTypes ?: return null
        val cfg = config ?: return null
        return if (isWatching) {
            AppHarbrCreativeGuard(
                currentBridge,
                onMain,
                isMainThread,
                types,
                cfg.effectiveDeadlineMs,
            )
        } else {
            null
        }
    }

    /**
     * Whether appharbr judges [adType] this session; false whenever appharbr
     * is not watching, or watches only other types.
     */
    fun isWatching(adType: AdType): Boolean = isWatching && adTypes?.contains(adType) == true

    /**
     * Opens the appharbr integration dashboard on the main thread. Launching
     * never throws into the integrator: a failed launch is logged and
     * swallowed. Returns whether a launch was attempted.
     */
    fun launchIntegrationDashboard(): Boolean {
        val currentBridge = bridge ?: return false
        // True means a launch was scheduled. A failure later on the main thread is only logged and
        // does not change this result.
        onMain { launchDashboard(currentBridge) }
        return true
    }

    private fun launchDashboard(bridge: IAppHarbrBridge) {
        runCatching { bridge.launchIntegrationDashboard() }.onFailure {
            WildLogger.log(
                "[Debug] appharbr dashboard could not be launched",
                LogLevel.WARNING,
                it
            )
        }
    }

    /**
     * Notes a mid-session config change: appharbr config fixes at session
     * start and does not hot-apply. Logs once per session.
     */
    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // An unchanged config returns before the flag is set, so only a real change uses the
        // single log.
        if (newConfig.appHarbrConfig == config) return
        if (configChangeNoted) return
        configChangeNoted = true
        if (WildLogger.isLoggable(LogLevel.DEBUG)) {
            WildLogger.log(
                "[Config] appHarbrConfig changed mid-session; it applies from the next launch",
                LogLevel.DEBUG,
            )
        }
    }

    /**
     * Per-session appharbr params for host analytics, built from data the
     * controller already holds.
     */
    fun getSessionAnalyticsParams(): Map<String, String> {
        val cfg = config ?: return emptyMap()
        val sessionState = state ?: return emptyMap()
        // A disabled session reports only its state; every other state also reports debug and
        // whatever values are set.
        if (sessionState == AppHarbrSessionState.DISABLED) {
            return mapOf("appharbr_state" to sessionState.value)
        }
        return buildMap {
            put("appharbr_state", sessionState.value)
            put("appharbr_debug", cfg.debug.toString())
            adTypes?.let { put("appharbr_ad_types", adTypesParam(it)) }
            initDurationMs?.let { put("appharbr_init_ms", it.toString()) }
            initError?.let { put("appharbr_init_error", it) }
            bridge?.let { resolvedBridge ->
                runCatching { resolvedBridge.getSdkVersion() }.getOrNull()?.let {
                    put(
                        "appharbr_sdk_version",
                        it
                    )
                }
            }
        }
    }

    companion object {
        /** Failure reason used when initialization throws instead of returning. */
        const val EXCEPTION_REASON = "EXCEPTION"
        private const val LATE_SUFFIX = " after mediation started"
        private const val NO_AD_TYPES = "NONE"

        // Watched ad type names in AdType declaration order, or NONE when empty.
        private fun adTypesParam(adTypes: Set<AdType>): String {
            // Output order follows AdType, not the set. An empty set gives "NONE".
            val names = AdType.entries.filter(adTypes::contains).joinToString(",") { it.name }
            return names.ifEmpty { NO_AD_TYPES }
        }

        // Unmapped values are logged and dropped as one joined line.
        internal fun resolveAdTypes(served: List<String>): Set<AdType> {
            val mapped =
                served.map { Pair(it, AdType.entries.firstOrNull { type -> type.name.equals(it.trim(), ignoreCase = true) }) }
            // Unmatched values are reported as served, without trimming.
            val unmapped = mapped.filter { (_, type) -> type == null }.map { (raw, _) -> raw }
            if (unmapped.isNotEmpty()) {
                WildLogger.log(
                    "[Config] appHarbrConfig.adTypes values ignored values=${
                        unmapped.joinToString(
                            ","
                        )
                    }",
                    LogLevel.WARNING,
                )
            }
            // Duplicate entries collapse into one type.
            val adTypes = mapped.mapNotNull { (_, type) -> type }.toSet()
            // An empty list, or one where no value matched, yields an empty set. The session still
            // goes pending, but isWatching(adType) is false for every type.
            if (adTypes.isEmpty()) {
                WildLogger.log(
                    "[Config] appHarbrConfig.adTypes is empty, appharbr monitors no ad",
                    LogLevel.WARNING,
                )
            }
            return adTypes
        }
    }
}

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

fun runOnMain(block: () -> Unit) {
    // On the main thread the block runs inline and synchronously; otherwise it is posted and runs
    // later.
    if (isMainThread()) {
        block()
        return
    }
    MainThreadDelayedRunner.post(block)
}
