package adsmanager.core.mediation.strategies

/**
 * Pure, stateless derivation of [BannerBasis] from one slot's buffer plus the time
 * budget. No locks, no cache reads: the caller passes the buffer snapshot, the
 * eligible-time timeline, and the raw decision time.
 */
internal object BannerBasisEstimator {

    fun estimate(
        stamps: List<BannerStamp>,
        timeline: EligibleTimeline,
        rawNow: Double,
        settings: BannerBasisSettings,
    ): BannerBasis {
        if (stamps.isEmpty()) return BannerBasis()
        // Stamps whose TTL has elapsed no longer describe the slot: trim them.
        val ages = stamps.map { timeline.eligibleBetween(it.rawSeconds, rawNow) }
        // start is one past the last stamp older than the TTL, so any in-TTL stamp before it is
        // dropped too. The final stamp is never checked, so at least one stamp is kept and n is
        // never 0.
        val start = (0 until ages.size - 1).fold(0) { acc, i -> if (ages[i] > settings.bannerBufferEntryTtlSeconds) i + 1 else acc }
        val kept = stamps.drop(start)
        val n = kept.size
        val keptAges = ages.drop(start)
        // Refresh period: kept buffer span / (n - 1); 0 with a single stamp.
        val rawRefreshSeconds = if (n >= 2) (keptAges.first() - keptAges.last()) / (n - 1) else 0.0
        // With two or more stamps take the longer of that and the first kept age / n;
        // a single stamp falls back to its own age.
        val refreshSeconds = if (n >= 2) maxOf(rawRefreshSeconds, keptAges.first() / n) else keptAges.last()
        // Example: ages 30, 20, 10 give a span of 20 / 2 = 10 and 30 / 3 = 10, so 10. The 0.001
        // lower bound keeps the period above zero even with a zero floor.
        val periodSeconds = minOf(refreshSeconds, settings.bannerDurationCeilSeconds).coerceAtLeast(maxOf(settings.bannerDurationFloorSeconds, 0.001))
        val closedRefreshSeconds = rawRefreshSeconds
        val openGapSeconds = keptAges.last()
        val meanRevenue = kept.sumOf { it.revenue } / n
        return BannerBasis(
            meanRevenue = meanRevenue,
            refreshSeconds = periodSeconds,
            sampleCount = n,
            usable = true,
            openGapSeconds = openGapSeconds,
            closedRefreshSeconds = closedRefreshSeconds,
            offsets = keptAges,
        )
    }
}
