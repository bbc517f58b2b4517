/*
 * Wraps a Mintegral interstitial video handler so that loading and showing it can be driven
 * through RxJava streams. cache() registers this object as the handler's listener and starts a
 * load; the load callbacks then resolve the stored Single emitter and notify the injected
 * InterstitialListener. show() stores the location and starts playback, and the show, click, close
 * and failure callbacks push AdShowEvent values into the stored Observable emitter. The emitters
 * and the location are fields of MintegralBaseVideoDelegate, so each callback reports to whichever
 * cache() or show() subscription assigned them last.
 */
package com.eldatec.libs.ads.adnets.mintegral

import android.content.Context

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler
import com.eldatec.libs.ads.core.delivery.Interstitial
import com.eldatec.libs.ads.core.delivery.InterstitialListener
import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.AdsLog

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class InterstitialDelegate constructor(
        private val placementId: String,
        private val adUnitId: String,
        private val context: Context,
        private val tfgInterstitialListener: InterstitialListener
) : MintegralBaseVideoDelegate(), InterstitialVideoListener {

    /**
     * Built once per delegate; cache, show and hasCache all go through this single instance.
     */
    override val handler = MTGInterstitialVideoHandler(context, placementId, adUnitId)

    override val listener = tfgInterstitialListener

    override fun onAdShow() {

        AdsLog.d("MintegralProvider", "-> onAdShow")
        // The subscriber gets viewStarted before the listener hears of the view, which carries the
        // location saved by show().
        showEmitter.onNext(AdShowEvent.viewStarted())
        tfgInterstitialListener.onInterstitialView(Interstitial("mintegral"), location)
    }

    override fun onAdClose(rewarded: Boolean) {

        AdsLog.d("MintegralProvider", "-> onAdClose")
        // On close the listener is told first and the subscriber second, the reverse of onAdShow;
        // the rewarded flag is not used here.
        tfgInterstitialListener.onInterstitialClose(Interstitial("mintegral"), location)
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onShowFail(message: String) {

        AdsLog.d("MintegralProvider", "-> onShowFail, reason: $message")
        showEmitter.onNext(AdShowEvent.viewError())
        listener.onInterstitialNoShow(Interstitial("mintegral"), location)
    }

    override fun onVideoLoadFail(message: String) {

        AdsLog.d("MintegralProvider", "-> onVideoLoadFail, reason: $message")
        tfgInterstitialListener.onInterstitialFail(Interstitial("mintegral"), "")
        // A load failure still resolves the Single through onSuccess, with the provider message
        // inside AdCacheResultProviderFail, so subscribers must check the result type rather than
        // rely on onError.
        cacheEmitter.onSuccess(AdCacheResultProviderFail(message))
    }

    override fun onVideoAdClicked(placementId: String?, unitId: String?) {

        AdsLog.d("MintegralProvider", "-> onVideoAdClicked")
        showEmitter.onNext(AdShowEvent.viewClicked())
        tfgInterstitialListener.onInterstitialClick(Interstitial("mintegral"), location)
    }

    override fun onVideoLoadSuccess(placementId: String?, unitId: String?) {

        AdsLog.d("MintegralProvider", "-> onVideoLoadSuccess")
        tfgInterstitialListener.onInterstitialCache(Interstitial("mintegral"), "")
        cacheEmitter.onSuccess(AdCacheResultSuccess())
    }

    fun cache(): Single<AdCacheResult> = Single.create<AdCacheResult> {
        handler.setInterstitialVideoListener(this)
        handler.load()
        cacheEmitter = it
    }.observeOn(AndroidSchedulers.mainThread())

    fun show(gameLocation: String): Observable<AdShowEvent> {
        // The location is stored when show() is called, before any subscription, so a later call
        // replaces it even if the earlier Observable is never subscribed.
        location = gameLocation
        return Observable.create<AdShowEvent> {
            handler.show()
            showEmitter = it
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the handler's readiness flag directly rather than any state kept by this delegate.
     */
    fun hasCache() = handler.isReady
}
