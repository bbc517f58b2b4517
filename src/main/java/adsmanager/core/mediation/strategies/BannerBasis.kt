package adsmanager.core.mediation.strategies

/** Derived rates + relative stamps describing one slot's current banner situation. */
data class BannerBasis(
    /** Mean banner revenue per refresh over the eligible buffer window. */
    val meanRevenue: Double = 0.0,
    /** Refresh-period estimate, clamped to the configured floor and ceiling. */
    val refreshSeconds: Double = 0.0,
    val sampleCount: Int = 0,
    val usable: Boolean = false,
    /** Eligible seconds from the last buffered stamp to the decision moment. */
    val openGapSeconds: Double = 0.0,
    /** Unclamped buffer span divided by (sampleCount - 1); 0 with fewer than two stamps. */
    val closedRefreshSeconds: Double = 0.0,
    /** Eligible seconds from each kept buffered stamp to the decision moment, in buffer order. */
    val offsets: List<Double> = emptyList(),
)
