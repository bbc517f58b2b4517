package adsmanager.core.mediation

import adsmanager.core.api.AdType
import adsmanager.core.configuration.CostAdjustedConfig
import adsmanager.core.internal.Clock
import adsmanager.core.internal.ElapsedRealtimeClock
import adsmanager.core.internal.SystemClock
import adsmanager.core.mediation.strategies.AdStrategy
import adsmanager.core.mediation.strategies.BannerBasis
import adsmanager.core.mediation.strategies.BannerBasisEstimator
import adsmanager.core.mediation.strategies.BannerBasisSettings
import adsmanager.core.mediation.strategies.BannerStamp
import adsmanager.core.mediation.strategies.EligibleTimeline
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Foreground time is counted only between onStart and onStop, so in-app intervals leave out time
 * spent in the background.
 */
object ImpressionSessionTracker: DefaultLifecycleObserver {

    private var foregroundAccumulatedMs: Long = 0L
    private var foregroundStart: Long? = null
    /**
     * This is a foreground-time reading from currentForegroundMs, not a wall-clock time, so it is
     * only comparable with other foreground readings.
     */
    private var lastImpressionForegroundMs: Long? = null

    var lastImpressionTimestamp: Long? = null
        private set
    var lastImpressionAdType: AdType? = null
        private set
    var lastImpressionStrategy: AdStrategy? = null
        private set

    /** Per-ad-type wall-clock stamp of the last impression (banner included). */
    private val lastImpressionByAdType = mutableMapOf<AdType, Long>()

    /** Per-ad-type session view counter, read via [sessionViewCount] / [sessionVideoViewCount]. */
    private val viewCountByAdType = mutableMapOf<AdType, Int>()

    /** Replaceable clocks; defaults are the wall clock and the elapsed-realtime clock. */
    internal var clock: Clock = SystemClock
    internal var monotonicClock: Clock = ElapsedRealtimeClock

    override fun onStart(owner: LifecycleOwner) {
        // Without this guard, a repeated onStart would restart the segment and lose the foreground
        // time already running.
        if (foregroundStart == null) {
            foregroundStart = clock.nowMs()
        }
        setBannerPaused(BannerPause.BACKGROUND, false)
    }

    override fun onStop(owner: LifecycleOwner) {
        // An onStop with no open segment adds nothing, so a repeated stop cannot count the same
        // time twice.
        foregroundStart?.let {
            foregroundAccumulatedMs += clock.nowMs() - it
            foregroundStart = null
        }
        setBannerPaused(BannerPause.BACKGROUND, true)
    }

    fun recordImpression(timestamp: Long, adType: AdType, strategy: AdStrategy) {
        // Taken in foreground time. Example: impression at 10,000 ms of foreground, then 60 s in
        // the background, then 5 s back in the app gives 5,000 ms since the impression.
        lastImpressionForegroundMs = currentForegroundMs()
        lastImpressionTimestamp = timestamp
        lastImpressionAdType = adType
        lastImpressionStrategy = strategy
        lastImpressionByAdType[adType] = timestamp
    }

    fun recordBannerImpression() {
        // Banners update only the per-type stamp; the lastImpression fields keep the last full
        // recordImpression.
        lastImpressionByAdType[AdType.BANNER] = clock.nowMs()
    }

    fun inAppMillisecondsSinceLastImpression(): Long? {
        val last = lastImpressionForegroundMs ?: return null
        return currentForegroundMs() - last
    }

    fun millisecondsSinceSessionLastImpression(adType: AdType): Long {
        // -1 means no impression of this type in the session.
        val last = lastImpressionByAdType[adType] ?: return -1
        return clock.nowMs() - last
    }

    /** ms since the most recent interstitial or rewarded impression in the session. */
    fun millisecondsSinceSessionLastVideoImpression(): Long {
        // Uses the newer of the interstitial and rewarded stamps; -1 when neither has been
        // recorded.
        val last = listOfNotNull(
            lastImpressionByAdType[AdType.INTERSTITIAL],
            lastImpressionByAdType[AdType.REWARDED],
        ).maxOrNull() ?: return -1
        return clock.nowMs() - last
    }

