/*
 * Defines the analytics events raised around ad loading, display, initialization, consent and
 * memory handling, grouped into nested objects by area. Each event is a data class that implements
 * IAnalyticsEvent, IAdsCacheEvent or IAdsViewEvent and supplies a fixed event name and a
 * string-to-string parameter map. Every parameters getter builds a new map from the event's fields
 * and from helpers such as AdsCommonParams, AdsViewParams, AdOpportunityParams, WildAdInfo and
 * AdError each time it is read, so any entry derived from System.currentTimeMillis() changes
 * between reads. Entries are written in a fixed order, and a later write replaces an earlier one
 * on the same key, so the order of putAll and plus calls decides which source wins a key clash.
 * Secondary constructors on the cache events derive elapsed times and extra parameter blocks from
 * a CacheRequest once, at construction.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.api.AdNetwork
import adsmanager.core.api.AdType
import adsmanager.core.api.CustomAdImpression
import adsmanager.core.api.OfflineBypassStatus
import adsmanager.core.configuration.ConfigSource
import adsmanager.core.configuration.NeftaOptimizationType
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.LoadBehavior
import adsmanager.core.internal.ViewInterruptCause
import adsmanager.core.internal.ViewInterruptSignal
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.CreativeBlockCause
import adsmanager.core.mediation.CreativeBlockStage
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.mediation.forceclose.ForceCloseSummary
import java.util.UUID

/**
 * Concrete analytics events fired by the ad pipeline. Each object groups the events for one ad
 * format; each event exposes its own `name` and its own parameter block.
 */
object AnalyticsEvents {

    object AdUnderlay {
        /**
         * Reports a skipped underlay opportunity. It writes the placement ad type, placement id
         * and opportunity id, then merges the opportunity's own analyticsParams().
         */
        data class Skipped(val adOpportunityParams: AdOpportunityParams) : IAnalyticsEvent {
            override val name = "ads:underlay-skipped"

            override val parameters: Map<String, String>
                get() {
                    return mutableMapOf(
                        "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                        "placement" to adOpportunityParams.placementId,
                        "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                    ).apply {
                        // These are merged after the three fixed entries, so a key they share with
                        // placement_ad_type, placement or opportunity_id replaces the fixed value.
                        putAll(adOpportunityParams.analyticsParams())
                    }
                }
        }
    }

    /**
     * Banner events identify the banner through BannerViewOpportunity, using its placementName as
     * "placement" and its id as "opportunity_id".
     */
    object Banner {
        /**
         * Failed banner cache attempt. The map starts with placement, opportunity, error code and
         * error description, then layers on waterfall data from the error and any bid ceiling, bid
         * floor or APS bid details that were supplied. Every optional argument defaults to null or
         * an empty map, so the plainest call produces only the four base keys plus the error's
         * waterfall params.
         */
        data class CacheFail(
            val opportunity: BannerViewOpportunity,
            val error: AdError,
            val apsBid: ApsBidOutcome? = null,
            val bidCeiling: Double? = null,
            val bidCeilingParams: BidCeilingParams? = null,
            val bidFloorParams: Map<String, String> = emptyMap(),
        ) : IAnalyticsEvent {
            override val name = "ads:banner-cache-fail"

            override val parameters: Map<String, String>
                get() {
                    // error_description falls back to the literal "Unknown error" when the AdError
                    // has no message, so the key is always present.
                    return mutableMapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                        "error_code" to error.errorCode(),
                        "error_description" to (error.message ?: "Unknown error"),
                    ).apply {
                        // Merges run in the order waterfall, bid_ceiling, bidCeilingParams,
                        // bidFloorParams, APS bid. On a key clash the later source replaces the
                        // earlier one, so the APS entries take priority over everything before
                        // them.
                        putAll(error.waterfallParams)
                        // bid_ceiling is written only for a non-null ceiling, using
                        // Double.toString; a ceiling of 1.5 becomes "1.5".
                        bidCeiling?.let {
                            put("bid_ceiling", it.toString())
                        }
                        bidCeilingParams?.let {
                            putAll(it.analyticsParams())
                        }
                        putAll(bidFloorParams)
                        apsBid?.let {
                            putAll(it.analyticsParams())
                        }
                    }
                }
        }

