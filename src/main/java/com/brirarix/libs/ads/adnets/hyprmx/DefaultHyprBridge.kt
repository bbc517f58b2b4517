/*
 * Forwards initialization, consent and placement lookup straight to the HyprMX SDK's static calls,
 * behind the HyprBridge interface so that callers need not call HyprMX directly.
 */
package com.brirarix.libs.ads.adnets.hyprmx

import android.content.Context

import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.placement.Placement

class DefaultHyprBridge : HyprBridge {
    override fun initialize(
            context: Context,
            distributorId: String,
            userId: String,
            consentStatus: ConsentStatus,
            listener: HyprMXIf.HyprMXInitializationListener
    ) {
        HyprMX.initialize(context, distributorId, userId, consentStatus, listener)
    }
    override fun setConsentStatus(status: ConsentStatus) { HyprMX.setConsentStatus(status) }

    override fun createPlacement(placementId: String): Placement = HyprMX.getPlacement(placementId)
    /**
     * Builds the view with no XML attributes and the standard banner size;
     * HyprBanner.onSetBannerSize can later change the size through setAdSize.
     */
    override fun createBannerAd(context: Context, placementId: String): HyprMXBannerView =
            HyprMXBannerView(context, null, placementId, HyprMXBannerSize.HyprMXAdSizeBanner)
}
