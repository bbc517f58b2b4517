package adsmanager.core.mediation

import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.CacheConfig
import adsmanager.core.internal.Clock
import adsmanager.core.internal.LoadEventListener
import adsmanager.core.internal.LoadTrigger
import adsmanager.core.internal.SystemClock
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * hybrid 모드의 로드 조정 — [AdUnitLoader] 들을 관장하고, 단계적 초기 로드(phased initial load)를
 * 판단한다.
 *
 * **단계적 초기 로드**: 초기에는 광고 단위를 하나씩 순차로 로드한다.
 * [serialInitialLoadCount] 개가 READY 되면 phase 가 끝나고, 남은 광고 단위가 병렬로 시작된다.
 *
 * 카운팅 규칙:
 *  - 이미 READY 인 loader(또는 광고 자체가 준비된 loader)는 완료된 것으로 센다.
 *  - [serialInitialLoadCount] 가 음수면 전체 광고 단위 개수가 quota 가 된다.
 */
class HybridLoadCoordinator(
    ads: List<IWildFullScreenAd>,
    cacheConfig: CacheConfig,
    capabilities: MediationLoadCapabilities,
    private val scope: CoroutineScope,
    private val callbacks: AdUnitLoader.Callbacks,
    private val loadEventListener: LoadEventListener = LoadEventListener.NONE,
    private val clock: Clock = SystemClock,
) : CacheCoordinator {
    /**
     * Built once and shared by every loader, including ones created later in onUnitRegistered.
     */
    private val retryPolicy = HybridRetryPolicy(cacheConfig)

    /** SDK 가 자체 재시도를 관리하는지 여부 — 각 [AdUnitLoader] 에 전달된다. */
    private val managesInternalRetry = capabilities.managesInternalRetry

    private val serialInitialLoadCount = cacheConfig.serialInitialLoadCount

    /**
     * 동시 로드 수를 제한하는 세마포어. maxParallelLoads 가 0 이하면 제한이 없다(null).
     */
    private val loadLimiter: Semaphore? =
        cacheConfig.maxParallelLoads.takeIf { it > 0 }?.let { Semaphore(it) }

    /**
     * 캐시 보유 한도 검사와 슬롯 획득(admit)을 같은 락 안에서 원자적으로 수행하기 위한 락.
     */
    private val admissionLock = Any()

    /**
     * List order is the order the serial phase tries units in.
     */
    private val loaders =
        CopyOnWriteArrayList(
            ads.map { newLoader(it) },
        )

    /**
     * 한 번 true 가 되면 다시 phase 로 돌아가지 않는 단방향 플래그.
     * READY 검사는 여전히 [advancePhase] 에서 수행한다.
     */
    private val phaseCompleted = AtomicBoolean(!cacheConfig.phasedInitialLoad || ads.isEmpty())

    /** 단계적 초기 로드 페이즈가 이미 끝났는지(= 정상 병렬 모드). */
    internal val isPhaseCompleted: Boolean get() = phaseCompleted.get()

    /** 현재 등록된 loader 들의 복사본. */
    internal fun loaderSnapshot(): List<AdUnitLoader> = loaders.toList()

    /**
     * 광고 단위가 (재)등록되면 같은 광고 단위 ID 의 기존 loader 를 새 loader 로 교체한다.
     */
    override fun onUnitRegistered(ad: IWildFullScreenAd) {
        // Drops every loader with the same ID, so at most one loader per ID remains. The old
        // loader is not stopped here.
        loaders.removeIf { it.adUnitId == ad.adUnitConfig.adUnitId }
        // The new loader is appended, so during the serial phase it is tried after the IDLE
        // loaders already in the list.
        loaders += newLoader(ad)
    }

    /** 모든 loader 에 로드를 요청한다. [loaders] 가 [CopyOnWriteArrayList] 라 순회 중에도 안전하게 읽힌다. */
    internal fun sweep(
        trigger: LoadTrigger,
        urgent: Boolean = false,
    ) {
        loaders.forEach { it.requestLoad(trigger, urgent = urgent) }
    }

    private fun advancePhase() {
        if (phaseCompleted.get()) {
            return
        }
        // States are read once, so every check below sees the same values even if loaders change
        // state meanwhile.
        val statuses = loaders.map { loader -> loader to loader.state }
        val readyCount =
            statuses.count { (loader, state) ->
                state == AdUnitLoadState.READY || loader.ad.isReady
            }
        // When every unit is already ready, the phase ends without a sweep because there is
        // nothing left to load.
        if (readyCount == statuses.size) {
            markPhaseCompleted()
            return
        }

        // For example, a count of 2 with 5 units lets the other 3 start in parallel once 2 are
        // ready. A count of 0 ends the phase on the first call.
        val quota = serialInitialLoadCount.takeIf { it >= 0 } ?: statuses.size
        if (readyCount >= quota) {
            // Only the caller that flips the flag sweeps, so completions that arrive together
            // never sweep twice.
            if (phaseCompleted.compareAndSet(false, true)) {
                if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                    WildLogger.log(
                        "[Load] serial initial quota reached; steady state is parallel quota=$quota",
                        LogLevel.DEBUG,
                    )
                }
                sweep(LoadTrigger.PHASED_INITIAL)
            }
            return
        }

        // A unit waiting to retry counts as in flight, so the phase waits for it rather than
        // starting the next unit.
        val loadIsInFlight =
            statuses.any { (_, state) ->
                state.isLoadPending() || state == AdUnitLoadState.RETRY_WAIT
            }
        if (loadIsInFlight) {
            return
        }

        // Starts at most one unit, the first IDLE one in list order, urgently.
        statuses
            .firstOrNull { (loader, state) ->
                state == AdUnitLoadState.IDLE && !loader.ad.isReady
            }?.first
            ?.requestLoad(LoadTrigger.PHASED_INITIAL, true)
    }

    private fun markPhaseCompleted() {
        if (phaseCompleted.compareAndSet(false, true)) {
            if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                WildLogger.log("[Load] phased initial load completed; steady state is parallel", LogLevel.DEBUG)
            }
        }
    }

    /** 외부 콜백을 감싸 캐시 한도 판정과 페이즈 진행을 더한 콜백으로 [AdUnitLoader] 를 만든다. */
    private fun newLoader(ad: IWildFullScreenAd): AdUnitLoader =
        AdUnitLoader(
            ad = ad,
            retryPolicy = retryPolicy,
            managesInternalRetry = managesInternalRetry,
            scope = scope,
            loadLimiter = loadLimiter,
            loadEventListener = loadEventListener,
            clock = clock,
            callbacks =
                object : AdUnitLoader.Callbacks by callbacks {
                    override fun admitUnderCacheLimit(
                        loader: AdUnitLoader,
                        admit: () -> Unit,
                    ): Boolean =
                        synchronized(admissionLock) {
                            val limit = callbacks.cachedAdsLimit()
                            if (limit != null) {
                                val occupied =
                                    loaders.count {
                                        // The asking loader is excluded, so its own pending state
                                        // never blocks it. With limit 2 and two other loaders
                                        // pending or ready, it is refused.
                                        it !== loader && (it.state.isLoadPending() || it.ad.isReady)
                                    }
                                if (occupied >= limit) {
                                    return@synchronized false
                                }
                            }
                            admit()
                            true
                        }

                    override fun cacheLimitRecheckIntervalMs(): Long =
                        callbacks.cacheLimitRecheckIntervalMs()

                    override fun cachedAdsLimit(): Int? = callbacks.cachedAdsLimit()

                    override fun onUnitLoadCompleted(
                        loader: AdUnitLoader,
                        success: Boolean,
                    ) {
                        // The outer callback runs first. Only a success moves the phase on,
                        // because a failure is handled by the retry path.
                        callbacks.onUnitLoadCompleted(loader, success)
                        if (success) {
                            advancePhase()
                        }
                    }

                    override fun onRetryDue(
                        loader: AdUnitLoader,
                        trigger: LoadTrigger,
                    ) {
                        callbacks.onRetryDue(loader, trigger)
                        // After the outer callback, the load is reissued with the same trigger.
                        loader.requestLoad(trigger)
                    }

                    override fun reportCacheLimitSkip(
                        adUnitId: String,
                        retryCount: Int,
                    ) {
                        callbacks.reportCacheLimitSkip(adUnitId, retryCount)
                    }
                },
        )

    override fun onTrigger(trigger: LoadTrigger) {
        when (trigger) {
            // 개발자의 명시적 신호는 즉시 발행.
            LoadTrigger.EXPLICIT -> {
                sweep(trigger, urgent = true)
            }

            // 그 외 트리거 — 페이즈 중이면 페이즈를 진행하고, 아니면 정상 sweep.
            else -> {
                // During the phase, non-explicit triggers never sweep. They only move the serial
                // phase on.
                if (!phaseCompleted.get()) {
                    advancePhase()
                    return
                }
                sweep(trigger)
            }
        }
    }

    /**
     * 광고 단위 하나를 즉시[urgent] 적재한다.
     * [LoadTrigger.RELOAD_AFTER_CREATIVE_BLOCK] 이면 creative 차단 처리로 넘긴다.
     */
    override suspend fun requestUnit(
        adUnitId: String,
        trigger: LoadTrigger,
    ) {
        // An unknown ad unit ID is ignored.
        val loader = loaders.firstOrNull { it.adUnitId == adUnitId } ?: return
        if (trigger == LoadTrigger.RELOAD_AFTER_CREATIVE_BLOCK) {
            loader.onCreativeBlocked()
        } else {
            loader.requestLoad(trigger, urgent = true)
        }
    }

    override fun onShowRefused(adUnitId: String) {
        loaders.firstOrNull { it.adUnitId == adUnitId }?.onCreativeBlocked()
    }

    /**
     * 단위의 전면 노출이 끝났다 — 캐시 한도로 유예된 loader 가 있으면 유예된 지 가장 오래된 순서로
     * 코루틴에서 재개한다. 유예 단위가 없으면 곧장 병렬 sweep 으로 떨어진다.
     */
    override fun onAdShowFinished(
        adUnitId: String,
        trigger: LoadTrigger,
    ) {
        loaders
            .firstOrNull { it.adUnitId == adUnitId }
            ?.onShowFinished()
        val heldLoaders =
            loaders
                .filter { it.isHeldByCacheLimit }
                .sortedBy { it.heldSinceMs }
        if (heldLoaders.isEmpty()) {
            sweep(trigger)
            return
        }
        // Held loaders are requested before the general sweep, which then reaches every loader,
        // including these again.
        scope.launch {
            heldLoaders.forEach { it.requestLoad(trigger) }
            sweep(trigger)
        }
    }

    /** 모든 loader 를 정지한다. */
    override fun onStop() {
        loaders.forEach { it.onStop() }
    }

    /** 각 loader 의 상태 스냅샷 목록. */
    override fun snapshots(): List<AdUnitLoadStateSnapshot> = loaders.map { it.snapshot() }
}
