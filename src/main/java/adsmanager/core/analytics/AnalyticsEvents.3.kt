package adsmanager.core.analytics

import adsmanager.core.api.AdNetwork
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.LoadBehavior

class AnalyticsEvents {

    class Cache {

        data class Start(
                override val common: AdsCommonParams,
                val attemptId: String,
                val retryCount: Int,
                val loadBehavior: LoadBehavior,
                val perUnitParams: Map<String, String> = emptyMap(),
        ) : IAdsCacheEvent {

            /**
             * Builds the start event from a request. It passes an empty string in the slot where
             * the success event passes the request's provider.
             */
            constructor(cacheRequest: CacheRequest) : this(
                    AdsCommonParams(
                            cacheRequest.mediation,
                            cacheRequest.adType,
                            cacheRequest.adUnitId,
                            "",
                            cacheRequest.bidFloor,
                            cacheRequest.bidFloorParams,
                            cacheRequest.bidFloorBaseEcpmValue,
                            cacheRequest.bidCeiling,
                            cacheRequest.bidCeilingParams
                    ),
                    cacheRequest.attemptId.toString(),
                    cacheRequest.retryCount,
                    cacheRequest.loadBehavior,
                    cacheRequest.perUnitAnalyticsParams()
            )

            override val name: String
                get() = "ads:cache-request"

            override val parameters: Map<String, String>
                get() {
                    // Rebuilt on every read. When keys repeat, the value put in later wins.
                    val map = mutableMapOf<String, String>()
                    map += common.dictionary
                    map["cache_attempt_id"] = attemptId
                    map["cache_retry_count"] = retryCount.toString()
                    map["cache_strategy"] = loadBehavior.analyticsValue
                    // Added last, so a per-unit key with the same name as a cache or common key
                    // replaces it.
                    map += perUnitParams
                    return map
                }
        }

        data class Success(
                val revenue: Double,
                override val common: AdsCommonParams,
                val attemptId: String,
                val retryCount: Int,
                val millisecondsSinceFirstStart: Long,
                val millisecondsSinceLastStart: Long,
                val loadBehavior: LoadBehavior,
                val adNetwork: AdNetwork,
                val creativeId: String,
                val subNetworkName: String = "",
                val loadLatencyMs: Long? = null,
                val ttlMs: Long? = null,
                val perUnitParams: Map<String, String> = emptyMap(),
                val waterfallParams: Map<String, String> = emptyMap(),
        ) : IAdsCacheEvent {

            /**
             * `now` is read once, so both elapsed times share one clock reading. For example, with
             * a first start at 1000, a last start at 4000 and now at 4500, they come out as 3500
             * and 500. A request without adInfo reports AdNetwork.UNKNOWN, an empty creative id
             * and no latency or TTL.
             */
            constructor(cacheRequest: CacheRequest, revenue: Double, now: Long = System.currentTimeMillis()) : this(
                    revenue,
                    AdsCommonParams(
                            cacheRequest.mediation,
                            cacheRequest.adType,
                            cacheRequest.adUnitId,
                            cacheRequest.provider,
                            cacheRequest.bidFloor,
                            cacheRequest.bidFloorParams,
                            cacheRequest.bidFloorBaseEcpmValue,
                            cacheRequest.bidCeiling,
                            cacheRequest.bidCeilingParams
                    ),
                    cacheRequest.attemptId.toString(),
                    cacheRequest.retryCount,
                    now - cacheRequest.startTimestamp,
                    now - cacheRequest.lastStartTimestamp,
                    cacheRequest.loadBehavior,
                    cacheRequest.adInfo?.adNetwork ?: AdNetwork.UNKNOWN,
                    creativeId = cacheRequest.adInfo?.creativeId.orEmpty(),
                    subNetworkName = cacheRequest.adInfo?.adNetworkPlacement.orEmpty(),
                    loadLatencyMs = cacheRequest.adInfo?.requestLatencyMillis,
                    ttlMs = cacheRequest.adInfo?.timeToLiveMillis,
                    perUnitParams = cacheRequest.perUnitAnalyticsParams() +
                            cacheRequest.multiplierAnalyticsParams() +
                            cacheRequest.apsBidAnalyticsParams() +
                            cacheRequest.creativeCheckAnalyticsParams(),
                    waterfallParams = cacheRequest.adInfo?.waterfallParams ?: emptyMap()
            )

            override val name: String
                get() = "ads:cache-success"

            /**
             * Optional fields appear only when set. An empty sub-network name or a null latency or
             * TTL leaves its key out.
             */
            override val parameters: Map<String, String>
                get() {
                    val map = mutableMapOf<String, String>()
                    map += common.dictionary
                    map["revenue"] = revenue.toString()
                    // The eCPM is revenue times 1000, so a revenue of 0.0025 gives 2.5.
                    map["ecpm"] = (revenue * 1000).toString()
                    map["ad_network"] = adNetwork.rawValue
                    map["creative_id"] = creativeId
                    subNetworkName.takeIf { it.isNotEmpty() }?.let { map["sub_network_name"] = it }
                    loadLatencyMs?.let { map["load_latency_ms"] = it.toString() }
                    ttlMs?.let { map["ttl_ms"] = it.toString() }
                    map["cache_attempt_id"] = attemptId
                    map["cache_retry_count"] = retryCount.toString()
                    map["milliseconds_since_cache_first_start"] = millisecondsSinceFirstStart.toString()
                    map["milliseconds_since_cache_last_start"] = millisecondsSinceLastStart.toString()
                    map["cache_strategy"] = loadBehavior.analyticsValue
                    // Per-unit keys replace the fixed keys above. Within them, later maps in the
                    // constructor's sum win on duplicates.
                    map += perUnitParams
                    // Added last, so waterfall keys replace any earlier key with the same name.
                    map += waterfallParams
                    return map
                }
        }
    }
}