        /**
         * Successful banner cache. Unlike CacheFail, this event has no bid ceiling argument; the
         * ceiling is read from adInfo.bidCeiling.
         */
        data class CacheSuccess(
            val opportunity: BannerViewOpportunity,
            val adInfo: WildAdInfo,
            val apsBid: ApsBidOutcome? = null,
            val layoutParams: Map<String, String> = emptyMap(),
            val bidCeilingParams: BidCeilingParams? = null,
            val bidFloorParams: Map<String, String> = emptyMap(),
        ) : IAnalyticsEvent {
            override val name = "ads:banner-cache-success"

            override val parameters: Map<String, String>
                get() {
                    return mutableMapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                    ).apply {
                        // The ad's internal params go in first and its waterfall params second, so
                        // a waterfall key replaces an internal key of the same name.
                        putAll(adInfo.internalParams)
                        putAll(adInfo.waterfallParams)
                        // bid_ceiling is added only when adInfo carries a ceiling. An absent
                        // ceiling leaves the key out rather than writing "null".
                        adInfo.bidCeiling?.let {
                            put("bid_ceiling", it.toString())
                        }
                        bidCeilingParams?.let {
                            putAll(it.analyticsParams())
                        }
                        putAll(bidFloorParams)
                        apsBid?.let {
                            putAll(it.analyticsParams())
                        }
                        // layoutParams are merged last, so any layout key overrides the same key
                        // from the ad info, the bid ceiling, the bid floor or the APS blocks.
                        putAll(layoutParams)
                    }
                }
        }

        /**
         * Carries only placement and opportunity id, with the same two keys as StartAutoRefresh;
         * only the event name tells the two apart.
         */
        data class PauseAutoRefresh(
            val opportunity: BannerViewOpportunity
        ) : IAnalyticsEvent {
            override val name = "ads:banner-pause-auto-refresh"

            override val parameters: Map<String, String>
                get() {
                    // mapOf returns a read-only map; none of the entries here depend on optional
                    // data.
                    return mapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                    )
                }
        }

        /**
         * Counterpart of PauseAutoRefresh. The same two keys are written under a different event
         * name.
         */
        data class StartAutoRefresh(
            val opportunity: BannerViewOpportunity
        ) : IAnalyticsEvent {
            override val name = "ads:banner-start-auto-refresh"

            override val parameters: Map<String, String>
                get() {
                    return mapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                    )
                }
        }

        /**
         * Failed banner view opportunity. It reports the same base error keys as CacheFail plus
         * the error's waterfall params, but no bid or APS data.
         */
        data class ViewOpportunityFail(
            val opportunity: BannerViewOpportunity,
            val error: AdError,
        ) : IAnalyticsEvent {
            override val name = "ads:banner-view-opportunity-fail"

            override val parameters: Map<String, String>
                get() {
                    return mutableMapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                        "error_code" to error.errorCode(),
                        "error_description" to (error.message ?: "Unknown error"),
                    ).apply {
                        // Waterfall params are merged after the error keys, so a waterfall entry
                        // named error_code or error_description would replace them.
                        putAll(error.waterfallParams)
                    }
                }
        }

        /**
         * Marks the start of a banner view opportunity with only placement and opportunity id.
         */
        data class ViewOpportunityStart(val opportunity: BannerViewOpportunity) : IAnalyticsEvent {
            override val name = "ads:banner-view-opportunity-start"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "placement" to opportunity.placementName,
                    "opportunity_id" to opportunity.id.toString(),
                )
        }

        /**
         * Marks the end of a banner view opportunity and adds the time elapsed since the
         * opportunity began.
         */
        data class ViewOpportunityStop(val opportunity: BannerViewOpportunity) : IAnalyticsEvent {
            override val name = "ads:banner-view-opportunity-stop"
            /**
             * opportunity.millisecondsSinceStart() is called each time parameters is read, not
             * when the event is constructed, so two reads of the same event can report different
             * durations.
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

    /**
     * Cache events carry AdsCommonParams as `common`; its dictionary forms the base of every cache
     * event's map.
     */
    object Cache {
        data class Miss(override val common: AdsCommonParams) : IAdsCacheEvent {
            override val name = "ads:cache-miss"
            /**
             * toMutableMap copies the dictionary into a new map, so the event never hands out or
             * changes the AdsCommonParams' own map.
             */
            override val parameters get() = common.dictionary.toMutableMap()
        }

        /**
         * Failed cache attempt. The secondary constructor fills it from a CacheRequest. It
         * computes both elapsed times against `now`, which defaults to the clock at construction.
         * It also joins the per-unit, multiplier, APS bid and creative-check params with map plus,
         * where the right-hand map wins on duplicate keys. Example: startTimestamp 1000,
         * lastStartTimestamp 4000 and now 5000 give 4000 since first start and 1000 since last
         * start.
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
            override val parameters: Map<String, String>
                get() = common.dictionary.toMutableMap().apply {
                    put("error_code", error.errorCode())
                    put("error_description", error.message ?: "Unknown error")
                    put("cache_attempt_id", attemptId)
                    put("cache_retry_count", retryCount.toString())
                    // Both elapsed values are fixed when the event is built; reading parameters
                    // later does not recompute them.
                    put("milliseconds_since_cache_first_start", millisecondsSinceFirstStart.toString())
                    put("milliseconds_since_cache_last_start", millisecondsSinceLastStart.toString())
                    // cache_strategy is taken from LoadBehavior.analyticsValue, the same key and
                    // source used by Start and Success.
                    put("cache_strategy", loadBehavior.analyticsValue)
                    // Per-unit params come before the error's waterfall params, so on a shared key
                    // the waterfall value is the one reported.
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

        /**
         * No-fill outcome for a placement. The common dictionary is extended with the placement,
         * its ad type's stringValue and the reason's value under "failure_reason".
         */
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
                    // The later puts replace any placement, placement_ad_type or failure_reason
                    // key that the common dictionary already held.
                    put("failure_reason", reason.value)
                }
        }

        /**
         * Cache attempt that was skipped. It reports the error and the retry count but no attempt
         * id or timings.
         */
        data class Skip(
            override val common: AdsCommonParams,
            val error: AdError,
            val retryCount: Int,
        ) : IAdsCacheEvent {
            override val name = "ads:cache-skip"
            override val parameters: Map<String, String>
                get() = common.dictionary.toMutableMap().apply {
                    put("error_code", error.errorCode())
                    // The same "Unknown error" fallback is used for a null message here as in the
                    // other error events.
                    put("error_description", error.message ?: "Unknown error")
                    put("cache_retry_count", retryCount.toString())
                }
        }

        /**
         * Request side of a cache attempt. It reports the attempt id, retry count and load
         * strategy on top of the common params.
         */
        data class Start(
                override val common: AdsCommonParams,
                val attemptId: String,
                val retryCount: Int,
                val loadBehavior: LoadBehavior,
                val perUnitParams: Map<String, String> = emptyMap(),
        ) : IAdsCacheEvent {

            /**
             * Builds the event from a CacheRequest. The fourth AdsCommonParams argument is filled
             * with a literal here rather than with cacheRequest.provider, which Success passes.
             * Only perUnitAnalyticsParams() is carried, while Fail and Success also add the
             * multiplier, APS bid and creative-check blocks.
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

            /**
             * The name is a getter, so it is read on each access rather than stored as a field;
             * the value never changes.
             */
            override val name: String
                get() = "ads:cache-request"

            override val parameters: Map<String, String>
                get() {
                    val map = mutableMapOf<String, String>()
                    // Common params are added first, so the three cache keys written next override
                    // any same-named common entry.
                    map += common.dictionary
                    map["cache_attempt_id"] = attemptId
                    map["cache_retry_count"] = retryCount.toString()
                    map["cache_strategy"] = loadBehavior.analyticsValue
                    // perUnitParams are added last and can override cache_attempt_id,
                    // cache_retry_count or cache_strategy if they contain those keys.
                    map += perUnitParams
                    return map
                }
        }

        /**
         * Successful cache load, carrying revenue, the serving network and optional latency and
         * TTL. Arguments after creativeId have defaults, so callers can leave out the sub-network
         * name, timings and parameter blocks.
         */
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
             * Builds the event from a CacheRequest. When cacheRequest.adInfo is null, the network
             * falls back to AdNetwork.UNKNOWN, creativeId and subNetworkName become empty strings,
             * latency and TTL stay null, and waterfallParams is empty. Elapsed times use `now`, as
             * in Fail.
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

            /**
             * Named "ads:cache-success"; this differs from Start, which reports
             * "ads:cache-request".
             */
            override val name: String
                get() = "ads:cache-success"

            override val parameters: Map<String, String>
                get() {
                    val map = mutableMapOf<String, String>()
                    map += common.dictionary
                    // revenue is written as given, and ecpm is revenue multiplied by 1000; a
                    // revenue of 0.5 gives "0.5" and "500.0".
                    map["revenue"] = revenue.toString()
                    map["ecpm"] = (revenue * 1000).toString()
                    // The network is reported by its rawValue. With no ad info this is the
                    // rawValue of AdNetwork.UNKNOWN.
                    map["ad_network"] = adNetwork.rawValue
                    // creative_id is always written, even when empty, unlike sub_network_name
                    // below.
                    map["creative_id"] = creativeId
                    // sub_network_name is added only for a non-empty name; latency and TTL are
                    // added only when non-null.
                    subNetworkName.takeIf { it.isNotEmpty() }?.let { map["sub_network_name"] = it }
                    loadLatencyMs?.let { map["load_latency_ms"] = it.toString() }
                    ttlMs?.let { map["ttl_ms"] = it.toString() }
                    map["cache_attempt_id"] = attemptId
                    map["cache_retry_count"] = retryCount.toString()
                    map["milliseconds_since_cache_first_start"] = millisecondsSinceFirstStart.toString()
                    map["milliseconds_since_cache_last_start"] = millisecondsSinceLastStart.toString()
                    map["cache_strategy"] = loadBehavior.analyticsValue
                    // perUnitParams and then waterfallParams are applied last, so waterfall
                    // entries override everything, including revenue and ecpm if they share a key.
                    map += perUnitParams
                    map += waterfallParams
                    return map
                }
        }
    }

    /**
     * Creative events report ad creatives that were blocked at a given stage.
     */
    object Creative {
        /**
         * Records a blocked creative. Identifying strings that are null or empty are left out. The
         * block stage, the incident's reason ids and the should-load-new-ad flag come from
         * `block`. Placement data is added only when an opportunity is given.
         */
        data class Blocked(
            val block: CreativeBlock,
            val mediation: String,
            val adType: AdType,
            val adUnitId: String?,
            val provider: String?,
            val creativeId: String?,
            val cacheAttemptId: String? = null,
            val opportunity: AdOpportunityParams? = null,
        ) : IAnalyticsEvent {
            private companion object {
                /**
                 * Written into every Blocked event as the blocked_by value; no argument can change
                 * it.
                 */
                const val BLOCKED_BY_APPHARBR = "appharbr"
            }

            override val name: String = "ads:creative-blocked"

            override val parameters: Map<String, String>
                get() = buildMap {
                    put("mediation", mediation)
                    put("type", adType.stringValue)
                    // adUnitId is reported under "provider_placement_id"; null and empty ids are
                    // skipped.
                    adUnitId?.takeIf { it.isNotEmpty() }?.let { put("provider_placement_id", it) }
                    provider?.takeIf { it.isNotEmpty() }?.let { put("provider", it) }
                    creativeId?.takeIf { it.isNotEmpty() }?.let { put("creative_id", it) }
                    // cacheAttemptId is checked only for null, so an empty attempt id is still
                    // written.
                    cacheAttemptId?.let { put("cache_attempt_id", it) }
                    put("blocked_by", BLOCKED_BY_APPHARBR)
                    put("block_stage", block.stage.value)
                    // Reason ids are written as one comma-joined string and only when the list is
                    // non-empty; ids 12 and 40 become "12,40".
                    block.incident.reasonIds.takeIf { it.isNotEmpty() }?.let {
                        put("block_reason_ids", it.joinToString(","))
                    }
                    // should_load_new_ad is always written, as "true" or "false".
                    put("should_load_new_ad", block.incident.shouldLoadNewAd.toString())
                    opportunity?.let {
                        put("placement", it.placementId)
                        put("placement_ad_type", it.placementAdType.stringValue)
                        put("opportunity_id", it.opportunityId.toString())
                        // The time since view start is added only for blocks at the DISPLAY stage,
                        // and only when an opportunity was supplied; other stages omit the key.
                        if (block.stage == CreativeBlockStage.DISPLAY) {
                            put("milliseconds_since_view_start", it.millisecondsSinceViewStart().toString())
                        }
                    }
                }
        }
    }

    object CustomImpression {
        /**
         * Prefix placed in front of every caller-supplied impression param key, so that custom
         * keys cannot collide with the fixed keys. For example, "level" is reported as
         * "custom_level".
         */
        const val CUSTOM_PARAM_PREFIX = "custom_"

        /**
         * Reports an impression described by a CustomAdImpression under "ads:view-start", the same
         * name used by View.BannerStart and View.Start.
         */
        data class Start(
            val impression: CustomAdImpression,
        ) : IAnalyticsEvent {

            override val name: String = "ads:view-start"

            override val parameters: Map<String, String>
                get() {
                    // provider and isRTB are always present; isRTB is encoded as "1" or "0" rather
                    // than as a boolean string.
                    val map = mutableMapOf(
                        "provider" to impression.source,
                        "isRTB" to if (impression.isRtb) "1" else "0"
                    )

                    // A non-empty ad type is written under both "type" and "placement_ad_type"; an
                    // empty one leaves both keys out.
                    impression.adType
                        .takeIf { it.isNotEmpty() }
                        ?.let { adType ->
                            map["type"] = adType
                            map["placement_ad_type"] = adType
                        }

                    impression.placement
                        .takeIf { it.isNotEmpty() }
                        ?.let { placement ->
                            map["placement"] = placement
                        }

                    // Empty placement and provider placement ids are skipped, so their keys appear
                    // only with real values.
                    impression.providerPlacementId
                        .takeIf { it.isNotEmpty() }
                        ?.let { map["provider_placement_id"] = it }

                    // currency is written only together with revenue; an impression without
                    // revenue reports neither key.
                    impression.revenue?.let {
                        map["revenue"] = it.toString()
                        map["currency"] = impression.currency
                    }

                    // Custom params are written last. Because of the prefix they can only
                    // overwrite each other, never a fixed key.
                    impression.params.forEach { (key, value) ->
                        map["$CUSTOM_PARAM_PREFIX$key"] = value
                    }

                    return map
                }
        }
    }

    /**
     * Impression events for banners, built from a BannerViewOpportunity and the WildAdInfo being
     * shown.
     */
    object Impression {
        /**
         * Paid impression for a banner. It shares its map layout with Start and differs only in
         * event name.
         */
        data class Paid(
            private val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
            private val sessionBannerViews: Int,
            private val millisecondsSinceLastBannerImpression: Long? = null,
        ) : IAdsViewEvent {
            override val name: String = "ads:impression-paid"
            /**
             * `common` is built once when the event is constructed. As a body property it is
             * excluded from data-class equals, hashCode and toString, though copy() rebuilds it
             * from the new constructor values.
             */
            override val common = AdsViewParams(opportunity, adInfo)
            override val parameters: Map<String, String>
                get() =
                    mutableMapOf<String, String>().apply {
                        // Common view params first, then the ad's internal params, which replace
                        // any same-named common key.
                        putAll(common.dictionary)
                        putAll(adInfo.internalParams)
                        // session_banner_views is always written; the time since the last banner
                        // impression is added only when known.
                        put("session_banner_views", sessionBannerViews.toString())
                        millisecondsSinceLastBannerImpression?.let {
                            put(
                                "milliseconds_since_last_banner_impression",
                                it.toString(),
                            )
                        }
                    }
        }

        /**
         * Same parameters as Paid, but the constructor puts millisecondsSinceLastBannerImpression
         * before sessionBannerViews. Because the earlier argument has a default and the later one
         * does not, positional calls must pass both; named arguments avoid mixing them up with
         * Paid.
         */
        data class Start(
            private val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
            private val millisecondsSinceLastBannerImpression: Long? = null,
            private val sessionBannerViews: Int,
        ) : IAdsViewEvent {
            override val name: String = "ads:impression-start"
            override val common = AdsViewParams(opportunity, adInfo)
            override val parameters: Map<String, String>
                get() =
                    mutableMapOf<String, String>().apply {
                        putAll(common.dictionary)
                        putAll(adInfo.internalParams)
                        put("session_banner_views", sessionBannerViews.toString())
                        millisecondsSinceLastBannerImpression?.let {
                            put(
                                "milliseconds_since_last_banner_impression",
                                it.toString(),
                            )
                        }
                    }
        }
    }

    object Initialization {
        /**
         * Returns a one-entry map whose nefta_session_optimized value is "true" only for
         * NeftaOptimizationType.OPTIMIZED and "false" for any other type. NeftaStart merges it
         * into its own map.
         */
        fun sessionParams(optimizationType: NeftaOptimizationType): Map<String, String> =
            mapOf("nefta_session_optimized" to (optimizationType == NeftaOptimizationType.OPTIMIZED).toString())

        /**
         * Outcome of a configuration fetch, with its source, trigger, duration and success flag.
         * Error details and config size are optional, and platform defaults to "android".
         */
        data class ConfigFetch(
            val mediation: String,
            val playerId: String,
            val configSource: String,
            val trigger: String,
            val fetchDuration: Long,
            val success: Boolean,
            val errorCode: String? = null,
            val errorDescription: String? = null,
            val configSize: Int? = null,
            val platform: String = "android",
        ) : IAnalyticsEvent {
            override val name: String = "ads:config-fetch"

            override val parameters: Map<String, String>
                get() {
                    // The timestamp is read from the clock each time parameters is built, not
                    // stored with the event, while fetch_duration is the value passed in.
                    val map = mutableMapOf(
                        "mediation" to mediation,
                        "player_id" to playerId,
                        "config_source" to configSource,
                        "config_fetch_trigger" to trigger,
                        "fetch_duration" to fetchDuration.toString(),
                        "success" to success.toString(),
                        "platform" to platform,
                        "timestamp" to System.currentTimeMillis().toString()
                    )

                    // The error code, error description and config size keys appear only when the
                    // matching argument is non-null, so a successful fetch usually has none of the
                    // error keys.
                    errorCode?.let { map["error_code"] = it }

                    errorDescription?.let { map["error_description"] = it }

                    configSize?.let { map["config_size"] = it.toString() }

                    return map
                }
        }

        /** Fired when SDK initialization fails. */
        data class Fail(
            val error: AdError,
            val retryCount: Int,
            val startTimestamp: Long,
            val failureReason: SdkInitFailureReason? = null,
            val analyticsStack: String,
            val startMediation: Boolean = true,
        ) : IAnalyticsEvent {
            /**
             * SDK initialization failure. The duration and timestamp are both computed from the
             * clock when the map is built, by subtracting startTimestamp for the duration; a start
             * 2000 ms before the read reports "2000".
             */
            override val name = "ads:initialization-fail"
            override val parameters: Map<String, String> get() {
                val params = mutableMapOf<String, String>(
                    "error_code" to error.errorCode(),
                    "error_description" to (error.message ?: "Unknown error"),
                    "retry_count" to retryCount.toString(),
                    "initialization_duration" to
                        (System.currentTimeMillis() - startTimestamp).toString(),
                    "analytics_stack" to analyticsStack,
                    "timestamp" to System.currentTimeMillis().toString(),
                    "start_mediation" to startMediation.toString(),
                )
                // failure_reason is present only when a reason is given and is taken from the
                // reason's value.
                failureReason?.let {
                    params["failure_reason"] = it.value
                }
                // is_skip is always written. It is "true" only when a reason exists and its isSkip
                // is true, and "false" for a null reason.
                params["is_skip"] = (failureReason?.isSkip == true).toString()
                return params
            }
        }

        /** Fired when a mediation SDK begins initialization. */
        data class MediationStart(
            val mediation: String,
            val sdkVersion: String,
            val userConsent: kotlin.Boolean?,
        ) : IAnalyticsEvent {
            /**
             * The map reports the mediation name, SDK version and consent; consent has three
             * states.
             */
            override val name = "ads:mediation-initialization-start"
            /**
             * A null consent is reported as "unset" rather than left out; true and false are
             * written as their string values.
             */
            override val parameters: Map<String, String> get() = mapOf(
                "mediation" to mediation,
                "sdkVersion" to sdkVersion,
                "user_consent" to (userConsent?.toString() ?: "unset"),
            )
        }

        /** Fired when a mediation SDK initialization succeeds. */
        data class MediationSuccess(
            val mediation: String,
            val sdkVersion: String,
            val startTimestamp: Long,
            val userConsent: kotlin.Boolean?,
            val extraParams: Map<String, String> = emptyMap(),
        ) : IAnalyticsEvent {
            /**
             * Duration is computed from startTimestamp at read time, as in the other
             * initialization events.
             */
            override val name = "ads:mediation-initialization-success"
            /**
             * extraParams are appended with map plus, so they override any fixed key they repeat,
             * including mediation or user_consent.
             */
            override val parameters: Map<String, String> get() = mapOf(
                "mediation" to mediation,
                "sdkVersion" to sdkVersion,
                "mediation_initialization_duration" to
                    (System.currentTimeMillis() - startTimestamp).toString(),
                "user_consent" to (userConsent?.toString() ?: "unset"),
            ) + extraParams
        }

        /** Fired when a mediation SDK initialization fails. */
        data class MediationFail(
            val mediation: String,
            val sdkVersion: String,
            val startTimestamp: Long,
            val error: AdError,
        ) : IAnalyticsEvent {
            /**
             * Mediation initialization failure. It reports the error's code and description along
             * with a duration measured when the map is built.
             */
            override val name = "ads:mediation-initialization-fail"
            /**
             * mutableMapOf is used here but nothing is added afterwards; the map carries exactly
             * six keys.
             */
            override val parameters: Map<String, String> get() = mutableMapOf(
                "mediation" to mediation,
                "sdkVersion" to sdkVersion,
                "error_code" to error.errorCode(),
                "error_description" to (error.message ?: "Unknown error"),
                "mediation_initialization_duration" to
                    (System.currentTimeMillis() - startTimestamp).toString(),
            )
        }

        /** Fired when a mediation configuration value is invalid. */
        data class ConfigInvalid(
            val mediation: String,
            val configField: String,
            val configValue: String,
            val reason: String,
        ) : IAnalyticsEvent {
            /**
             * Reports one invalid configuration field with its value; the reason goes under
             * "failure_reason".
             */
            override val name = "ads:config-invalid"
            override val parameters: Map<String, String> get() = mapOf(
                "mediation" to mediation,
                "config_field" to configField,
                "config_value" to configValue,
                "failure_reason" to reason,
            )
        }

        /**
         * Nefta initialization failure. The SDK version and duration are optional and each is left
         * out when null.
         */
        data class NeftaFail(
            val errorCode: String,
            val errorDescription: String,
            val sdkVersion: String?,
            val durationMs: Long?
        ) : IAnalyticsEvent {
            override val name: String = "ads:nefta-initialization-fail"
            override val parameters: Map<String, String>
                get() = buildMap {
                    put("error_code", errorCode)
                    put("error_description", errorDescription)
                    sdkVersion?.let { put("nefta_sdk_version", it) }
                    // A null duration omits the key; a value such as 350 is written as "350".
                    durationMs?.let { put("nefta_initialization_duration", it.toString()) }
                }
        }

        /**
         * Start of Nefta initialization. The optimization type appears twice: once as its enum
         * name and once as the boolean from sessionParams.
         */
        data class NeftaStart(
            val sdkVersion: String,
            val optimizationType: NeftaOptimizationType,
            val userConsent: Boolean
        ) : IAnalyticsEvent {
            override val name: String = "ads:nefta-initialization-start"
            /**
             * nefta_optimization_type uses the enum's name; the plus below adds
             * nefta_session_optimized, which is "true" only for OPTIMIZED.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "nefta_sdk_version" to sdkVersion,
                    "nefta_optimization_type" to optimizationType.name,
                    "user_consent" to userConsent.toString()
                ) + Initialization.sessionParams(optimizationType)
        }

        /**
         * Successful Nefta initialization. The duration is supplied by the caller here, unlike the
         * core initialization events, which compute it from a start timestamp.
         */
        data class NeftaSuccess(
            val sdkVersion: String,
            val nuid: String,
            val durationMs: Long
        ) : IAnalyticsEvent {
            override val name: String = "ads:nefta-initialization-success"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "nefta_sdk_version" to sdkVersion,
                    "nefta_nuid" to nuid,
                    "nefta_initialization_duration" to durationMs.toString(),
                )
        }

        /**
         * Start of SDK initialization. It records the WebView version and whether mediation is
         * being started, plus a timestamp read when the map is built.
         */
        data class Start(
            val webViewVersion: String,
            val startMediation: Boolean = true,
        ) : IAnalyticsEvent {
            override val name: String = "ads:initialization-start"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "timestamp" to System.currentTimeMillis().toString(),
                    "webview_version" to webViewVersion,
                    "start_mediation" to startMediation.toString()
                )
        }

        /**
         * Successful SDK initialization. configSource defaults to ConfigSource.REMOTE.value when
         * the caller does not name a source.
         */
        data class Success(
            val startTimestamp: Long,
            val analyticsStack: String,
            val startMediation: Boolean = true,
            val configSource: String = ConfigSource.REMOTE.value,
        ) : IAnalyticsEvent {
            override val name: String = "ads:initialization-success"
            /**
             * The clock is read separately for initialization_duration and for timestamp, so the
             * two values come from different reads of the clock within the same map build.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "initialization_duration" to (System.currentTimeMillis() - startTimestamp).toString(),
                    "analytics_stack" to analyticsStack,
                    "timestamp" to System.currentTimeMillis().toString(),
                    "start_mediation" to startMediation.toString(),
                    "config_source" to configSource,
                )
        }

        /**
         * A WebView preload failure during mediation setup. The error type is reported under
         * "error_code", and the message is reported only when it has visible text.
         */
        data class WebViewPreloadFail(
            val mediation: String,
            val sdkVersion: String,
            val errorType: String,
            val errorMessage: String?,
        ) : IAnalyticsEvent {
            override val name: String = "ads:webview-preload-fail"
            override val parameters: Map<String, String>
                get() = buildMap {
                    // The fixed keys are written first; the optional description below is the only
                    // conditional entry.
                    put("mediation", mediation)
                    put("sdkVersion", sdkVersion)
                    put("error_code", errorType)
                    put("timestamp", System.currentTimeMillis().toString())
                    // Blank messages are not reported
                    errorMessage?.takeIf { it.isNotBlank() }?.let {
                        put("error_description", it)
                    }
                }
        }
    }

    /**
     * Generic internal error event; the caller supplies source, code and description as plain
     * strings.
     */
    object Internal {
        data class Error(
            val source: String,
            val errorCode: String,
            val errorDescription: String
        ) : IAnalyticsEvent {
            override val name = "ads:internal-error"
            /**
             * The timestamp is taken from the clock on each read via a string template.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "error_source" to source,
                    "error_code" to errorCode,
                    "error_description" to errorDescription,
                    "timestamp" to "${System.currentTimeMillis()}"
                )
        }
    }

    /**
     * Memory-management events are raised when cached ads are dropped.
     */
    object MemoryManagement {
        /**
         * Records a cache clear triggered by low memory. It reports free memory against the
         * threshold, how many ads were cleared, and which formats were cleared.
         */
        data class CacheCleared(
            val freeMemoryMB: Long,
            val thresholdMB: Long,
            val interstitialCleared: Boolean,
            val rewardedCleared: Boolean,
            val bannerCleared: Boolean,
            val totalAdsCleared: Int
        ) : IAnalyticsEvent {
            /**
             * All values are converted with toString; the flags are reported as "true" or "false".
             */
            override val name = "ads:cache-cleared-low-memory"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "free_memory_mb" to freeMemoryMB.toString(),
                    "memory_threshold_mb" to thresholdMB.toString(),
                    "ads_cleared_count" to totalAdsCleared.toString(),
                    "interstitial_cleared" to interstitialCleared.toString(),
                    "rewarded_cleared" to rewardedCleared.toString(),
                    "banner_cleared" to bannerCleared.toString(),
                    "timestamp" to System.currentTimeMillis().toString()
                )
        }
    }

    /**
     * Offline-bypass events cover the bypass decision, its popup and failures to read connectivity
     * state.
     */
    object OfflineBypass {
        /**
         * Popup interaction. action is always reported under "popup_action".
         */
        data class Popup(
            val action: String,
            val failureReason: String?
        ) : IAnalyticsEvent {
            override val name = "ads:offline-bypass-popup"
            override val parameters: Map<String, String>
                get() = buildMap {
                    put("popup_action", action)
                    // The failure reason is only reported when one is present
                    failureReason?.let { put("failure_reason", it) }
                }
        }

        /**
         * Failure to read state from a connector; both values are always reported.
         */
        data class ReadFail(
            val connector: String,
            val failureReason: String
        ) : IAnalyticsEvent {
            override val name = "ads:offline-bypass-read-fail"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "connector" to connector,
                    "failure_reason" to failureReason
                )
        }

        /**
         * Bypass decision. It flattens the status's connectivity flags and trigger into separate
         * keys and adds the two display options passed alongside.
         */
        data class Verdict(
            val status: OfflineBypassStatus,
            val internetOnly: Boolean,
            val showBlockingPopup: Boolean
        ) : IAnalyticsEvent {
            override val name = "ads:offline-bypass"
            /**
             * Every key is always present. Booleans are written as "true" or "false", and the
             * trigger is written as given.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "is_bypassing" to status.isBypassing.toString(),
                    "bypass_trigger" to status.trigger,
                    "airplane_mode" to status.airplaneMode.toString(),
                    "wifi_enabled" to status.wifiEnabled.toString(),
                    "mobile_data_enabled" to status.mobileDataEnabled.toString(),
                    "has_active_network" to status.hasActiveNetwork.toString(),
                    "internet_only" to internetOnly.toString(),
                    "show_blocking_popup" to showBlockingPopup.toString()
                )
        }
    }

    /**
     * Rewarded button view events identify the button by a placement string and a UUID opportunity
     * id.
     */
    object RewardedButtonView {
        /**
         * Failure of a rewarded button view; it uses the shared "Unknown error" fallback for a
         * null message.
         */
        data class Fail(
            val placement: String,
            val opportunityId: UUID,
            val error: AdError,
        ) : IAnalyticsEvent {
            override val name: String = "ads:rewarded-button-view-fail"
            override val parameters: Map<String, String>
                get() =
                    mapOf(
                        "placement" to placement,
                        "opportunity_id" to opportunityId.toString(),
                        "error_code" to error.errorCode(),
                        "error_description" to (error.message ?: "Unknown error"),
                    )
        }

        /**
         * Opportunity and Start carry the same two keys, and only the event name separates them.
         */
        data class Opportunity(
            val placement: String,
            val opportunityId: UUID,
        ) : IAnalyticsEvent {
            override val name: String = "ads:rewarded-button-view-opportunity"
            override val parameters: Map<String, String>
                get() =
                    mapOf(
                        "placement" to placement,
                        "opportunity_id" to opportunityId.toString(),
                    )
        }

        /**
         * Start of a rewarded button view, with placement and opportunity id only.
         */
        data class Start(
            val placement: String,
            val opportunityId: UUID,
        ) : IAnalyticsEvent {
            override val name: String = "ads:rewarded-button-view-start"
            override val parameters: Map<String, String>
                get() =
                    mapOf(
                        "placement" to placement,
                        "opportunity_id" to opportunityId.toString(),
                    )
        }
    }

    /**
     * Consent events report the user's consent state.
     */
    object UserConsent {
        /**
         * Reports the current consent flag and whether this update changed it; both are written as
         * "true" or "false".
         */
        data class Update(
            val hasConsent: Boolean,
            val changed: Boolean,
        ) : IAnalyticsEvent {
            override val name: String = "ads:user-consent-update"
            override val parameters: Map<String, String>
                get() =
                    mapOf(
                        "user_consent" to hasConsent.toString(),
                        "consent_changed" to changed.toString(),
                    )
        }
    }

    /**
     * View events describe the ad view lifecycle from opportunity through display, click, reward
     * and close.
     */
    object View {
        /**
         * Banner view start, reported under "ads:view-start". It builds its AdsViewParams field by
         * field from the opportunity and ad info instead of using the two-argument form that
         * Impression uses.
         */
        data class BannerStart(
            val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
            val millisecondsSinceLastBannerImpression: Long? = null,
            val sessionBannerViews: Int,
        ) : IAdsViewEvent {
            override val name: String = "ads:view-start"
            /**
             * This uses adInfo.reportedAdType for adType and includes the bid ceiling as a string;
             * BannerDisplay uses adInfo.adType and passes no ceiling.
             */
            override val common =
                AdsViewParams(
                    placement = opportunity.placementName,
                    placementAdType = opportunity.adType,
                    providerName = adInfo.adNetworkName,
                    adUnit = adInfo.adUnitId,
                    revenue = adInfo.revenue,
                    mediation = adInfo.mediationId.toString(),
                    opportunityId = opportunity.id.toString(),
                    adType = adInfo.reportedAdType,
                    creativeId = adInfo.creativeId,
                    bidCeiling = adInfo.bidCeiling?.toString(),
                )
            /**
             * Same layering as the Impression events: common dictionary, then internal params,
             * then the session view count and the optional time since the last banner impression.
             */
            override val parameters: Map<String, String>
                get() =
                    mutableMapOf<String, String>().apply {
                        putAll(common.dictionary)
                        putAll(adInfo.internalParams)
                        put("session_banner_views", sessionBannerViews.toString())
                        millisecondsSinceLastBannerImpression?.let {
                            put(
                                "milliseconds_since_last_banner_impression",
                                it.toString(),
                            )
                        }
                    }
        }

        /**
         * A view attempt. adInfo defaults to null because an attempt can be recorded before any ad
         * is known.
         */
        data class Attempt(
            override val common: AdsViewParams,
            override val adInfo: WildAdInfo? = null,
        ) : IAdsViewEvent {
            override val name: String = "ads:view-attempt"
            /**
             * Returns the common dictionary as is, with no copy, so the map content matches
             * AdsViewParams exactly.
             */
            override val parameters: Map<String, String>
                get() = common.dictionary
        }

        /**
         * Banner display. Its event name is shared with View.Display, but its params come from
         * AdsViewParams and the ad's internal params rather than from AdOpportunityParams.
         */
        data class BannerDisplay(
            val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
        ) : IAdsViewEvent {
            override val name: String = "ads:view-display"
            /**
             * No bidCeiling is passed here, and adType comes from adInfo.adType rather than
             * reportedAdType.
             */
            override val common =
                AdsViewParams(
                    placement = opportunity.placementName,
                    placementAdType = opportunity.adType,
                    providerName = adInfo.adNetworkName,
                    adUnit = adInfo.adUnitId,
                    revenue = adInfo.revenue,
                    mediation = adInfo.mediationId.toString(),
                    opportunityId = opportunity.id.toString(),
                    adType = adInfo.adType,
                    creativeId = adInfo.creativeId,
                )
            override val parameters: Map<String, String>
                get() =
                    mutableMapOf<String, String>().apply {
                        // Internal params are added after the common dictionary and override it on
                        // a shared key.
                        putAll(common.dictionary)
                        putAll(adInfo.internalParams)
                    }
        }

        /**
         * * ads:view-opportunity
         */
        data class Opportunity(
            val adOpportunityParams: AdOpportunityParams
        ) : IAnalyticsEvent {
            /**
             * Writes the three opportunity keys and then the opportunity's analyticsParams();
             * later entries override earlier ones.
             */
            override val name = "ads:view-opportunity"
            override val parameters: Map<String, String>
                get() = buildMap {
                    put("placement_ad_type", adOpportunityParams.placementAdType.stringValue)
                    put("placement", adOpportunityParams.placementId)
                    put("opportunity_id", adOpportunityParams.opportunityId.toString())
                    putAll(adOpportunityParams.analyticsParams())
                }
        }

        /**
         * Full-screen view display. It combines opportunity params, ad internals, view params
         * derived from the opportunity plus the ad, and score multipliers.
         */
        data class Display(
            val common: AdOpportunityParams,
            val adInfo: WildAdInfo,
            val multipliers: AdScoreMultipliers,
        ) : IAnalyticsEvent {

            override val name = "ads:view-display"
            override val parameters: Map<String, String>
                get() = buildMap {
                    // Layer order is opportunity params with the true flag, then internal params,
                    // then view params, then multipliers, so multiplier keys have the final say on
                    // any clash.
                    putAll(common.analyticsParams(true))
                    putAll(adInfo.internalParams)
                    putAll(common.getAdsViewParams(adInfo).dictionary)
                    putAll(multipliers.analyticsParams())
                }
        }

        /**
         * * ads:view-fail
         * * - Reports error_code and error_description
         */
        data class Fail(
            override val common: AdsViewParams,
            val error: AdError,
        ) : IAdsViewEvent {

            /**
             * Typed as Nothing?, so this property can only ever be null; a failed view never
             * carries ad info.
             */
            override val adInfo: Nothing? = null
            override val name = "ads:view-fail"
            /**
             * Common view params followed by error code and description, which override same-named
             * common keys.
             */
            override val parameters: Map<String, String>
                get() = buildMap {
                    putAll(common.dictionary)
                    put("error_code", error.errorCode())
                    put("error_description", error.message ?: "Unknown error")
                }

        }

        /**
         * * ads:view-click
         */
        data class Click(
            override val common: AdsViewParams,
            override val adInfo: WildAdInfo
        ) : IAdsViewEvent {

            /**
             * A click carries both the common view params and the ad's internal params, with
             * internal params taking precedence.
             */
            override val name = "ads:view-click"
            override val parameters: Map<String, String>
                get() = buildMap {
                    putAll(common.dictionary)
                    putAll(adInfo.internalParams)
                }
        }

        /**
         * View close. It records the time since view start and always reports whether a
         * force-close control was shown. Details of that control and a creative-block close reason
         * are added when present.
         */
        data class Close(
            override val common: AdsViewParams,
            val millisecondsSinceViewStart: Long,
            override val adInfo: WildAdInfo,
            val forceClose: ForceCloseSummary? = null,
            val creativeClose: CreativeBlockCause? = null
        ): IAdsViewEvent {

            override val name = "ads:view-close"

            override val parameters: Map<String, String>
                get() = buildMap {
                    // Common params come first, so the duration, internal params and close keys
                    // written after them override any same-named common entry.
                    putAll(common.dictionary)
                    put(
                        "milliseconds_since_view_start",
                        millisecondsSinceViewStart.toString()
                    )
                    putAll(adInfo.internalParams)
                    // With a force-close summary, three keys are written: shown, clicked and delay
                    // in seconds. Without one, only force_close_shown "false" is written, and the
                    // clicked and delay keys are left out.
                    if (forceClose != null) {
                        put("force_close_shown", forceClose.shown.toString())
                        put("force_close_clicked", forceClose.clicked.toString())
                        put("force_close_delay_seconds", forceClose.delaySeconds.toString())
                    } else {
                        put("force_close_shown", "false")
                    }
                    // The creative-block close reason is reported under "appharbr_close_reason"
                    // and only when present.
                    if (creativeClose != null) {
                        put("appharbr_close_reason", creativeClose.value)
                    }
                }
        }

        /**
         * A view interrupted by some cause and signal. It starts from a caller-supplied map of
         * view params rather than from AdsViewParams, and it adds the previous runtime id.
         */
        data class Interrupt(
            val viewParams: Map<String, String>,
            val previousRuntimeId: String,
            val cause: ViewInterruptCause,
            val signal: ViewInterruptSignal,
            val millisecondsSinceViewStart: Long?,
        ) : IAnalyticsEvent {
            override val name = "ads:view-interrupt"
            override val parameters: Map<String, String>
                get() = buildMap {
                    // viewParams go in first, so the interrupt keys below replace any same-named
                    // entry in them.
                    putAll(viewParams)
                    put("previous_runtime_id", previousRuntimeId)
                    put("interrupt_cause", cause.stringValue)
                    put("interrupt_signal", signal.stringValue)
                    // The elapsed time is optional; a null leaves milliseconds_since_view_start
                    // out.
                    millisecondsSinceViewStart?.let {
                        put("milliseconds_since_view_start", it.toString())
                    }
                }
        }

        /**
         * Full-screen view start, reported as "ads:view-start". It uses the same four layers and
         * order as Display.
         */
        data class Start(
            val common: AdOpportunityParams,
            val adInfo: WildAdInfo,
            val multipliers: AdScoreMultipliers,
        ) : IAnalyticsEvent {
            override val name: String
                get() = "ads:view-start"

            /**
             * Each plus builds a new map and the right-hand side wins on duplicate keys, giving
             * the same precedence as the putAll chain in Display.
             */
            override val parameters: Map<String, String> get() =
                common.analyticsParams(true)
                    .plus(adInfo.internalParams)
                    .plus(common.getAdsViewParams(adInfo).dictionary)
                    .plus(multipliers.analyticsParams())
        }

        /**
         * Wraps an event that was held back and reports it under its own name with the original
         * event's parameters plus a drop reason.
         */
        data class StartDropped(
            val withheld: IAnalyticsEvent,
            val reason: String,
        ) : IAnalyticsEvent {
            override val name: String get() = "ads:view-start-dropped"
            override val parameters: Map<String, String> get() {
                // The wrapped event's parameters are read on every access, so any clock-based
                // values in them are recomputed. drop_reason is added last and replaces a
                // same-named key in the withheld map.
                return withheld.parameters + ("drop_reason" to reason)
            }
        }

        /**
         * Reward granted during a view. It has the same layout as Close, except that the
         * force-close block omits the delay.
         */
        data class Reward(
            override val common: AdsViewParams,
            val millisecondsSinceViewStart: Long,
            override val adInfo: WildAdInfo,
            val forceClose: ForceCloseSummary? = null,
            val creativeClose: CreativeBlockCause? = null,
        ) : IAdsViewEvent {
            override val name: String get() = "ads:view-reward"
            override val parameters: Map<String, String> get() {
                // toMutableMap copies the common dictionary, so the writes below do not touch
                // AdsViewParams.
                val result = common.dictionary.toMutableMap()
                result["milliseconds_since_view_start"] = millisecondsSinceViewStart.toString()
                result.putAll(adInfo.internalParams)
                // A present summary adds shown and clicked only, with no delay key, unlike Close.
                // A missing summary writes force_close_shown "false".
                this.forceClose?.let {
                    result["force_close_shown"] = it.shown.toString()
                    result["force_close_clicked"] = it.clicked.toString()
                } ?: run {
                    result["force_close_shown"] = "false"
                }
                // Adds appharbr_close_reason only when a creative-block cause was given.
                this.creativeClose?.let {
                    result["appharbr_close_reason"] = it.value
                }
                return result
            }
        }

        /**
         * Successful view opportunity. The three opportunity keys are followed by
         * analyticsParams(), which overrides them on a clash.
         */
        data class OpportunitySuccess(val adOpportunityParams: AdOpportunityParams) :
            IAnalyticsEvent {
            override val name: String get() = "ads:view-opportunity-success"
            override val parameters: Map<String, String> get() =
                mapOf(
                    "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                    "placement" to adOpportunityParams.placementId,
                    "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                ) + adOpportunityParams.analyticsParams()
        }

        /**
         * Failed view opportunity. The error keys sit beside the opportunity keys, and
         * analyticsParams() is appended last, so it can override even error_code or
         * error_description.
         */
        data class OpportunityFail(val error: AdError, val adOpportunityParams: AdOpportunityParams) :
            IAnalyticsEvent {
            override val name: String get() = "ads:view-opportunity-fail"
            override val parameters: Map<String, String> get() =
                mapOf(
                    "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                    "placement" to adOpportunityParams.placementId,
                    "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                    "error_code" to error.errorCode(),
                    "error_description" to (error.message ?: "Unknown error")
                ) + adOpportunityParams.analyticsParams()
        }

        /**
         * Decision point of a view opportunity. It carries the same keys as OpportunitySuccess
         * under a different name.
         */
        data class OpportunityDecision(val adOpportunityParams: AdOpportunityParams) :
            IAnalyticsEvent {
            override val name: String get() = "ads:view-opportunity-decision"
            override val parameters: Map<String, String> get() {
                return mapOf(
                    "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                    "placement" to adOpportunityParams.placementId,
                    "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                ) + adOpportunityParams.analyticsParams()
            }
        }
    }
}
