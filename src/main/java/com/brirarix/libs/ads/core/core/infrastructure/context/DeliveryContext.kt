/*
 * Holds process-wide, late-initialised references to the Android Context, the
 * PolicyComplianceService and the rewarded, banner and interstitial event listeners, so internal
 * code can reach them without passing them along.
 */
package com.brirarix.libs.ads.core.core.infrastructure.context

import android.annotation.SuppressLint
import android.content.Context

import com.brirarix.libs.ads.core.core.delivery.BannerEventListener
import com.brirarix.libs.ads.core.core.delivery.InterstitialEventListener
import com.brirarix.libs.ads.core.core.delivery.RewardedEventListener
import com.brirarix.libs.ads.core.core.domain.policies.PolicyComplianceService

@SuppressLint("StaticFieldLeak")
internal object DeliveryContext {
    /**
     * Each lateinit property here must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var policyComplianceService: PolicyComplianceService
    lateinit var rewardedEventListener: RewardedEventListener
    lateinit var bannerListener: BannerEventListener
    lateinit var interstitialEventListener: InterstitialEventListener
}