    /** Increment the per-ad-type session view counter. */
    fun countSessionView(adType: AdType) {
        viewCountByAdType[adType] = (viewCountByAdType[adType] ?: 0) + 1
    }

    fun sessionViewCount(adType: AdType): Int = viewCountByAdType[adType] ?: 0

    /** Interstitial + rewarded views combined in the current session. */
    fun sessionVideoViewCount(): Int =
        sessionViewCount(AdType.INTERSTITIAL) + sessionViewCount(AdType.REWARDED)

    fun getBannerImpressionCount(): Int = sessionViewCount(AdType.BANNER)

    /**
     * Why the banner lifetime clock is globally paused: the app went to the
     * background, a full-screen ad is on top, or every banner was hidden.
     */
    enum class BannerPause { BACKGROUND, FULL_SCREEN_AD, BANNER_HIDDEN }

    // --- Eligible-time banner impression clock ----------------------------
    // Runs on the monotonic clock; the banner state below is guarded by bannerLock.

    private val bannerLock = Any()
    private val bannerStamps = ArrayDeque<BannerStamp>()
    private val bannerTimeline = EligibleTimeline()
    /**
     * Negative infinity means no load yet, so now minus it is infinite and the load grace check is
     * never true.
     */
    private var lastBannerLoadSeconds = Double.NEGATIVE_INFINITY
    private val visibleBanners = mutableSetOf<Any>()
    private var basisSettings = BannerBasisSettings(CostAdjustedConfig())

    /**
     * The banner clock starts paused until onStart clears BACKGROUND and a visible banner clears
     * BANNER_HIDDEN.
     */
    init {
        bannerTimeline.setPaused(BannerPause.BACKGROUND, true, 0.0)
        bannerTimeline.setPaused(BannerPause.BANNER_HIDDEN, true, 0.0)
    }

    private fun nowSeconds(): Double = monotonicClock.nowMs() / 1000.0

    /**
     * Point before which timeline history may be pruned: the entry lifetime
     * horizon, but while the load grace is active never past the newest stamp.
     */
    private fun pruneBoundary(now: Double): Double {
        val boundary = now - basisSettings.bannerBufferEntryTtlSeconds
        // During load grace, history back to the newest stamp is kept so its eligible span stays
        // measurable. Example: TTL 300, now 1000, newest stamp at 650 gives min(700, 650) = 650.
        if (now - lastBannerLoadSeconds < basisSettings.loadGraceSeconds) {
            bannerStamps.lastOrNull()?.let { return minOf(boundary, it.rawSeconds) }
        }
        return boundary
    }

    fun setBannerPaused(pause: BannerPause, paused: Boolean) = synchronized(bannerLock) {
        val now = nowSeconds()
        bannerTimeline.setPaused(pause, paused, now)
        // Pruning runs only on resume; pausing just records the pause time.
        if (!paused) bannerTimeline.pruneBefore(pruneBoundary(now))
    }

    fun setBannerVisible(banner: Any, visible: Boolean) = synchronized(bannerLock) {
        if (visible) visibleBanners.add(banner) else visibleBanners.remove(banner)
        // The monitor is reentrant, so this nested synchronized call does not block. BANNER_HIDDEN
        // holds while the set is empty.
        setBannerPaused(BannerPause.BANNER_HIDDEN, visibleBanners.isEmpty())
    }

    fun recordBannerLoaded() = synchronized(bannerLock) {
        lastBannerLoadSeconds = nowSeconds()
    }

    fun recordBannerRevenue(revenue: Double) = synchronized(bannerLock) {
        val now = nowSeconds()
        bannerStamps.addLast(BannerStamp(revenue, now))
        // Oldest stamps are dropped first, so the buffer keeps the newest bufferSize entries.
        while (bannerStamps.size > basisSettings.bufferSize) bannerStamps.removeFirst()
        bannerTimeline.pruneBefore(pruneBoundary(now))
    }

