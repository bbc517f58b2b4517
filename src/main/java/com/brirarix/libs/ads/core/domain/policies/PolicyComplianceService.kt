/*
 * Decides whether an ad may be shown, or whether ads are enabled, by asking the repository's
 * current policies and returning the first rejection or a success. Both methods follow the same
 * path: they fetch the policy list on each call, keep only the policies of the matching kind,
 * evaluate them in list order, log the outcome and return it.
 */
package com.brirarix.libs.ads.core.domain.policies

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

class PolicyComplianceService(private val adPoliciesRepository: AdPoliciesRepository) {

    private val log = Logger(PolicyComplianceService::class, LoggingPackage.POLICIES)

    fun shouldShowAd(adType: AdType, isRTBProvider: Boolean, location: String): ShowAdPolicyResult {
        val shouldShowPolicies = adPoliciesRepository.policies().filterIsInstance<ShowAdPolicy>()

        // map is eager, so every matching policy is evaluated even when an earlier one has already
        // rejected.
        val shouldShowResults = shouldShowPolicies.map {
            it.shouldShowAd(adType, isRTBProvider, location)
        }

        val result = shouldShowResults.firstOrNull { it is ShowAdPolicyReject }
        // The lambda is invoked at once, so the log gets "success" as a plain string when no
        // policy rejected.
        log.debug("shouldShowAd policy result", mapOf("type" to LogType.POLICY, "adType" to adType, "result" to { result?.toString() ?: "success" }()))

        // When no policies of this kind exist, the list is empty and a success is returned.
        return result ?: ShowAdPolicySuccess()
    }

    fun adsEnabled(adType: AdType, location: String): ShowAdPolicyResult {
        val adsEnabledPolicies = adPoliciesRepository.policies().filterIsInstance<AdsEnablePolicy>()

        val adsEnabledResults = adsEnabledPolicies.map {
            it.adsEnabled(adType, location)
        }

        val result = adsEnabledResults.firstOrNull { it is ShowAdPolicyReject }
        log.debug("adsEnabled policy result", mapOf("type" to LogType.POLICY, "adType" to adType, "result" to { result?.toString() ?: "success" }()))

        return result ?: ShowAdPolicySuccess()
    }
}
