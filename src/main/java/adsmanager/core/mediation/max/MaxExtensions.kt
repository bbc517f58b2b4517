/*
 * Turns MAX load results into analytics data. A loaded ad becomes a WildAdInfo with its revenue,
 * network, internal parameters, time to live and a flattened waterfall; a blocked load gets a
 * smaller one. The waterfall is encoded as one string: each network response becomes colon-joined
 * tokens, and responses are joined by pipes. Network names are sanitized so those delimiters stay
 * unambiguous. Creative size falls back to the format's adaptive size when MAX reports no usable
 * size.
 */
package adsmanager.core.mediation.max

import adsmanager.core.api.AdNetwork
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerDimensions
import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.WildAdInfo

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxNetworkResponseInfo

/**
 * Converts a loaded [MaxAd] into analytics [WildAdInfo].
 */
internal fun MaxAd.getWildAdInfo(adType: AdType): WildAdInfo = WildAdInfo(
    mediationId = MediationId.MAX,
    adNetworkName = networkName ?: "",
    adNetwork = AdNetwork.fromString(networkName ?: ""),
    revenue = revenue,
    precision = revenuePrecision,
    adUnitId = adUnitId,
    internalParams = getInternalParams(),
    adType = adType,
    creativeId = creativeId ?: "",
    waterfallParams = waterfall.toAnalyticsParams(),
    adNetworkPlacement = networkPlacement ?: "",
    requestLatencyMillis = requestLatencyMillis.takeIf { it >= 0L },
    timeToLiveMillis = timeToLiveMillis(),
)

/**
 * Time to live of the loaded ad, read reflectively since the getter may be missing from the linked SDK.
 * Null when the getter is missing, fails or reports a negative value.
 */
internal fun MaxAd.timeToLiveMillis(): Long? = runCatching {
    // getMethod throws when the linked SDK lacks the getter, and runCatching turns that, or any
    // invoke or cast failure, into null.
    val getTimeToLiveMillis = javaClass.getMethod("getTimeToLiveMillis")
    getTimeToLiveMillis.invoke(this) as Long
}.getOrNull()?.takeIf { it >= 0L }

/** Minimal [WildAdInfo] for a load that was blocked. */
internal fun MaxAd.getBlockedLoadAdInfo(
    adType: AdType,
): WildAdInfo = WildAdInfo(
    mediationId = MediationId.MAX,
    adNetworkName = networkName ?: "",
    adNetwork = AdNetwork.fromString(networkName ?: ""),
    adUnitId = adUnitId,
    adType = adType,
    creativeId = creativeId ?: "",
)

/** Diagnostic context from the waterfall; empty when there is none. */
internal fun MaxAdWaterfallInfo?.toAnalyticsParams(): Map<String, String> {
    // A null waterfall yields an empty map, so no waterfall keys are emitted at all.
    val waterfall = this ?: return emptyMap()
    return mapOf(
        "max_waterfall_name" to (waterfall.name ?: ""),
        "max_waterfall_test_name" to (waterfall.testName ?: ""),
        "max_waterfall_latency_ms" to waterfall.latencyMillis.toString(),
        "max_waterfall" to waterfall.networkResponses.joinToString(
            separator = WATERFALL_RESPONSE_SEPARATOR,
            transform = { info -> info.toCompactString() },
        ),
    )
}

/** Publisher/MAX identifiers: strip delimiters so `|`/`:` stay unambiguous in the compact token encoding. */
private fun String.sanitizedWaterfallToken(): String = replace(":", "_")
    .replace(WATERFALL_RESPONSE_SEPARATOR, "_")
    .replace(" ", "_")

/**
 * The same separator is used to join responses and to sanitize tokens, so a network name that
 * contains a pipe cannot split one response into two.
 */
private const val WATERFALL_RESPONSE_SEPARATOR = "|"

