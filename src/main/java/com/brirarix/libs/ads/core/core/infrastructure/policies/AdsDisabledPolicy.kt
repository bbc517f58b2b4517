/*
 * Decides whether an ad of a given type may be shown, returning either a success or a reject that
 * carries a DisplayFailedReason specific to that ad type. shouldShowAd runs adsEnabled first and
 * passes its reject through unchanged, then checks the minimum interval since the last show of
 * that type. adsEnabled tests, in order, the global switch, the per-type switch, the fresh-install
 * switch and the per-session impression cap, and the first failing test decides the reason. Show
 * counts and timestamps are read from the session service on every check, and elapsed time comes
 * from the injected timer.
 */
package com.brirarix.libs.ads.core.core.infrastructure.policies

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.policies.AdsEnablePolicy
import com.brirarix.libs.ads.core.core.domain.policies.ShowAdPolicy
import com.brirarix.libs.ads.core.core.domain.policies.ShowAdPolicyReject
import com.brirarix.libs.ads.core.core.domain.policies.ShowAdPolicyResult
import com.brirarix.libs.ads.core.core.domain.policies.ShowAdPolicySuccess
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.domain.session.ShownInformation
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

/**
 * Implements both policy interfaces, so one instance answers both the enable-only question and the
 * full show question.
 */
