/*
 * Wraps a MAX listener and passes every lifecycle callback straight to it. The only extra step
 * happens on fill: the raw ad is handed to a hook before the wrapped listener gets its load
 * callback.
 */
package adsmanager.core.mediation.max

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

/**
 * Forwards AppLovin MAX lifecycle callbacks to [wrapper]. [onAdLoaded] also runs [onRawAdLoaded] with the raw fill.
 */
open class MaxCreativeCheckTap(
    private val wrapper: MaxAdListener,
    private val onRawAdLoaded: (ad: MaxAd) -> Unit,
) : MaxAdListener {

    override fun onAdClicked(ad: MaxAd) = wrapper.onAdClicked(ad)

    override fun onAdDisplayed(ad: MaxAd) = wrapper.onAdDisplayed(ad)

    override fun onAdHidden(ad: MaxAd) = wrapper.onAdHidden(ad)

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = wrapper.onAdDisplayFailed(ad, error)

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = wrapper.onAdLoadFailed(adUnitId, error)

    override fun onAdLoaded(ad: MaxAd) {
        // This runs first, so the hook sees the fill before the wrapper reacts; if it throws, the
        // wrapper's onAdLoaded never runs.
        onRawAdLoaded(ad)
        wrapper.onAdLoaded(ad)
    }
}