private fun MaxNetworkResponseInfo.toCompactString(): String {
    // A missing network name becomes an empty first token; colons, pipes and spaces turn into
    // underscores, e.g. "My Net:A" becomes "My_Net_A".
    val network = mediatedNetwork?.name.orEmpty().sanitizedWaterfallToken()
    val state = when (adLoadState) {
        MaxNetworkResponseInfo.AdLoadState.AD_LOADED -> AD_STATE_LOADED
        // A failed response encodes its error codes in the state token itself, via failedState.
        MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD -> error.failedState()
        MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED -> AD_STATE_NOT_ATTEMPTED
        else -> AD_STATE_UNKNOWN
    }
    // A negative latency is written as the -1 token instead of "<n>ms"; e.g. 120 gives "120ms".
    val latency = if (latencyMillis >= 0L) {
        "${latencyMillis}$TOKEN_LATENCY_UNIT_MS"
    } else {
        TOKEN_NO_LATENCY
    }
    val fields = arrayListOf(network, state, latency)
    // Only bidding responses get a fourth token, e.g. "Net:loaded:85ms:bid"; non-bidding ones stop
    // at three, as in "Net:not_attempted:-1".
    if (isBidding) fields += TOKEN_BIDDING
    return fields.joinToString(TOKEN_SEPARATOR)
}

/** "failed(code)", or "failed(code/mediatedCode)" when the mediated network reported a non-zero code. */
private fun MaxError?.failedState(): String {
    // A missing error still reports plain "failed", with no parentheses.
    val error = this ?: return AD_STATE_FAILED
    val mediatedNetworkErrorCode = error.mediatedNetworkErrorCode
    // A zero mediated code is treated as unreported and left out: code 5 with mediated code 3
    // gives "failed(5/3)", and with 0 it gives "failed(5)".
    if (mediatedNetworkErrorCode != 0) {
        return "$AD_STATE_FAILED(${error.code}/$mediatedNetworkErrorCode)"
    }
    return "$AD_STATE_FAILED(${error.code})"
}

private const val AD_STATE_LOADED = "loaded"
private const val AD_STATE_FAILED = "failed"
private const val AD_STATE_NOT_ATTEMPTED = "not_attempted"
private const val AD_STATE_UNKNOWN = "unknown"

private const val TOKEN_NO_LATENCY = "-1"
private const val TOKEN_BIDDING = "bid"
private const val TOKEN_SEPARATOR = ":"
private const val TOKEN_LATENCY_UNIT_MS = "ms"

/**
 * MAX-specific parameters of the loaded ad, keyed for analytics.
 */
internal fun MaxAd.getInternalParams(): Map<String, String> = mapOf(
    "max_ad_unit_id" to adUnitId,
    "max_format" to format.label,
    "max_network_name" to (networkName ?: ""),
    "max_placement" to (placement ?: ""),
    "max_creative_id" to (creativeId ?: ""),
    "max_revenue" to revenue.toString(),
    "max_revenue_precision" to revenuePrecision,
    "max_network_placement" to (networkPlacement ?: ""),
    "max_dsp_name" to (dspName ?: ""),
)

/**
 * Creative size reported by MAX, or the format's adaptive size when MAX reports none.
 */
internal fun MaxAd.wildCreativeSize(context: Context): BannerDimensions {
    val reportedSize = size
    // A size only counts as reported when both sides are positive; a zero or negative side uses
    // the adaptive size instead.
    return if (reportedSize != null && reportedSize.width > 0 && reportedSize.height > 0) {
        // Both branches convert from dp using the display density of the given context.
        BannerDimensions.ofDp(
            width = reportedSize.width.toDouble(),
            height = reportedSize.height.toDouble(),
            density = context.resources.displayMetrics.density,
        )
    } else {
        format.getAdaptiveSize(context).let {
            BannerDimensions.ofDp(
                width = it.width.toDouble(),
                height = it.height.toDouble(),
                density = context.resources.displayMetrics.density,
            )
        }
    }
}
