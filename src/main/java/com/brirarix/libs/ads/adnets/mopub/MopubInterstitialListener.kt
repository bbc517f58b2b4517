/*
 * Loads one MoPub interstitial on construction and reports the load outcome once on a Single
 * emitter. It reports later display events on an Observable emitter that show supplies. The
 * interstitial comes from DependencyFactory, and this object is its listener. Load callbacks write
 * only to cacheEmitter. Click, shown and dismissed callbacks write to showEmitter, which exists
 * only after show runs. The context must be an Activity, or construction throws
 * ClassCastException.
 */
package com.brirarix.libs.ads.adnets.mopub

import android.app.Activity
import android.content.Context
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * MoPub's interstitial, driven through its listener callbacks rather than an ad instance.
 */
class MopubInterstitialListener(
    context: Context,
    placementId: String,
    emitter: SingleEmitter<AdCacheResult>,
    dependencyFactory: DependencyFactory = DependencyFactory()
)
    : MoPubInterstitial.InterstitialAdListener {

    private val log = Logger(MopubInterstitialListener::class, LoggingPackage.AD_NET)
    private val cacheEmitter: SingleEmitter<AdCacheResult> = emitter
    /**
     * Assigned only in show. A click, shown or dismissed callback that arrives before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>
    private val interstitialAd: MoPubInterstitial =
        dependencyFactory.createMoPubInterstitial(context as Activity, placementId)

    init {
        // The listener must be set before load, or the load result would never reach cacheEmitter.
        interstitialAd.setInterstitialAdListener(this)
        interstitialAd.load()
    }

    fun hasCache(): Boolean {
        // Reflects MoPub's own readiness, so it stays false until onInterstitialLoaded and may
        // change after the ad is shown.
        return interstitialAd.isReady
    }

    override
    fun onInterstitialClicked(interstitial: MoPubInterstitial) {
        log.debug("onInterstitialClicked", mapOf("type" to LogType.AD_NET, "interstitial" to interstitial))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override
    fun onInterstitialDismissed(interstitial: MoPubInterstitial) {
        log.debug("onInterstitialDismissed", mapOf("type" to LogType.AD_NET, "interstitial" to interstitial))
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override
    fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
        log.debug("onInterstitialFailed", mapOf("type" to LogType.AD_NET, "interstitial" to interstitial, "error" to errorCode))
        // Every error ends the cache request with a provider failure
        when(errorCode) {
            // Any other error code also resolves cacheEmitter with a provider failure.
            MoPubErrorCode.NO_FILL, MoPubErrorCode.WARMUP, MoPubErrorCode.SERVER_ERROR, MoPubErrorCode.NO_CONNECTION, MoPubErrorCode.TOO_MANY_REQUESTS -> {
                // Both branches give the same result, so callers see the MoPub error code only
                // inside the message text.
                cacheEmitter.onSuccess(AdCacheResultProviderFail("Error $errorCode"))
            }
            else -> cacheEmitter.onSuccess(AdCacheResultProviderFail("Error $errorCode"))
        }
    }

    override
    fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
        log.debug("onInterstitialLoaded", mapOf("type" to LogType.AD_NET, "interstitial" to interstitial))
        // A Single takes one terminal value, so any later success or failure on cacheEmitter is
        // ignored.
        cacheEmitter.onSuccess(AdCacheResultSuccess())
    }

    override
    fun onInterstitialShown(interstitial: MoPubInterstitial) {
        log.debug("onInterstitialShown", mapOf("type" to LogType.AD_NET, "interstitial" to interstitial))
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    fun show(emitter: ObservableEmitter<AdShowEvent>) {
        // Stored before any branch, so callbacks during and after interstitialAd.show have a
        // target.
        showEmitter = emitter
        try {
            if(!hasCache()){
                // Without a ready ad, the stream gets an error and completes at once, and MoPub is
                // never asked to show.
                showEmitter.onNext(AdShowEvent.viewError("NoInterstitialReadyToShow"))
                showEmitter.onComplete()
            }
            else{
                interstitialAd.show()
            }
        } catch (e: Throwable) {
            // Anything thrown while checking or showing ends the stream with an error that carries
            // the exception message, which may be null.
            showEmitter.onNext(AdShowEvent.viewError("FailedToShowInterstitial, Throwable: ${e.message}"))
            showEmitter.onComplete()
        }
    }
}
