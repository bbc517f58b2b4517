package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.LoadBehavior

class AnalyticsEvents {

    object Cache {

        data class Miss(override val common: AdsCommonParams) : IAdsCacheEvent {
            override val name = "ads:cache-miss"
            override val parameters get() = common.dictionary.toMutableMap()
        }

        /**
         * Reports a failed cache attempt. The secondary constructor measures both elapsed times
         * against the same now, so a request first started at 1000, restarted at 3000 and failing
         * at 4500 reports 3500 and 1500. If two of the combined per-unit maps share a key, the map
         * later in the + chain wins.
         */
        data class Fail(
            val error: AdError,
            override val common: AdsCommonParams,
            val attemptId: String,
            val retryCount: Int,
            val millisecondsSinceFirstStart: Long,
            val millisecondsSinceLastStart: Long,
            val loadBehavior: LoadBehavior,
            val perUnitParams: Map<String, String> = emptyMap(),
        ) : IAdsCacheEvent {
            override val name = "ads:cache-fail"
            /**
             * Rebuilt on every read from a fresh copy of the common dictionary, so adding keys
             * never alters the shared common params.
             */
            override val parameters: Map<String, String>
                get() = common.dictionary.toMutableMap().apply {
                    put("error_code", error.errorCode())
                    // A null error message is still reported, under a fixed fallback text.
                    put("error_description", error.message ?: "Unknown error")
                    put("cache_attempt_id", attemptId)
                    put("cache_retry_count", retryCount.toString())
                    put("milliseconds_since_cache_first_start", millisecondsSinceFirstStart.toString())
                    put("milliseconds_since_cache_last_start", millisecondsSinceLastStart.toString())
                    put("cache_strategy", loadBehavior.analyticsValue)
                    // Later puts replace earlier keys, so per-unit values can override the fixed
                    // keys above, and the error's waterfall params override everything, including
                    // per-unit keys.
                    putAll(perUnitParams)
                    putAll(error.waterfallParams)
                }

            // Builds the event from a cache request; elapsed times are measured against [now].
            constructor(
                cacheRequest: CacheRequest,
                error: AdError,
                now: Long = System.currentTimeMillis(),
            ) : this(
                error = error,
                common = AdsCommonParams(
                    cacheRequest.mediation,
                    cacheRequest.adType,
                    cacheRequest.adUnitId,
                    "",
                    cacheRequest.bidFloor,
                    cacheRequest.bidFloorParams,
                    cacheRequest.bidFloorBaseEcpmValue,
                    cacheRequest.bidCeiling,
                    cacheRequest.bidCeilingParams,
                ),
                attemptId = cacheRequest.attemptId.toString(),
                retryCount = cacheRequest.retryCount,
                millisecondsSinceFirstStart = now - cacheRequest.startTimestamp,
                millisecondsSinceLastStart = now - cacheRequest.lastStartTimestamp,
                loadBehavior = cacheRequest.loadBehavior,
                perUnitParams = cacheRequest.perUnitAnalyticsParams() +
                    cacheRequest.multiplierAnalyticsParams() +
                    cacheRequest.apsBidAnalyticsParams() +
                    cacheRequest.creativeCheckAnalyticsParams(),
            )
        }

        data class NoFill(
            override val common: AdsCommonParams,
            val placementId: String,
            val placementAdType: AdType,
            val reason: NoFillReason,
        ) : IAdsCacheEvent {
            override val name = "ads:no-fill"
            override val parameters: Map<String, String>
                get() = common.dictionary.toMutableMap().apply {
                    put("placement", placementId)
                    put("placement_ad_type", placementAdType.stringValue)
                    put("failure_reason", reason.value)
                }
        }

        data class Skip(
            override val common: AdsCommonParams,
            val error: AdError,
            val retryCount: Int,
        ) : IAdsCacheEvent {
            override val name = "ads:cache-skip"
            override val parameters: Map<String, String>
                get() = common.dictionary.toMutableMap().apply {
                    put("error_code", error.errorCode())
                    put("error_description", error.message ?: "Unknown error")
                    put("cache_retry_count", retryCount.toString())
                }
        }
    }

    class Banner {

        /**
         * Banner events carry no common ad params; the same opportunity id appears in both the
         * start and the stop event.
         */
        data class ViewOpportunityStart(val opportunity: BannerViewOpportunity) : IAnalyticsEvent {
            override val name = "ads:banner-view-opportunity-start"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "placement" to opportunity.placementName,
                    "opportunity_id" to opportunity.id.toString(),
                )
        }

        data class ViewOpportunityStop(val opportunity: BannerViewOpportunity) : IAnalyticsEvent {
            override val name = "ads:banner-view-opportunity-stop"
            /**
             * The elapsed time is computed when parameters is read, not when the event is created,
             * so two reads can give different values.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "placement" to opportunity.placementName,
                    "opportunity_id" to opportunity.id.toString(),
                    "milliseconds_since_opportunity_start" to
                        opportunity.millisecondsSinceStart().toString(),
                )
        }
    }

}
