/*
 * Runs a Mintegral bid interstitial handler for one placement and reports to a listener and to Rx
 * streams. cache(token) registers this object as the handler's listener and loads from the bid
 * when its Single is subscribed. Load callbacks resolve the cacheEmitter from the base class. show
 * stores the location and, on subscription, shows the ad and stores showEmitter. Display, click
 * and close callbacks then emit AdShowEvents and notify the listener.
 */
package com.eldatec.libs.ads.adnets.mintegral

import android.content.Context
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler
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

class BidInterstitialDelegate(context: Context, placementId: String, adUnitId: String, tfgInterstitialListener: InterstitialListener) : MintegralBaseVideoDelegate(), InterstitialVideoListener {

	override val handler = MTGBidInterstitialVideoHandler(context, placementId, adUnitId)

	override val listener: InterstitialListener = tfgInterstitialListener

	override fun onVideoLoadSuccess(placementId: String?, adUnitId: String?) {
		AdsLog.d("MintegralProvider", "-> onVideoLoadSuccess")

		// No location is known at load time, so cache and load-failure notifications pass an empty
		// string.
		listener.onInterstitialCache(Interstitial("mintegral"), "")
		cacheEmitter.onSuccess(AdCacheResultSuccess())
	}

	override fun onShowFail(errorDescription: String) {
		AdsLog.d("MintegralProvider", "-> onShowFail, reason: $errorDescription")

		showEmitter.onNext(AdShowEvent.viewError())
		listener.onInterstitialNoShow(Interstitial("mintegral"), location)
	}

	override fun onVideoAdClicked(placementId: String?, adUnitId: String?) {
		AdsLog.d("MintegralProvider", "-> onVideoAdClicked")

		showEmitter.onNext(AdShowEvent.viewClicked())
		listener.onInterstitialClick(Interstitial("mintegral"), location)
	}

	override fun onVideoLoadFail(errorDescription: String) {
		AdsLog.d("MintegralProvider", "-> onVideoLoadFail, reason: $errorDescription")

		listener.onInterstitialFail(Interstitial("mintegral"), "")
		// A load failure resolves the Single as a success value carrying
		// AdCacheResultProviderFail, not as an error.
		cacheEmitter.onSuccess(AdCacheResultProviderFail(errorDescription))
	}

	override fun onAdShow() {
		AdsLog.d("MintegralProvider", "-> onAdShow")

		showEmitter.onNext(AdShowEvent.viewStarted())
		listener.onInterstitialView(Interstitial("mintegral"), location)
	}

	/**
	 * viewClosed is emitted whether or not the view was completed, and completedView is not used.
	 */
	override fun onAdClose(completedView: Boolean) {
		AdsLog.d("MintegralProvider", "-> onAdClose")

		listener.onInterstitialClose(Interstitial("mintegral"), location)
		showEmitter.onNext(AdShowEvent.viewClosed())
	}

	fun hasCache(): Boolean {
		return handler.isBidReady
	}

	fun cache(token: String): Single<AdCacheResult> {
		// Listener registration and the load run on the main thread because of subscribeOn, and
		// they happen again on each subscription.
		return Single.create<AdCacheResult>{
			cacheEmitter = it
			handler.setInterstitialVideoListener(this)
			handler.loadFromBid(token)
		}.subscribeOn(AndroidSchedulers.mainThread())
	}

	fun show(gameLocation: String): Observable<AdShowEvent> {
		// The location is stored when show is called, before anyone subscribes.
		location = gameLocation

		// observeOn delivers show events to subscribers on the main thread. showFromBid runs on
		// the subscribing thread.
		return Observable.create<AdShowEvent> {
			handler.showFromBid()
			showEmitter = it
		}.observeOn(AndroidSchedulers.mainThread())
	}

}
