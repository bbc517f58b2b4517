/*
 * Holds the process-wide objects that delivery code reads without having them passed in: a
 * providers resource, one listener per ad format, the Android context, a Gson instance and the
 * policy compliance service.
 */
package com.brirarix.libs.ads.core.infrastructure.context

import android.content.Context
import com.google.gson.Gson
import com.brirarix.ads.BannerEventListener
import com.brirarix.ads.InterstitialEventListener
import com.brirarix.ads.NativeEventListener
import com.brirarix.ads.RewardedEventListener
import com.brirarix.libs.ads.core.domain.policies.PolicyComplianceService
import com.brirarix.libs.ads.core.infrastructure.providers.ProvidersResource

object DeliveryContext {


   /**
    * This is the only field here that may be null; callers must handle it being unset.
    */
   var providersResource: ProvidersResource? = null

   /**
    * Each lateinit field throws UninitializedPropertyAccessException if it is read before it is
    * assigned, so setup must fill all of them before any ad event or lookup reaches them.
    */
   lateinit var bannerListener: BannerEventListener
   lateinit var interstitialEventListener: InterstitialEventListener
   lateinit var rewardedEventListener: RewardedEventListener
   lateinit var nativeEventListener: NativeEventListener

   lateinit var context: Context

   lateinit var gson: Gson

   lateinit var policyComplianceService: PolicyComplianceService
}
