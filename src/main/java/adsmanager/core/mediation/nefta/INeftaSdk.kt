package adsmanager.core.mediation.nefta

import adsmanager.core.api.AdType
import adsmanager.core.configuration.NeftaOptimizationType
import android.content.Context

/**
 * Seam to the Nefta SDK. The implementation lives in an optional module and is resolved at
 * runtime, so this interface carries no Nefta types.
 */
interface INeftaSdk {
    /** Version string of the bundled Nefta SDK, reported with every initialization event. */
    val sdkVersion: String

    /** Cooldown between tracks, in milliseconds. */
    val globalTrackCooldownMs: Long

    /** Delay before a retry of the given ad unit, in milliseconds. */
    fun retryDelayMs(adUnitId: String): Long

    /** Tells the SDK that a load for the ad unit was priced, and whether the price came from an insight. */
    fun onLoadPriced(adUnitId: String, byInsight: Boolean)

    /** First-response window for the given ad format, in milliseconds. */
    fun firstResponseTimeoutMs(adType: AdType): Long

    /** Delay before the backfill track starts, in milliseconds. */
    val backfillTrackDelayMs: Long

    /** Updates the consent flag after the SDK was started. */
    fun setUserConsent(hasUserConsent: Boolean)

    /**
     * Starts the SDK. The consent flag passed here is the one in effect at start; later changes
     * go through [setUserConsent]. The outcome is delivered to [callback].
     */
    fun initialize(
        context: Context,
        appId: String,
        optimizationType: NeftaOptimizationType,
        hasUserConsent: Boolean,
        callback: (NeftaInitResult) -> Unit,
    )

    /** Requests an insight for the given ad unit; null when none came. */
    suspend fun getInsight(adUnitId: String): NeftaInsight?
}
