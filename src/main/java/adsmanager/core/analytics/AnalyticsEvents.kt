package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome

/**
 * Concrete analytics events fired by the ad pipeline. Each object groups the events for one ad
 * format; each event exposes its own `name` and its own parameter block.
 */
object AnalyticsEvents {
    object AdUnderlay {
        data class Skipped(val adOpportunityParams: AdOpportunityParams) : IAnalyticsEvent {
            override val name = "ads:underlay-skipped"

            /**
             * A getter, so the map is rebuilt on every read and reflects the current values of the
             * params object.
             */
            override val parameters: Map<String, String>
                get() {
                    return mutableMapOf(
                        "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                        "placement" to adOpportunityParams.placementId,
                        "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                    ).apply {
                        // Added after the fixed keys, so any key these params share with
                        // placement_ad_type, placement or opportunity_id replaces the fixed value.
                        putAll(adOpportunityParams.analyticsParams())
                    }
                }
        }
    }

    object Banner {
        data class CacheFail(
            val opportunity: BannerViewOpportunity,
            val error: AdError,
            val apsBid: ApsBidOutcome? = null,
            val bidCeiling: Double? = null,
            val bidCeilingParams: BidCeilingParams? = null,
        ) : IAnalyticsEvent {
            override val name = "ads:banner-cache-fail"

            override val parameters: Map<String, String>
                get() {
                    // error_description falls back to "Unknown error" when the error carries no
                    // message, so the key is always present.
                    return mutableMapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                        "error_code" to error.errorCode(),
                        "error_description" to (error.message ?: "Unknown error"),
                    ).apply {
                        // The order of these merges matters: each later putAll or put overwrites
                        // an earlier key of the same name, so the APS bid params win over the bid
                        // ceiling params.
                        putAll(error.waterfallParams)
                        // Only present when a ceiling was passed. A null ceiling leaves the key
                        // out rather than writing "null".
                        bidCeiling?.let {
                            put("bid_ceiling", it.toString())
                        }
                        bidCeilingParams?.let {
                            putAll(it.analyticsParams())
                        }
                        apsBid?.let {
                            putAll(it.analyticsParams())
                        }
                    }
                }
        }

        data class CacheSuccess(
            val opportunity: BannerViewOpportunity,
            val adInfo: WildAdInfo,
            val apsBid: ApsBidOutcome? = null,
            val layoutParams: Map<String, String> = emptyMap(),
            val bidCeilingParams: BidCeilingParams? = null,
        ) : IAnalyticsEvent {
            override val name = "ads:banner-cache-success"

            override val parameters: Map<String, String>
                get() {
                    return mutableMapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                    ).apply {
                        // The waterfall params merged next overwrite any internal param with the
                        // same key.
                        putAll(adInfo.internalParams)
                        putAll(adInfo.waterfallParams)
                        // Takes the ceiling from adInfo, not from a constructor field as CacheFail
                        // does.
                        adInfo.bidCeiling?.let {
                            put("bid_ceiling", it.toString())
                        }
                        bidCeilingParams?.let {
                            putAll(it.analyticsParams())
                        }
                        apsBid?.let {
                            putAll(it.analyticsParams())
                        }
                        // Added last, so a layout key overrides any key of the same name set
                        // above.
                        putAll(layoutParams)
                    }
                }
        }

        data class PauseAutoRefresh(
            val opportunity: BannerViewOpportunity
        ) : IAnalyticsEvent {
            override val name = "ads:banner-pause-auto-refresh"

            override val parameters: Map<String, String>
                get() {
                    // Holds only the two fixed keys, so there is nothing to merge.
                    return mapOf(
                        "placement" to opportunity.placementName,
                        "opportunity_id" to opportunity.id.toString(),
                    )
                }
        }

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
                        putAll(error.waterfallParams)
                    }
                }
        }
    }

}