class AdsDisabledPolicy constructor(
    private val sessionService: SessionService,
    private val timer: Timer
) : AdsEnablePolicy, ShowAdPolicy {

    private val log = Logger(this, LoggingPackage.POLICIES)

    override fun shouldShowAd(
        adType: AdType,
        adsConfig: AdsConfig,
        isFallbackWaterfall: Boolean,
        isRTBProvider: Boolean
    ): ShowAdPolicyResult {
        // Enable checks run first, so a disabled or capped type reports that reason rather than a
        // min-interval one.
        val result = adsEnabled(adType, adsConfig)
        if (result is ShowAdPolicyReject) {
            return result
        }

        // Reached only after every enable check has passed.
        if (!satisfiesMinInterval(adType, adsConfig)) {
            log.debug(
                "min interval not satisfied",
                mapOf("type" to LogType.POLICY, "adType" to adType)
            )
            return ShowAdPolicyReject(getMinIntervalReason(adType))
        }

        return ShowAdPolicySuccess()
    }

    /**
     * The order of the checks sets the reported reason: if ads are disabled globally and this type
     * is also disabled, the result is ADS_DISABLED.
     */
    override fun adsEnabled(adType: AdType, adsConfig: AdsConfig): ShowAdPolicyResult {
        // All ads disabled
        if (adsConfig.adsDisabled()) {
            log.debug(
                "all ads disabled",
                mapOf("type" to LogType.POLICY, "adType" to adType)
            )
            return ShowAdPolicyReject(DisplayFailedReason.ADS_DISABLED)
        }

        // AdType disabled
        if (adsConfig.adTypeDisabled(adType)) {
            log.debug(
                "adType disabled",
                mapOf("type" to LogType.POLICY, "adType" to adType)
            )
            return ShowAdPolicyReject(getReasonForAdTypeDisabled(adType))
        }

        // AdType disabled for first session
        if (sessionService.get().freshInstall
            && adsConfig.adTypeDisabledForFirstSession(adType)
        ) {
            log.debug(
                "adType for first session disabled",
                mapOf("type" to LogType.POLICY, "adType" to adType)
            )
            // Reached only when the session is a fresh install and the config disables this type
            // for the first session; in later sessions the first-session flag has no effect.
            return ShowAdPolicyReject(getReasonForAdsDisabledFirstSession(adType))
        }

        if (!satisfiesImpressionCapping(adType, adsConfig)) {
            log.debug(
                "adType session capping satisfied",
                mapOf("type" to LogType.POLICY, "adType" to adType)
            )
            return ShowAdPolicyReject(getReasonForImpressionCapping(adType))
        }

        return ShowAdPolicySuccess()
    }

    private fun satisfiesMinInterval(
        adType: AdType,
        adsConfig: AdsConfig
    ): Boolean {
        val minIntervalBetweenDisplaysConfig
            = adsConfig.getMinIntervalBetweenDisplaysForAdType(adType)

        // A disabled interval rule never blocks a show.
        if (!minIntervalBetweenDisplaysConfig.enabled) return true

        // When no show of this type has been recorded, a default record with zero shows and
        // timestamp 0L is used.
        val shownInformation = sessionService.get()
            .adShowsInformation[adType] ?: ShownInformation(adType, 0, 0L)
        val elapsed = timer.elapsedTimeInMillis(shownInformation.lastShowTimeStamp)

        // Example: with a minimum of 30000 ms and 12000 ms elapsed, this returns false and
        // shouldShowAd rejects; an elapsed time exactly equal to the minimum passes.
        return elapsed >= minIntervalBetweenDisplaysConfig.minIntervalInMilliseconds
    }

    private fun satisfiesImpressionCapping(
        adType: AdType,
        adsConfig: AdsConfig
    ): Boolean {
        val maxImpressionConfig
            = adsConfig.getMaxImpressionPerSessionForAdType(adType)

        if (!maxImpressionConfig.enabled) return true

        // A cap of zero or below counts as no cap.
        if (maxImpressionConfig.maxImpressions <= 0) return true

        val shownInformation = sessionService.get()
            .adShowsInformation[adType] ?: ShownInformation(adType, 0, 0L)

        // Example: with a cap of 3, two shows pass, while three shows fail and adsEnabled rejects
        // with the type's MAX_IMPRESSIONS_PER_SESSION reason.
        return shownInformation.shows < maxImpressionConfig.maxImpressions
    }

    /**
     * These when expressions have no else branch, so a new AdType value needs a mapping in all
     * four of them before the code compiles.
     */
    private fun getReasonForAdsDisabledFirstSession(
        adType: AdType
    ): DisplayFailedReason = when (adType) {
        AdType.BANNER -> DisplayFailedReason.BANNER_FIRST_SESSION_DISABLED
        AdType.INTERSTITIAL -> DisplayFailedReason.INTERSTITIAL_FIRST_SESSION_DISABLED
        AdType.REWARDED_VIDEO -> DisplayFailedReason.REWARDED_VIDEO_FIRST_SESSION_DISABLED
    }

    private fun getReasonForImpressionCapping(
        adType: AdType
    ): DisplayFailedReason = when (adType) {
        AdType.BANNER -> DisplayFailedReason.BANNER_MAX_IMPRESSIONS_PER_SESSION
        AdType.INTERSTITIAL -> DisplayFailedReason.INTERSTITIAL_MAX_IMPRESSIONS_PER_SESSION
        AdType.REWARDED_VIDEO -> DisplayFailedReason.REWARDED_VIDEO_MAX_IMPRESSIONS_PER_SESSION
    }

    private fun getReasonForAdTypeDisabled(
        adType: AdType
    ): DisplayFailedReason = when (adType) {
        AdType.BANNER -> DisplayFailedReason.BANNER_DISABLED
        AdType.INTERSTITIAL -> DisplayFailedReason.INTERSTITIAL_DISABLED
        AdType.REWARDED_VIDEO -> DisplayFailedReason.REWARDED_VIDEO_DISABLED
    }

    private fun getMinIntervalReason(
        adType: AdType
    ): DisplayFailedReason = when (adType) {
        AdType.BANNER -> DisplayFailedReason.BANNER_MIN_INTERVAL_BETWEEN_DISPLAYS
        AdType.INTERSTITIAL -> DisplayFailedReason.INTERSTITIAL_MIN_INTERVAL_BETWEEN_DISPLAYS
        AdType.REWARDED_VIDEO -> DisplayFailedReason.REWARDED_VIDEO_MIN_INTERVAL_BETWEEN_DISPLAYS
    }
}
