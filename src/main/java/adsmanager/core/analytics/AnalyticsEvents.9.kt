package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.internal.ViewInterruptCause
import adsmanager.core.internal.ViewInterruptSignal
import adsmanager.core.mediation.CreativeBlockCause
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.forceclose.ForceCloseSummary

// Nested view event types (Click, Close, Display, Fail, Interrupt, Opportunity) that turn their
// fields into analytics parameter maps.
class AnalyticsEvents {

    class View {

        /**
         * * ads:view-opportunity
         */
        data class Opportunity(
            val adOpportunityParams: AdOpportunityParams
        ) : IAnalyticsEvent {
            override val name = "ads:view-opportunity"
            /**
             * This is a getter, so the map is rebuilt on every read. In buildMap a later put
             * replaces an earlier one with the same key, so analyticsParams() wins over the three
             * fixed keys.
             */
            override val parameters: Map<String, String>
                get() = buildMap {
                    put("placement_ad_type", adOpportunityParams.placementAdType.stringValue)
                    put("placement", adOpportunityParams.placementId)
                    put("opportunity_id", adOpportunityParams.opportunityId.toString())
                    putAll(adOpportunityParams.analyticsParams())
                }
        }

        data class Display(
            val common: AdOpportunityParams,
            val adInfo: WildAdInfo,
            val multipliers: AdScoreMultipliers,
        ) : IAnalyticsEvent {

            override val name = "ads:view-display"
            /**
             * Merge order decides key clashes: multipliers override the view dictionary, which
             * overrides adInfo.internalParams, which overrides the common params.
             */
            override val parameters: Map<String, String>
                get() = buildMap {
                    putAll(common.analyticsParams(true))
                    putAll(adInfo.internalParams)
                    putAll(common.getAdsViewParams(adInfo).getDictionary())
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

            override val adInfo: Nothing? = null
            override val name = "ads:view-fail"
            override val parameters: Map<String, String>
                get() = buildMap {
                    putAll(common.getDictionary())
                    put("error_code", error.errorCode())
                    // A null message still yields the key, so error_description is always present.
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

            override val name = "ads:view-click"
            override val parameters: Map<String, String>
                get() = buildMap {
                    // adInfo.internalParams go in last and replace any common key with the same
                    // name.
                    putAll(common.getDictionary())
                    putAll(adInfo.internalParams)
                }
        }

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
                    putAll(common.getDictionary())
                    put(
                        "milliseconds_since_view_start",
                        millisecondsSinceViewStart.toString()
                    )
                    putAll(adInfo.internalParams)
                    // force_close_shown is always sent. When forceClose is null it reads "false",
                    // and the clicked and delay keys are left out.
                    if (forceClose != null) {
                        put("force_close_shown", forceClose.shown.toString())
                        put("force_close_clicked", forceClose.clicked.toString())
                        put("force_close_delay_seconds", forceClose.delaySeconds.toString())
                    } else {
                        put("force_close_shown", "false")
                    }
                    // appharbr_close_reason is added only when a creative block cause exists.
                    if (creativeClose != null) {
                        put("appharbr_close_reason", creativeClose.value)
                    }
                }
        }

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
                    // viewParams go in first, so the fixed keys below replace any copies of them.
                    putAll(viewParams)
                    put("previous_runtime_id", previousRuntimeId)
                    put("interrupt_cause", cause.stringValue)
                    put("interrupt_signal", signal.stringValue)
                    // A null duration leaves milliseconds_since_view_start out rather than sending
                    // an empty value.
                    millisecondsSinceViewStart?.let {
                        put("milliseconds_since_view_start", it.toString())
                    }
                }
        }
    }
}
