/*
 * Creates the MoPub SDK objects and the adapter's listeners from one place, so a different factory
 * can be passed to classes such as MopubInterstitialListener. Each method only calls a
 * constructor, so every call returns a new instance and nothing is cached.
 */
package com.brirarix.libs.ads.adnets.mopub

import android.app.Activity
import android.content.Context
import com.mopub.common.SdkConfiguration
import com.mopub.mobileads.MoPubInterstitial
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import io.reactivex.SingleEmitter

class DependencyFactory {
    fun createMopubInterstitialListener(
        context: Context,
        placementId: String,
        emitter: SingleEmitter<AdCacheResult>
    ): MopubInterstitialListener {
        return MopubInterstitialListener(
            context, placementId, emitter
        )
    }

    fun createMopubRewardedListener(): MopubRewardedListener {
        return MopubRewardedListener()
    }

    /**
     * MoPubInterstitial takes an Activity rather than a plain Context, so callers must cast before
     * calling this.
     */
    fun createMoPubInterstitial(activity: Activity, placementId: String): MoPubInterstitial {
        return MoPubInterstitial(activity, placementId)
    }

    fun createSdkConfigurationBuilder(adUnitId: String): SdkConfiguration.Builder {
        return SdkConfiguration.Builder(adUnitId)
    }
}
