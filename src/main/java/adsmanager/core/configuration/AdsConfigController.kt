package adsmanager.core.configuration

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.analytics.SdkInitFailureReason
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.LogLevel
import adsmanager.core.internal.Clock
import adsmanager.core.internal.ElapsedRealtimeClock
import adsmanager.core.internal.ReliableExecutor
import adsmanager.core.mediation.MediationAvailability
import adsmanager.core.utils.WildLogger

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The fetch, refresh and source-state slice
 */
class AdsConfigController(
    private val configurationManager: IConfigurationManager,
    /** Lifecycle analytics for config changes. */
    private val adsAnalytics: IAnalyticsReporter,
    /** The single managed scope every owned background loop runs in. */
    private val asyncScope: CoroutineScope,
    private val maxConfigFetchRetries: Int = 3,
    /** Clock for the config age and the freshness floor. */
    private val clock: Clock = ElapsedRealtimeClock,
    /**
     * whether this build has the served mediations linked in.
     */
    private val isMediationIncludedInBuild: (MediationId) -> Boolean =
        { MediationAvailability.isIncludedInBuild(it) },
) {
    // Empty until [resolveInitialConfig] or [updatePlayerId] sets it.
    @Volatile private var playerId: String = ""

    @Volatile var currentSource: ConfigSource = ConfigSource.REMOTE
        private set
    // Stamped from the injected [clock], and stays null until the first real fetch succeeds.
    @Volatile private var lastFetchedAtMs: Long? = null
    @Volatile private var fetchingStopped = false
    private var onConfigRecovered: ((WildAdsConfig) -> Unit)? = null

    // Host-set config params, guarded by [configParamsLock].
    @Volatile private var configParams: Map<String, String> = emptyMap()
    private val configParamsLock = Any()

    @Volatile private var refreshConfig: ConfigRefreshConfig? = null

    /** Reentrancy guards so a recovery or a refresh never overlaps an in-flight fetch.
     A refresh drops and moves on rather than queueing - the next call will catch up. */
    private val isRecovering = AtomicBoolean(false)
    private val recoveryLoopStarted = AtomicBoolean(false)
    private val isRefreshing = AtomicBoolean(false)
    // Only set when a foreground refresh actually launches, whether that refresh succeeds or
    // fails.
    @Volatile private var lastForegroundAttemptAtMs: Long? = null

    /** Initialize the underlying configuration manager. */
    suspend fun initialize(
        apiKey: String,
        gameId: String,
        playerId: String,
    ) {
        configurationManager.initialize(apiKey, gameId, playerId)
    }

    /**
     * Resolve the initial config with a disk-cache or default fallback, publish it,
     * then (if degraded) start the recovery loop.
     */
    suspend fun resolveInitialConfig(
        playerId: String,
        seededConfig: WildAdsConfig?,
        persistedConfig: WildAdsConfig? = null,
        configTimeoutMs: Long = 0L,
        onRetry: (Throwable, Int) -> Unit,
    ): InitResolution {
        this.playerId = playerId
        var source = ConfigSource.REMOTE
        // Counts the failed attempts across the resolve and retry phases.
        var attempt = 0
        // Latency uses the wall clock, not the injected [clock].
        val startMs = System.currentTimeMillis()

        val configToPublish: WildAdsConfig

        // A seeded config skips the disk cache.
        val cachedConfig = if (seededConfig != null) null else usableCachedConfig()

        // The remote fetch only gets a deadline when there is something to fall back on. A disk-cached
        // config supplies its own timeout; otherwise [configTimeoutMs] applies.
        val remoteDeadlineMs = if (cachedConfig != null) {
            // A cached config with no timeout of its own gets a 10 000 ms deadline.
            cachedConfig.initConfig.configTimeoutMs ?: 10_000L
        } else {
            configTimeoutMs
        }
        // The disk cache takes precedence over [persistedConfig] as the fallback.
        val fallbackConfig: WildAdsConfig? = cachedConfig ?: persistedConfig
        if (remoteDeadlineMs > 0L && fallbackConfig == null) {
            WildLogger.log(
                "[Config] init deadline ignored, nothing to fall back on timeout_ms=$remoteDeadlineMs",
                LogLevel.WARNING,
            )
        }

        /**
         * Resolve from the remote fetch, retrying while a cached fallback covers the
         * window. A cached config answers any failure immediately.
         */
        suspend fun resolveFromRemote(cached: WildAdsConfig?): RemoteOutcome {
            try {
                val config = ReliableExecutor.execute(
                    name = "Config",
                    maxAttempts = maxConfigFetchRetries,
                    maxBackoffMillis = 20_000L,
                    block = {
                        configurationManager.fetchConfig(WildAdsConfig::class.java)
                    },
                    shouldRetry = { error, _ ->
                        onRetry(error, attempt)
                        attempt++
                        error is ConfigError
                    },
                )
                return RemoteOutcome.Remote(config)
            } catch (e: Exception) {
                // A cached config answers every failure, terminal ones included, so NotFound and
                // DecodingError never fail init while a cache exists.
                if (cached != null) return RemoteOutcome.Cached(
                    config = cached,
                    errorMessage = e.message,
                    errorCode = configErrorCode(e),
                )
                // Every attempt reached the server and the config cannot be recovered by retrying.
                val terminal = terminalFailure(e, attempts = maxConfigFetchRetries)
                if (terminal != null) return RemoteOutcome.Terminal(terminal)
                // With no cache and a non-terminal failure, this waits 30 s between attempts with
                // no cap. Only a success, a terminal error or the outer withTimeoutOrNull deadline
                // ends it.
                return when (val resolution = retryRemoteUntilResolved(attempt, onRetry)) {
                    is InitResolution.Resolved -> RemoteOutcome.Remote(resolution.config)
                    is InitResolution.Failed -> RemoteOutcome.Terminal(resolution)
                }
            }
        }

        val outcome = when {
            // A seeded config is used without any fetch.
            seededConfig != null -> RemoteOutcome.Remote(seededConfig)
            // Without a fallback the fetch runs with no deadline, even when a timeout was passed
            // in, as the warning above notes.
            remoteDeadlineMs <= 0L || fallbackConfig == null ->
                resolveFromRemote(cachedConfig)
            else -> withTimeoutOrNull(remoteDeadlineMs) {
                resolveFromRemote(cachedConfig)
            } ?: RemoteOutcome.TimedOut
        }

        val errorMessage: String?
        val errorCode: String?
        when (outcome) {
            is RemoteOutcome.Remote -> {
                // A seeded value was never fetched, freshness starts at the first real fetch.
                if (seededConfig == null) lastFetchedAtMs = clock.nowMs()
                configToPublish = outcome.config
                errorMessage = null
                errorCode = null
            }
            is RemoteOutcome.Cached -> {
                source = ConfigSource.DISK_CACHE
                configToPublish = outcome.config
                errorMessage = outcome.errorMessage
                errorCode = outcome.errorCode
            }
            is RemoteOutcome.Terminal -> return outcome.failure
            RemoteOutcome.TimedOut -> {
                errorMessage = "config fetch exceeded ${remoteDeadlineMs}ms"
                // A timeout with only [persistedConfig] to fall back on is reported as DEFAULT,
                // not DISK_CACHE.
                source = if (cachedConfig != null) {
                    ConfigSource.DISK_CACHE
                } else {
                    ConfigSource.DEFAULT
                }
                // Non-null here, because TimedOut only comes from the withTimeoutOrNull branch,
                // which needs a fallback.
                configToPublish = fallbackConfig!!
                errorCode = null
            }
        }

        val latencyMs = System.currentTimeMillis() - startMs
        if (source == ConfigSource.DISK_CACHE) {
            WildLogger.log("[Config] using the disk-cache fallback", LogLevel.INFO)
        }

        // Must be set before the isDegraded check below, which reads [currentSource].
        currentSource = source
        adsAnalytics.configFetch(
            mediation = configToPublish.mediation.toString(),
            playerId = playerId,
            configSource = source.value,
            trigger = ConfigFetchTrigger.INIT.value,
            fetchDuration = latencyMs,
            success = source == ConfigSource.REMOTE,
            errorCode = errorCode,
            errorDescription = errorMessage,
        )

        // Degraded publishes immediately and repairs the config after the fact.
        if (isDegraded) startRecoveryLoop()
        return InitResolution.Resolved(configToPublish)
    }

    /** The outcome of the init resolution pipeline. */
    sealed class InitResolution {
        /** A configuration was resolved and the caller may proceed. */
        data class Resolved(val config: WildAdsConfig) : InitResolution()
        /** A terminal init failure every caller must surface identically. */
        data class Failed(
            val reason: SdkInitFailureReason,
            val errorMessage: String,
            val attempts: Int,
        ) : InitResolution()
    }

    /** One resolution of the remote fetch. */
    private sealed class RemoteOutcome {
        /** Fresh config from a resolved fetch. */
        data class Remote(val config: WildAdsConfig) : RemoteOutcome()
        /** The remote path failed and a direct cache read resolved. */
        data class Cached(
            val config: WildAdsConfig,
            val errorMessage: String?,
            val errorCode: String?,
        ) : RemoteOutcome()
        /** A non-retryable failure, surfaced immediately. */
        data class Terminal(val failure: InitResolution.Failed) : RemoteOutcome()
        /** The init deadline fired before the remote fetch resolved. */
        object TimedOut : RemoteOutcome()
    }

    private suspend fun retryRemoteUntilResolved(
        startAttempt: Int,
        onRetry: (Throwable, Int) -> Unit,
    ): InitResolution {
        var attempt = startAttempt
        while (true) {
            // The wait comes before each fetch, so the first retry starts 30 s after the executor
            // gave up.
            delay(30_000L)
            try {
                return InitResolution.Resolved(
                    configurationManager.fetchConfig(WildAdsConfig::class.java),
                )
            } catch (e: Exception) {
                val failedAttempt = attempt++
                onRetry(e, failedAttempt)

                // Counts every attempt so far. Starting from attempt 3, the first failure here
                // reports 3 and attempts = 4.
                val terminal = terminalFailure(e, attempts = failedAttempt + 1)
                if (terminal != null) return terminal
                WildLogger.log(
                    "[Config] init fetch retry failed; still retrying reason=${e.message}",
                    LogLevel.WARNING,
                )
            }
        }
    }

    /**
     * Unwrap the `ReliableExecutor` lifecycle wrapper and return the underlying
     * cause
     */
    private fun rootCauseOf(error: Throwable): Throwable = when (error) {
        is ReliableExecutor.ExecutionError.AllAttemptsFailed -> error.lastError ?: error
        else -> error
    }

    /**
     * A terminal [InitResolution.Failed] when [error] cannot be recovered by
     * retrying
     */
    private fun terminalFailure(
        error: Throwable,
        attempts: Int,
    ): InitResolution.Failed? {
        // The type check uses the unwrapped cause. The message still comes from [error] as passed
        // in.
        return when (rootCauseOf(error)) {
            // The config does not exist, so no retry can find it.
            is ConfigError.NotFound -> InitResolution.Failed(
                reason = SdkInitFailureReason.CONFIG_NOT_FOUND,
                errorMessage = error.message ?: "config not found",
                attempts = attempts,
            )
            // No retry can change what the bytes decode to.
            is ConfigError.DecodingError -> InitResolution.Failed(
                reason = SdkInitFailureReason.CONFIG_DECODE_ERROR,
                errorMessage = error.message ?: "config decode error",
                attempts = attempts,
            )
            else -> null
        }
    }

    /**
     * The disk-cached config, if its mediation is linked into this build.
     */
    private suspend fun usableCachedConfig(): WildAdsConfig? {
        val cached = configurationManager.getCachedConfig(WildAdsConfig::class.java) ?: return null
        if (isMediationIncludedInBuild(cached.mediation)) return cached

        WildLogger.log(
            "[Config] ignoring the disk cache, its mediation is not in this build mediation=${cached.mediation}",
            LogLevel.WARNING,
        )
        adsAnalytics.configInvalid(
            mediation = "",
            field = "mediation",
            value = cached.mediation.toString(),
            reason = "cached_mediation_not_in_build",
        )
        return null
    }

    /** True while running from cache and not yet recovered. */
    val isDegraded: Boolean get() = currentSource != ConfigSource.REMOTE

    /** Age of the active config in ms ; null if never fetched. */
    val configAgeMs: Long? get() = lastFetchedAtMs?.let { clock.nowMs() - it }

    /**
     * Store the served refresh config; a negative minimum interval is clamped to
     * the default one.
     */
    fun applyRefreshConfig(served: ConfigRefreshConfig) {
        var value = served
        // Zero is accepted and means no freshness floor at all.
        if (value.minIntervalMs < 0L) {
            WildLogger.log(
                "[Config] invalid config; clamping to a safe value field=configRefreshConfig.minIntervalMs " +
                    "value=${value.minIntervalMs} reason=must_be_non_negative",
                LogLevel.ERROR,
            )
            adsAnalytics.configInvalid(
                mediation = "",
                field = "configRefreshConfig.minIntervalMs",
                value = value.minIntervalMs.toString(),
                reason = "must_be_non_negative",
            )
            // Only the minimum interval is replaced. The other served fields are kept.
            value = value.copy(minIntervalMs = ConfigRefreshConfig().minIntervalMs)
        }
        refreshConfig = value
    }

    /**
     * Re-fetch config on a foreground when the served freshness floor allows.
     */
    fun maybeRefreshOnForeground() {
        // An absent entry is never the entitlement to poll,  therefore,
        // missing freshness fails closed.
        val refreshConfig = refreshConfig ?: return
        if (!refreshConfig.refreshOnForeground) return
        // A degraded session is already repairing through the recovery loop
        if (isDegraded) return
        // A session that has never fetched, such as a seeded or cache-only one, never refreshes on
        // foreground.
        val lastFetchedAtMs = lastFetchedAtMs ?: return
        val nowMs = clock.nowMs()
        // The freshness floor, measured from the last successful fetch.
        val age = nowMs - lastFetchedAtMs
        // Example: minIntervalMs = 300 000 and a last fetch 120 000 ms ago gives age 120 000, so
        // the refresh is skipped.
        if (age < refreshConfig.minIntervalMs) {
            WildLogger.log(
                "[Config] foreground refresh skipped; config is fresh config_age_ms=$age " +
                    "min_interval_ms=${refreshConfig.minIntervalMs}",
                LogLevel.DEBUG,
            )
            return
        }
        // A partially failing endpoint would otherwise allow a foreground poll every round-trip
        lastForegroundAttemptAtMs?.let { lastAttempt ->
            val sinceAttempt = nowMs - lastAttempt
            // Attempts are throttled too, because a failed refresh leaves [lastFetchedAtMs]
            // unchanged.
            if (sinceAttempt < refreshConfig.minIntervalMs) {
                WildLogger.log(
                    "[Config] foreground refresh skipped; last attempt is too recent " +
                        "since_attempt_ms=$sinceAttempt min_interval_ms=${refreshConfig.minIntervalMs}",
                    LogLevel.DEBUG,
                )
                return
            }
        }
        WildLogger.log(
            "[Config] refreshing config on foreground config_age_ms=$age " +
                "min_interval_ms=${refreshConfig.minIntervalMs}",
            LogLevel.INFO,
        )
        // The timestamp is only recorded once the stop and reentrancy guards pass, so a dropped
        // trigger does not push back the next foreground attempt.
        refresh(ConfigFetchTrigger.FOREGROUND) { lastForegroundAttemptAtMs = nowMs }
    }

    /**
     * Re-fetch the config after a [configParams] change.
     */
    fun refreshForParamsChange() {
        refresh(ConfigFetchTrigger.PARAMS_CHANGE)
    }

    /**
     * Re-fetch the config after a player change.
     */
    fun refreshForPlayerChange() {
        refresh(ConfigFetchTrigger.PLAYER_CHANGE)
    }

    /**
     * The policy common to every refresh trigger: the stop and reentrancy guards,
     * an optional synchronous pre-launch step, then the off-main fetch.
     */
    private fun refresh(
        trigger: ConfigFetchTrigger,
        onRefresh: () -> Unit = {},
    ) {
        // Never overlap an in-flight fetch; the next trigger catches up.
        if (fetchingStopped || !isRefreshing.compareAndSet(false, true)) return
        // Runs synchronously on the caller's thread, before the fetch launches.
        onRefresh()
        // Never throws - a failed fetch keeps the current config.
        asyncScope.launch {
            val startMs = System.currentTimeMillis()
            var failure: Exception? = null
            val config = try {
                fetchFreshConfig()
            } catch (e: Exception) {
                failure = e
                WildLogger.log(
                    "[Config] refresh attempt failed trigger=${trigger.value} reason=${e.message}",
                    LogLevel.WARNING,
                )
                null
            } finally {
                // The guard is cleared before analytics are sent, so a new trigger may start while
                // this one is still reporting.
                isRefreshing.set(false)
            }
            // After a stop, a finished fetch changes no state and reports nothing.
            if (fetchingStopped) return@launch
            adsAnalytics.configFetch(
                mediation = config?.mediation?.toString().orEmpty(),
                playerId = playerId,
                configSource = if (config != null) ConfigSource.REMOTE.value else ConfigSource.DEFAULT.value,
                trigger = trigger.value,
                fetchDuration = System.currentTimeMillis() - startMs,
                success = config != null,
                errorCode = configErrorCode(failure),
                errorDescription = failure?.message,
            )
            if (config == null) return@launch
            lastFetchedAtMs = clock.nowMs()
            // A successful refresh also ends degraded mode, just as a recovery would.
            if (isDegraded) {
                currentSource = ConfigSource.REMOTE
                WildLogger.log("[Config] refresh recovered config trigger=${trigger.value}", LogLevel.INFO)
            }
            onConfigRecovered?.invoke(config)
        }
    }

    /**
     * Block any further refresh or recovery fetch.
     */
    fun stopFetching() {
        fetchingStopped = true
    }

    /**
     * Update the player id used for config fetches and forward it to the
     * configuration manager.
     */
    fun updatePlayerId(playerId: String) {
        this.playerId = playerId
        // The local copy is updated first, so analytics pick up the new id even if the manager
        // call throws.
        configurationManager.updatePlayerId(playerId)
    }

    /**
     * Merge [params] into the host-set config params.
     *
     * @return true when the stored params actually changed
     */
    fun setConfigParams(params: Map<String, String>): Boolean {
        // Reject keys the SDK does not inline here, not silently.
        val accepted = params.filterKeys { it in ConfigParams.ALLOWED_KEYS }
        // Dropped keys are logged but never stored.
        val dropped = params.keys - accepted.keys
        if (dropped.isNotEmpty()) {
            WildLogger.log("[Config] ignoring unsupported params keys=$dropped", LogLevel.WARNING)
        }
        // Nothing survived the allow-list, so the stored params are untouched and no refresh follows
        if (accepted.isEmpty()) return false
        val updated: Map<String, String>
        val unchanged: Boolean
        synchronized(configParamsLock) {
            // Accepted values overwrite existing ones for the same key.
            updated = configParams + accepted
            // Setting a key to the value it already has counts as unchanged.
            unchanged = updated == configParams
            configParams = updated
            // The full map is forwarded under the lock, even when unchanged, so the manager always
            // sees the stored params in order.
            configurationManager.setConfigParams(updated)
        }
        if (!unchanged) WildLogger.log("[Config] params changed keys=${updated.keys}", LogLevel.INFO)
        return !unchanged
    }

    /**
     * Remove [keys] from the host-set config params.
     *
     * @return true when the stored params actually changed
     */
    fun removeConfigParams(keys: Set<String>): Boolean {
        // Nothing to remove, the stored params are untouched and no refresh follows.
        if (keys.isEmpty()) return false
        val updated: Map<String, String>
        val unchanged: Boolean
        synchronized(configParamsLock) {
            // Removing only absent keys leaves the map equal, so this returns false.
            updated = configParams - keys
            unchanged = updated == configParams
            configParams = updated
            configurationManager.setConfigParams(updated)
        }
        if (!unchanged) {
            WildLogger.log("[Config] params removed keys=$keys remaining=${updated.keys}", LogLevel.INFO)
        }
        return !unchanged
    }

    /** Set the host SDK metadata header. */
    fun setMetadata(metadata: IWildAdsMetadata) {
        configurationManager.setMetadata(metadata)
    }

    /** The host callback invoked when a degraded session recovers its config or a refresh fetches one. */
    fun getOnConfigRecovered(): ((WildAdsConfig) -> Unit)? = onConfigRecovered

    /** Set the host callback invoked when a degraded session recovers its config or a refresh fetches one. */
    fun setOnConfigRecovered(value: ((WildAdsConfig) -> Unit)?) {
        onConfigRecovered = value
    }

    /** The player id used for config fetches and analytics. */
    fun getPlayerId(): String = playerId

    /**
     * Start the recovery loop (retry until the remote fetch succeeds or fetching
     * stops). Idempotent.
     */
    fun startRecoveryLoop() {
        // The flag is never cleared when the loop exits. Only [enterDegradedStateForDebug] can
        // start a second loop.
        if (!recoveryLoopStarted.compareAndSet(false, true)) return
        asyncScope.launch {
            while (!fetchingStopped && isDegraded) {
                // This launches its own coroutine and returns, so the loop does not wait on the
                // fetch. The first attempt runs immediately.
                maybeRecover()
                delay(30_000L)
            }
        }
    }

    /**
     * Try one recovery fetch while degraded, unless one is already in flight.
     */
    fun maybeRecover() {
        if (!fetchingStopped && isDegraded && isRecovering.compareAndSet(false, true)) {
            asyncScope.launch {
                try {
                    val config = fetchFreshConfig()
                    // A fetch that finishes after [stopFetching] is discarded.
                    if (!fetchingStopped) {
                        currentSource = ConfigSource.REMOTE
                        lastFetchedAtMs = clock.nowMs()
                        WildLogger.log("[Config] recovered config mediation=${config.mediation}", LogLevel.INFO)
                        onConfigRecovered?.invoke(config)
                    }
                } catch (e: Exception) {
                    WildLogger.log("[Config] recovery attempt failed reason=${e.message}", LogLevel.WARNING)
                } finally {
                    isRecovering.set(false)
                }
            }
        }
    }

    /**
     * Fetch a fresh config by calling the config manager, leaving publication to
     * the caller.
     */
    suspend fun fetchFreshConfig(): WildAdsConfig = configurationManager.fetchConfig(WildAdsConfig::class.java)

    /**
     * Map a config failure to a stable analytics `errorCode`: `"not_found"` for
     * a [ConfigError.NotFound] and `null` when there was no failure at all.
     */
    private fun configErrorCode(error: Throwable?): String? {
        // No error maps to a null code. An error outside ConfigError maps to "unknown_error".
        val root = error?.let { rootCauseOf(it) }
        return when (root) {
            is ConfigError.NetworkError -> "network_error"
            is ConfigError.DecodingError -> "decoding_error"
            is ConfigError.NotFound -> "not_found"
            is ConfigError.NoData -> "no_data"
            is ConfigError.ApiResponseError -> "api_response_error"
            null -> null
            else -> "unknown_error"
        }
    }

    /**
     * Degrade an already published config to the disk cache and start recovery.
     */
    fun enterDegradedStateForDebug() {
        // Forces degraded mode without touching [lastFetchedAtMs].
        currentSource = ConfigSource.DISK_CACHE
        // Force a fresh start so a second simulation does not no-op on the guard
        recoveryLoopStarted.set(false)
        startRecoveryLoop()
    }

}
