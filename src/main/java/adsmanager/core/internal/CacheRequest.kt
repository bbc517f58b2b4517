/*
 * Holds the state of one ad cache load attempt for a unit. Identity, floor and ceiling settings
 * and per-unit loading context are fixed when the request is built. The APS bid, creative check,
 * multipliers, result, retry and timing fields are vars that are filled in as the attempt runs.
 * The four methods turn separate groups of these fields into string maps for analytics. Each
 * method reads the current values, so call it after the vars are set to report the final state.
 */
package adsmanager.core.internal

import adsmanager.core.analytics.BidCeilingParams
import adsmanager.core.analytics.BidFloorParams
import adsmanager.core.api.AdType
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.mediation.nefta.NeftaFloorSource
import adsmanager.core.mediation.nefta.NeftaInsightResult
import adsmanager.core.mediation.nefta.NeftaTrack
import java.util.UUID

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the vars,
 * so equality and hash change as the attempt updates them; lastStartTimestamp starts equal to
 * startTimestamp.
 */
data class CacheRequest(
    val adUnitId: String,
    val adType: AdType,
    val attemptId: UUID,
    val startTimestamp: Long,
    val mediation: String,
    val bidFloor: Double?,
    val bidFloorParams: BidFloorParams?,
    /** Base eCPM value used for the bid floor. */
    val bidFloorBaseEcpmValue: Double? = null,
    val bidCeiling: Double? = null,
    val bidCeilingParams: BidCeilingParams? = null,
    /** APS bid outcome for this request. */
    var apsBid: ApsBidOutcome? = null,
    var creativeBlock: CreativeBlock? = null,
    /** AppHarbr analysis result; reported as `appharbr_analysis` when non-empty. */
    var creativeAnalysis: String? = null,
    /** Creative eCPM multiplier (1.0 = not applied). */
    var creativeMultiplier: Double = 1.0,
    /** Per-ad-network eCPM multiplier (1.0 = no override). */
    var adNetMultiplier: Double = 1.0,
    /** Demand-queue eCPM multiplier (1.0 = not applied). */
    var ecpmMultiplier: Double = 1.0,
    /** Revenue override; null when no override. */
    var revenue: Double? = null,
    var provider: String? = null,
    var result: CacheResult? = null,
    /** Ad info captured on success. */
    var adInfo: WildAdInfo? = null,
    /** Timestamp when the last attempt started (= startTimestamp for the first attempt). */
    var lastStartTimestamp: Long = startTimestamp,
    /** Number of retry attempts made (0 for first-attempt success). */
    var retryCount: Int = 0,
    /** Timestamp at which the attempt finished. */
    var finishTimestamp: Long? = null,
    /** Failure error of this attempt. */
    var error: Throwable? = null,
    /** What triggered this load; reported as `load_trigger`. */
    val loadTrigger: LoadTrigger? = null,
    /** Attempt id of the expired cached ad this load relates to; null for a normal load. */
    val expiredCacheAttemptId: String? = null,
    /** Whether this attempt replaced an expired ad; null when unknown. */
    var replacedExpiredAd: Boolean? = null,
    /** Attempt sequence number for this unit. */
    val unitAttemptSeq: Int? = null,
    /** Backoff delay (ms) applied to this attempt. */
    val backoffDelayMs: Long? = null,
    /** Whether this load was issued in phased mode. */
    val phasedMode: Boolean? = null,
    /** Number of floor retries so far for this unit. */
    val floorRetryCount: Int? = null,
    /** Nefta track used for this load. */
    val neftaTrack: NeftaTrack? = null,
    /** Source of the floor applied to this load; reported as `floor_source`. */
    val neftaFloorSource: NeftaFloorSource? = null,
    /** Result of the Nefta insight call for this load. */
    val neftaInsightResult: NeftaInsightResult? = null,
    /** Latency (ms) of the Nefta insight call. */
    val neftaInsightLatencyMs: Long? = null,
    /** How the mediation runs the load; reported as `cache_strategy`. */
    val loadBehavior: LoadBehavior = LoadBehavior.HYBRID,
) {
    /**
     * Hands off to the recorded APS outcome's own analytics params, and returns an empty map when
     * no APS bid was recorded.
     */
    fun apsBidAnalyticsParams(): Map<String, String> =
        apsBid?.analyticsParams() ?: emptyMap()

    /** Creative check state for analytics. */
    fun creativeCheckAnalyticsParams(): Map<String, String> = buildMap {
        // A blocked creative adds only a "true" entry; when nothing is blocked the key is left out
        // rather than set to "false".
        if (creativeBlock != null) put("creative_blocked", "true")
        // A null or empty analysis string adds no key, so only real results are reported.
        creativeAnalysis?.takeIf { it.isNotEmpty() }?.let { put("appharbr_analysis", it) }
    }

    /**
     * Unlike the other builders, this always emits all three keys, using Double.toString;
     * untouched multipliers show as "1.0", and a value of 1.25 shows as "1.25".
     */
    fun multiplierAnalyticsParams(): Map<String, String> = mapOf(
        "creative_multiplier" to creativeMultiplier.toString(),
        "adnet_multiplier" to adNetMultiplier.toString(),
        "ecpm_multiplier" to ecpmMultiplier.toString(),
    )

    /** Per-unit loading fields for analytics; only non-null values are included. */
    fun perUnitAnalyticsParams(): Map<String, String> = buildMap {
        // Each line adds a key only when its value is non-null; types with a value property report
        // that value, while numbers and booleans use toString, for example phasedMode true gives
        // "true".
        loadTrigger?.let { put("load_trigger", it.value) }
        unitAttemptSeq?.let { put("unit_attempt_seq", it.toString()) }
        backoffDelayMs?.let { put("backoff_delay_ms", it.toString()) }
        phasedMode?.let { put("phased_mode", it.toString()) }
        floorRetryCount?.let { put("floor_retry_count", it.toString()) }
        expiredCacheAttemptId?.let { put("expired_cache_attempt_id", it) }
        // This is the only var in this map, so its current value is read at call time.
        replacedExpiredAd?.let { put("replaced_expired_ad", it.toString()) }
        neftaTrack?.let { put("nefta_track", it.value) }
        // This is reported under floor_source, without the nefta prefix that the neighbouring
        // Nefta keys use.
        neftaFloorSource?.let { put("floor_source", it.value) }
        neftaInsightResult?.let { put("nefta_insight_result", it.value) }
        neftaInsightLatencyMs?.let { put("nefta_insight_latency_ms", it.toString()) }
    }
}
