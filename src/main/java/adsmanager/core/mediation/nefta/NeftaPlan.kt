package adsmanager.core.mediation.nefta

/**
 * A started Nefta SDK in Optimized mode together with the timeouts taken from its config.
 */
class NeftaPlan(
    val sdk: INeftaSdk,
    val insightTimeoutMs: Long,
    val trackReleaseTimeoutMs: Long,
    val retryDelayMs: Long,
)
