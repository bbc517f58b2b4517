package adsmanager.core.mediation.strategies

/** One banner revenue charge in the ring buffer, at [rawSeconds] on the monotonic clock. */
internal data class BannerStamp(val revenue: Double, val rawSeconds: Double)
