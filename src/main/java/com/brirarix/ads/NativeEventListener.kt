/*
 * Callbacks for a native ad's impression, click and failure, where tag defaults to "no_tag" and
 * adView to null.
 */
package com.brirarix.ads

interface NativeEventListener {

    fun onNativeAdImpression(tag: String? = "no_tag", adView: NativeAdView? = null)

    fun onNativeAdClicked(tag: String? = "no_tag", adView: NativeAdView? = null)

    fun onNativeAdFailed(tag: String? = "no_tag", adView: NativeAdView? = null)
}
