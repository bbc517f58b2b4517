package adsmanager.core.analytics

import adsmanager.core.api.AdType
import adsmanager.core.api.CustomAdImpression
import adsmanager.core.configuration.NeftaOptimizationType
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.CreativeBlockStage

class AnalyticsEvents {

    object Creative {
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
                const val BLOCKED_BY_APPHARBR = "appharbr"
            }

            override val name: String = "ads:creative-blocked"

            /**
             * Rebuilt on every read, so the map reflects the current property values each time.
             */
            override val parameters: Map<String, String>
                get() = buildMap {
                    put("mediation", mediation)
                    put("type", adType.stringValue)
                    adUnitId?.takeIf { it.isNotEmpty() }?.let { put("provider_placement_id", it) }
                    provider?.takeIf { it.isNotEmpty() }?.let { put("provider", it) }
                    creativeId?.takeIf { it.isNotEmpty() }?.let { put("creative_id", it) }
                    // Unlike the ids above, an empty cache attempt id is still sent; only null is
                    // skipped.
                    cacheAttemptId?.let { put("cache_attempt_id", it) }
                    put("blocked_by", BLOCKED_BY_APPHARBR)
                    put("block_stage", block.stage.value)
                    block.incident.reasonIds.takeIf { it.isNotEmpty() }?.let {
                        put("block_reason_ids", it.joinToString(","))
                    }
                    put("should_load_new_ad", block.incident.shouldLoadNewAd.toString())
                    opportunity?.let {
                        put("placement", it.placementId)
                        put("placement_ad_type", it.placementAdType.stringValue)
                        put("opportunity_id", it.opportunityId.toString())
                        // The elapsed view time is only sent for blocks at the DISPLAY stage.
                        // Other stages omit it even when an opportunity is given.
                        if (block.stage == CreativeBlockStage.DISPLAY) {
                            put("milliseconds_since_view_start", it.millisecondsSinceViewStart().toString())
                        }
                    }
                }
        }
    }

    object CustomImpression {

        const val CUSTOM_PARAM_PREFIX = "custom_"

        data class Start(
            val impression: CustomAdImpression,
        ) : IAnalyticsEvent {

            override val name: String = "ads:view-start"

            override val parameters: Map<String, String>
                get() {
                    val map = mutableMapOf(
                        "provider" to impression.source,
                        "isRTB" to if (impression.isRtb) "1" else "0"
                    )

                    impression.adType
                        .takeIf { it.isNotEmpty() }
                        ?.let { adType ->
                            map["type"] = adType
                            // The one ad type string fills both keys; an empty string leaves both
                            // out.
                            map["placement_ad_type"] = adType
                        }

                    impression.placement
                        .takeIf { it.isNotEmpty() }
                        ?.let { placement ->
                            map["placement"] = placement
                        }

                    impression.providerPlacementId
                        .takeIf { it.isNotEmpty() }
                        ?.let { map["provider_placement_id"] = it }

                    // Currency is only sent alongside a revenue; without revenue neither key
                    // appears.
                    impression.revenue?.let {
                        map["revenue"] = it.toString()
                        map["currency"] = impression.currency
                    }

                    // The prefix keeps caller keys from overwriting built-in keys: a custom key
                    // "type" is stored as "custom_type", so "type" keeps the ad type.
                    impression.params.forEach { (key, value) ->
                        map["$CUSTOM_PARAM_PREFIX$key"] = value
                    }

                    return map
                }
        }
    }

    object Initialization {
        /**
         * Only OPTIMIZED yields "true"; every other optimization type yields "false".
         */
        fun sessionParams(optimizationType: NeftaOptimizationType): Map<String, String> =
            mapOf("nefta_session_optimized" to (optimizationType == NeftaOptimizationType.OPTIMIZED).toString())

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

                    errorCode?.let { map["error_code"] = it }

                    errorDescription?.let { map["error_description"] = it }

                    // A size of 0 is still sent; only null is left out.
                    configSize?.let { map["config_size"] = it.toString() }

                    return map
                }
        }
    }
}