    /** Estimates the banner basis from the buffered stamps. */
    fun bannerBasis(): BannerBasis = synchronized(bannerLock) {
        // The estimator receives a copy of the stamps, taken while the lock is held.
        BannerBasisEstimator.estimate(bannerStamps.toList(), bannerTimeline, nowSeconds(), basisSettings)
    }

    fun bannerRevenues(): List<Double> = synchronized(bannerLock) { bannerStamps.map { it.revenue } }

    /** eligibleSeconds since the newest banner revenue, or null with no revenue yet. */
    fun secondsSinceLastBanner(): Double? = synchronized(bannerLock) {
        // Paused intervals are excluded, so time in the background, behind a full-screen ad or
        // with banners hidden does not count.
        bannerStamps.lastOrNull()?.let { bannerTimeline.eligibleBetween(it.rawSeconds, nowSeconds()) }
    }

    /** Applies a new config and trims the buffer to its size. */
    fun configureBannerBasis(config: CostAdjustedConfig) = synchronized(bannerLock) {
        basisSettings = BannerBasisSettings(config)
        // A smaller bufferSize drops the oldest stamps; a larger one leaves the buffer unchanged.
        while (bannerStamps.size > basisSettings.bufferSize) bannerStamps.removeFirst()
    }

    /**
     * Read-only snapshot of the whole banner impression clock, taken under one
     * lock. Reports the read-time eligible span per stamp with an `expired`
     * flag mirroring the stored lifetime.
     */
    fun bannerClockSnapshot(): BannerClockSnapshot = synchronized(bannerLock) {
        val now = nowSeconds()
        val lastIndex = bannerStamps.lastIndex
        BannerClockSnapshot(
            pausedBy = bannerTimeline.getPausedBy().map { it.toString() }.sorted(),
            visibleBanners = visibleBanners.size,
            stamps = bannerStamps.mapIndexed { index, stamp ->
                val eligible = bannerTimeline.eligibleBetween(stamp.rawSeconds, now)
                BannerClockSnapshot.Stamp(
                    revenue = stamp.revenue,
                    ageSeconds = eligible,
                    // The newest entry is never flagged as expired.
                    expired = index < lastIndex &&
                        eligible > basisSettings.bannerBufferEntryTtlSeconds,
                )
            },
            secondsSinceLastBannerLoad = (now - lastBannerLoadSeconds).takeIf { it.isFinite() },
            loadGraceActive = now - lastBannerLoadSeconds < basisSettings.loadGraceSeconds,
            basis = BannerBasisEstimator.estimate(bannerStamps.toList(), bannerTimeline, now, basisSettings),
            bufferSize = basisSettings.bufferSize,
            bannerBufferEntryTtlSeconds = basisSettings.bannerBufferEntryTtlSeconds,
            bannerDurationFloorSeconds = basisSettings.bannerDurationFloorSeconds,
            bannerDurationCeilSeconds = basisSettings.bannerDurationCeilSeconds,
        )
    }

    fun reset() {
        foregroundAccumulatedMs = 0L
        foregroundStart = null
        lastImpressionForegroundMs = null
        lastImpressionTimestamp = null
        lastImpressionAdType = null
        lastImpressionStrategy = null
        lastImpressionByAdType.clear()
        viewCountByAdType.clear()
        synchronized(bannerLock) {
            bannerStamps.clear()
            visibleBanners.clear()
            bannerTimeline.reset()
            // Restores the same initial pauses as init, so the cleared clock stays stopped until
            // the next start and visible banner.
            bannerTimeline.setPaused(BannerPause.BACKGROUND, true, 0.0)
            bannerTimeline.setPaused(BannerPause.BANNER_HIDDEN, true, 0.0)
            lastBannerLoadSeconds = Double.NEGATIVE_INFINITY
        }
    }

    private fun currentForegroundMs(): Long {
        // No open segment while backgrounded, so only the accumulated total counts.
        val currentSegment = foregroundStart?.let { clock.nowMs() - it } ?: 0L
        return foregroundAccumulatedMs + currentSegment
    }
}
