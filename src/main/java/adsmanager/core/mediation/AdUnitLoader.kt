package adsmanager.core.mediation

import adsmanager.core.internal.Clock
import adsmanager.core.internal.LoadEvent
import adsmanager.core.internal.LoadEventListener
import adsmanager.core.internal.LoadTrigger
import adsmanager.core.internal.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

/**
 * Single-ad unit load state-machine. Owns its retry state and job; delegates the
 * actual network load to [Callbacks].
 */
class AdUnitLoader(
    val ad: IWildFullScreenAd,
    private val retryPolicy: HybridRetryPolicy,
    internal val managesInternalRetry: Boolean,
    /** Scope this loader's coroutines run on. */
    private val scope: CoroutineScope,
    internal val callbacks: Callbacks,
    /** Shared network-load limiter, or null for unthrottled loads. */
    private val loadLimiter: Semaphore? = null,
    /** Receives load-lifecycle events. */
    private val loadEventListener: LoadEventListener = LoadEventListener.NONE,
    /** Time source for load timing. */
    internal val clock: Clock = SystemClock,
) {
    /**
     * Serializes admission checks and state changes; the network load itself runs outside this
     * lock.
     */
    internal val mutex = Mutex()
    @Volatile internal var state: AdUnitLoadState = AdUnitLoadState.IDLE
    @Volatile internal var retryCount = 0
    @Volatile internal var floorRetryCount = 0
    @Volatile internal var lastRetryDelayMs = 0L
        private set
    @Volatile internal var lastLoadFailed = false
    @Volatile internal var lastErrorCode: String? = null
    @Volatile internal var pendingBackoffDelayMs = 0L
    @Volatile internal var creativeBlockReloadPending = false
    // Monotonic attempt sequence.
    private var attemptSeq = 0
    @Volatile internal var chainStartedAtMs: Long? = null
    internal var retryJob: Job? = null
    /** True while a load waits for a free slot under the cached-ads limit, since [heldSinceMs]. */
    @Volatile var isHeldByCacheLimit = false
        private set
    @Volatile var heldSinceMs = 0L
        private set

    val adUnitId: String get() = ad.adUnitConfig.adUnitId

    /**
     * Point-in-time view of this unit's load phase and readiness.
     */
    fun snapshot(): AdUnitLoadStateSnapshot {
        val phase = snapshotState()
        return AdUnitLoadStateSnapshot(
            adUnitId,
            ad.adType,
            phase,
            retryCount,
            floorRetryCount,
            lastRetryDelayMs.takeIf { it > 0L },
            true,
            lastErrorCode,
            ad.lastLoadError?.mediationCode,
            ad.currentBidFloor,
            ad.adInfo?.ecpm,
            ad.adUnitConfig.isEnabledWithBidFloor,
            ad.autoRetriesDisabled,
            ad.b2bLoadDisabled,
            ad.isReady,
            isHeldByCacheLimit,
        )
    }

    /**
     * Request a (re)load. The admission check runs synchronously, and the load is
     * launched on [scope] only when there is work to do. A unit already pending,
     * or waiting on a retry or creative-block reload, is skipped unless [urgent].
     */
    fun requestLoad(trigger: LoadTrigger, phasedMode: Boolean = false, urgent: Boolean = false): Job? {
        val s = state
        // Unlocked fast path that avoids launching a coroutine. State can change before the lock
        // is taken, so the same checks are repeated under the mutex.
        if (s.isLoadPending() || ((s == AdUnitLoadState.RETRY_WAIT || creativeBlockReloadPending) && !urgent)) return null
        return scope.launch {
            mutex.withLock {
                if (
                    callbacks.isControllerStopped() || callbacks.isAnyAdOnScreen() || state.isLoadPending() ||
                    (!urgent && (state == AdUnitLoadState.RETRY_WAIT || creativeBlockReloadPending))
                ) {
                    return@launch
                }
                startLoadLocked(trigger, phasedMode)
            }
        }
    }

    fun onShowFinished() {
        // Resetting here makes the next back-off start from the policy's first cooldown step.
        retryCount = 0
    }

    fun onStop() {}

    /**
     * A blocked creative disables only that creative, not the ad unit. Marks a
     * reload as pending and schedules the back-off on [scope].
     */
    fun onCreativeBlocked() {
        // Set before the launch so that a non-urgent requestLoad arriving before the coroutine
        // runs is already skipped.
        creativeBlockReloadPending = true
        scope.launch {
            mutex.withLock {
                // No reload is needed here. The flag is cleared so later non-urgent requests are
                // not blocked forever.
                if (callbacks.isControllerStopped() || callbacks.isAnyAdOnScreen() || state == AdUnitLoadState.READY) {
                    creativeBlockReloadPending = false
                    return@launch
                }
                backOffAfterCreativeBlockLocked()
            }
        }
    }

    internal fun backOffAfterCreativeBlockLocked() {
        creativeBlockReloadPending = false
        // A retry already waiting, or a ready ad, makes a second back-off pointless.
        if (state == AdUnitLoadState.RETRY_WAIT || ad.isReady) return
        retryCount++
        scheduleRetryLocked(isConnectionError = false, trigger = LoadTrigger.RELOAD_AFTER_CREATIVE_BLOCK)
    }

    internal fun startLoadLocked(trigger: LoadTrigger, phasedMode: Boolean) {
        creativeBlockReloadPending = false
        // Consume back-off delay
        val delayMs = pendingBackoffDelayMs
        pendingBackoffDelayMs = 0L

        if (callbacks.isControllerStopped() || callbacks.isAnyAdOnScreen()) {
            state = AdUnitLoadState.IDLE
            return
        }
        if (ad.isReady) {
            state = AdUnitLoadState.READY
            // An already-loaded ad completes immediately as a success, with no network load.
            callbacks.onUnitLoadCompleted(this, true)
            return
        }
        if (!ad.canLoad) {
            state = AdUnitLoadState.IDLE
            return
        }
        // Memory pressure counts as a failed attempt, so repeated skips back off with growing
        // cooldowns.
        if (callbacks.isMemoryLimited()) {
            callbacks.reportMemorySkip(adUnitId, retryCount)
            retryCount++
            scheduleRetryLocked(isConnectionError = false)
            return
        }

        // QUEUED is set under the lock. The launched coroutine does not hold the mutex, so waiting
        // on the limiter never blocks other callers.
        val admitted = callbacks.admitUnderCacheLimit(this) { state = AdUnitLoadState.QUEUED }
        if (!admitted) {
            // Held until a slot frees: a finished show re-requests held loaders, the recheck
            // interval retries meanwhile.
            if (!isHeldByCacheLimit) heldSinceMs = clock.nowMs()
            isHeldByCacheLimit = true
            state = AdUnitLoadState.IDLE
            callbacks.reportCacheLimitSkip(adUnitId, retryCount)
            retryJob = scope.launch {
                delay(callbacks.cacheLimitRecheckIntervalMs())
                requestLoad(trigger, phasedMode)
            }
            return
        }
        isHeldByCacheLimit = false
        // Post-increment under the mutex, so the first attempt is 0 and each launch gets a
        // distinct number.
        val seq = attemptSeq++
        scope.launch {
            // Set before a limiter permit is acquired, so LOADING includes time spent waiting for
            // a free slot.
            state = AdUnitLoadState.LOADING
            loadCompletionCoroutine(trigger, seq, delayMs, phasedMode)
        }
    }

    private fun snapshotState(): AdUnitLoadStateSnapshot.State =
        when (state) {
            AdUnitLoadState.READY -> AdUnitLoadStateSnapshot.State.READY
            AdUnitLoadState.RETRY_WAIT -> AdUnitLoadStateSnapshot.State.RETRYING
            AdUnitLoadState.QUEUED -> AdUnitLoadStateSnapshot.State.QUEUED
            // A load that follows a failed one is reported as RETRYING. An idle unit after a
            // failure reports FAILED.
            AdUnitLoadState.LOADING -> if (lastLoadFailed) {
                AdUnitLoadStateSnapshot.State.RETRYING
            } else {
                AdUnitLoadStateSnapshot.State.LOADING
            }
            AdUnitLoadState.IDLE -> if (lastLoadFailed) {
                AdUnitLoadStateSnapshot.State.FAILED
            } else {
                AdUnitLoadStateSnapshot.State.IDLE
            }
        }

    internal suspend fun runLoad(
        trigger: LoadTrigger,
        seq: Int,
        retries: Int,
        floorRetries: Int,
        delayMs: Long,
        phasedMode: Boolean,
    ): LoadOutcome {
        // The chain start time is recorded on the first attempt only; retries reuse it until a
        // successful load clears it.
        val chainStartedAt = chainStartedAtMs ?: clock.nowMs().also { chainStartedAtMs = it }
        val load: suspend () -> LoadOutcome = {
            callbacks.performLoad(ad, trigger, retries, floorRetries, seq, delayMs, phasedMode, chainStartedAt)
        }
        // Runs under the shared limiter when there is one.
        return loadLimiter?.withPermit { load() } ?: load()
    }

    internal fun scheduleRetryLocked(
        isConnectionError: Boolean,
        trigger: LoadTrigger = LoadTrigger.RETRY_AFTER_FAILURE,
    ) {
        state = AdUnitLoadState.RETRY_WAIT
        // The cooldown is keyed on the current retryCount, so callers increment it before
        // scheduling.
        val delayMs = retryPolicy.nextCooldownMs(retryCount, isConnectionError)
        lastRetryDelayMs = delayMs
        // Handed to the next startLoadLocked call, which passes it on to performLoad as delayMs.
        pendingBackoffDelayMs = delayMs
        emit(
            "retry-scheduled",
            "in ${delayMs}ms retry=${retryCount} error=${lastErrorCode ?: "-"}",
        )
        retryJob = scope.launch {
            retryDueNotifier(delayMs, this@AdUnitLoader, trigger) // holds no lock while sleeping
        }
    }

    internal fun emit(transition: String, detail: String = "") {
        loadEventListener.onLoadEvent(
            LoadEvent(ad.adType, adUnitId, transition, detail),
        )
    }

    /**
     * Side effects the load state machine needs from its owner.
     */
    interface Callbacks {
        fun isControllerStopped(): Boolean
        fun isAnyAdOnScreen(): Boolean
        fun isMemoryLimited(): Boolean
        fun cachedAdsLimit(): Int?
        fun cacheLimitRecheckIntervalMs(): Long
        fun reportCacheLimitSkip(adUnitId: String, retryCount: Int)
        /** Runs [admit] and returns true when the unit may take a cache slot. */
        fun admitUnderCacheLimit(loader: AdUnitLoader, admit: () -> Unit): Boolean {
            admit()
            return true
        }
        fun reportMemorySkip(adUnitId: String, retryCount: Int)
        fun onRetryDue(loader: AdUnitLoader, trigger: LoadTrigger)
        suspend fun performLoad(
            adUnit: IWildFullScreenAd,
            trigger: LoadTrigger,
            retryCount: Int,
            floorRetryCount: Int,
            flowId: Int,
            backoffDelayMs: Long,
            forceNonGatedPrep: Boolean,
            chainStartedAtMs: Long,
        ): LoadOutcome
        fun onUnitLoadCompleted(loader: AdUnitLoader, success: Boolean)
    }
}
