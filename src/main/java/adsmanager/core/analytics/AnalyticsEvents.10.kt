package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.mediation.CreativeBlockCause
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.forceclose.ForceCloseSummary

// View events for ad opportunities, rewards and ad starts, including dropped starts.
class AnalyticsEvents {
    object View {
        data class Start(
            val common: AdOpportunityParams,
            val adInfo: WildAdInfo,
            val multipliers: AdScoreMultipliers,
        ) : IAnalyticsEvent {
            override val name: String
                get() = "ads:view-start"

            /**
             * Map plus keeps the right-hand value on a key clash, so multiplier params override
             * view params, which override adInfo params, which override the opportunity params.
             */
            override fun getParameters(): Map<String, String> =
                common.analyticsParams(true)
                    .plus(adInfo.internalParams)
                    .plus(common.getAdsViewParams(adInfo).dictionary)
                    .plus(multipliers.analyticsParams())
        }

        data class StartDropped(
            val withheld: IAnalyticsEvent,
            val reason: String,
        ) : IAnalyticsEvent {
            override val name: String get() = "ads:view-start-dropped"
            override fun getParameters(): Map<String, String> {
                // The reason is added last, so it replaces any drop_reason already present in the
                // withheld event's parameters.
                return withheld.getParameters() + ("drop_reason" to reason)
            }
        }

        data class Reward(
            override val common: AdsViewParams,
            val millisecondsSinceViewStart: Long,
            override val adInfo: WildAdInfo,
            val forceClose: ForceCloseSummary? = null,
            val creativeClose: CreativeBlockCause? = null,
        ) : IAdsViewEvent {
            override val name: String get() = "ads:view-reward"
            override fun getParameters(): Map<String, String> {
                // toMutableMap copies, so the writes below leave common.dictionary unchanged;
                // putAll runs later, so internalParams can overwrite
                // milliseconds_since_view_start.
                val result = common.dictionary.toMutableMap()
                result["milliseconds_since_view_start"] = millisecondsSinceViewStart.toString()
                result.putAll(adInfo.internalParams)
                // force_close_shown is always written ("false" with no summary), but
                // force_close_clicked only appears when a summary exists.
                this.forceClose?.let {
                    result["force_close_shown"] = it.shown.toString()
                    result["force_close_clicked"] = it.clicked.toString()
                } ?: run {
                    result["force_close_shown"] = "false"
                }
                // The close-reason key is omitted entirely when no creative-close cause is set.
                this.creativeClose?.let {
                    result["appharbr_close_reason"] = it.value
                }
                return result
            }
        }

        data class OpportunitySuccess(val adOpportunityParams: AdOpportunityParams) :
            IAnalyticsEvent {
            override val name: String get() = "ads:view-opportunity-success"
            /**
             * analyticsParams() is added after the fixed keys, so it wins any clash with them.
             */
            override fun getParameters(): Map<String, String> =
                mapOf(
                    "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                    "placement" to adOpportunityParams.placementId,
                    "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                ) + adOpportunityParams.analyticsParams()
        }

        data class OpportunityFail(val error: AdError, val adOpportunityParams: AdOpportunityParams) :
            IAnalyticsEvent {
            override val name: String get() = "ads:view-opportunity-fail"
            /**
             * A null error message becomes "Unknown error", so error_description is always
             * present.
             */
            override fun getParameters(): Map<String, String> =
                mapOf(
                    "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                    "placement" to adOpportunityParams.placementId,
                    "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                    "error_code" to error.errorCode(),
                    "error_description" to (error.message ?: "Unknown error")
                ) + adOpportunityParams.analyticsParams()
        }

        data class OpportunityDecision(val adOpportunityParams: AdOpportunityParams) :
            IAnalyticsEvent {
            override val name: String get() = "ads:view-opportunity-decision"
            override fun getParameters(): Map<String, String> {
                return mapOf(
                    "placement_ad_type" to adOpportunityParams.placementAdType.stringValue,
                    "placement" to adOpportunityParams.placementId,
                    "opportunity_id" to adOpportunityParams.opportunityId.toString(),
                ) + adOpportunityParams.analyticsParams()
            }
        }
    }
}
