/*
 * Binds the Mintegral bid interstitial video handler to BidVideoHandler; the empty class body
 * means the inherited SDK methods supply every interface member.
 */
package com.brirarix.libs.ads.adnets.mintegral

import android.content.Context

import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler

internal class VideoHandler(
    context: Context?, unitId: String?, placementId: String?
) : MBBidInterstitialVideoHandler(context, unitId, placementId),
    BidVideoHandler
