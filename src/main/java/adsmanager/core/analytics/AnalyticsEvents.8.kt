package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.mediation.WildAdInfo
import java.util.UUID

// Analytics event types reported by the ads manager.
object AnalyticsEvents {
    object Impression {
        data class Paid(
            private val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
            private val sessionBannerViews: Int,
            private val millisecondsSinceLastBannerImpression: Long? = null,
        ) : IAdsViewEvent {
            /**
             * Declared in the body, so name and common are left out of equals, hashCode and copy;
             * only the constructor values count.
             */
            override val name: String = "ads:impression-paid"
            override val common = AdsViewParams(opportunity, adInfo)
            /**
             * Rebuilt on every read. Later puts win on key clashes: internal params override
             * common keys, and session_banner_views overrides both.
             */
            override val parameters: Map<String, String>
                get() =
                    mutableMapOf<String, String>().apply {
                        putAll(common.dictionary)
                        putAll(adInfo.internalParams)
                        put("session_banner_views", sessionBannerViews.toString())
                        // With no earlier banner impression the key is left out entirely rather
                        // than sent empty.
                        millisecondsSinceLastBannerImpression?.let {
                            put(
                                "milliseconds_since_last_banner_impression",
                                it.toString(),
                            )
                        }
                    }
        }

        /**
         * The defaulted argument comes before sessionBannerViews, so a caller that skips it must
         * pass sessionBannerViews by name.
         */
        data class Start(
            private val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
            private val millisecondsSinceLastBannerImpression: Long? = null,
            private val sessionBannerViews: Int,
        ) : IAdsViewEvent {
            override val name: String = "ads:impression-start"
            override val common = AdsViewParams(opportunity, adInfo)
            /**
             * Same key order as Paid: common, then internal params, then session_banner_views.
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
    }

    object RewardedButtonView {
        data class Fail(
            val placement: String,
            val opportunityId: UUID,
            val error: AdError,
        ) : IAnalyticsEvent {
            override val name: String = "ads:rewarded-button-view-fail"
            /**
             * A null error message is reported as "Unknown error", so error_description is always
             * present.
             */
            override val parameters: Map<String, String>
                get() =
                    mapOf(
                        "placement" to placement,
                        "opportunity_id" to opportunityId.toString(),
                        "error_code" to error.errorCode(),
                        "error_description" to (error.message ?: "Unknown error"),
                    )
        }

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

    object UserConsent {
        data class Update(
            val hasConsent: Boolean,
            val changed: Boolean,
        ) : IAnalyticsEvent {
            override val name: String = "ads:user-consent-update"
            /**
             * Booleans are sent as the strings "true" or "false".
             */
            override val parameters: Map<String, String>
                get() =
                    mapOf(
                        "user_consent" to hasConsent.toString(),
                        "consent_changed" to changed.toString(),
                    )
        }
    }

    object View {
        data class BannerStart(
            val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
            val millisecondsSinceLastBannerImpression: Long? = null,
            val sessionBannerViews: Int,
        ) : IAdsViewEvent {
            override val name: String = "ads:view-start"
            /**
             * Built field by field; a null bidCeiling stays null here instead of becoming the
             * string "null".
             */
            override val common =
                AdsViewParams(
                    placementName = opportunity.placementName,
                    adType = opportunity.adType,
                    adNetworkName = adInfo.adNetworkName,
                    adUnitId = adInfo.adUnitId,
                    revenue = adInfo.revenue,
                    mediationId = adInfo.mediationId.toString(),
                    opportunityId = opportunity.id.toString(),
                    reportedAdType = adInfo.reportedAdType,
                    creativeId = adInfo.creativeId,
                    bidCeiling = adInfo.bidCeiling?.toString(),
                )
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

        data class Attempt(
            override val common: AdsViewParams,
            override val adInfo: WildAdInfo? = null,
        ) : IAdsViewEvent {
            override val name: String = "ads:view-attempt"
            /**
             * Only common.dictionary is reported; adInfo adds no keys even when given.
             */
            override val parameters: Map<String, String>
                get() = common.dictionary
        }

        data class BannerDisplay(
            val opportunity: BannerViewOpportunity,
            override val adInfo: WildAdInfo,
        ) : IAdsViewEvent {
            override val name: String = "ads:view-display"
            override val common =
                AdsViewParams(
                    placementName = opportunity.placementName,
                    adType = opportunity.adType,
                    adNetworkName = adInfo.adNetworkName,
                    adUnitId = adInfo.adUnitId,
                    revenue = adInfo.revenue,
                    mediationId = adInfo.mediationId.toString(),
                    opportunityId = opportunity.id.toString(),
                    reportedAdType = adInfo.adType,
                    creativeId = adInfo.creativeId,
                )
            /**
             * No session or timing keys here; internal params still override any clashing common
             * key.
             */
            override val parameters: Map<String, String>
                get() =
                    mutableMapOf<String, String>().apply {
                        putAll(common.dictionary)
                        putAll(adInfo.internalParams)
                    }
        }
    }
}
