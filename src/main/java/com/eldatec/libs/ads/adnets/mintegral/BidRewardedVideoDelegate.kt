/*
 * Runs a Mintegral bid rewarded-video handler for one placement and reports to a VideoAdListener
 * and to Rx streams. cache(token) registers this object as listener and loads from the bid on the
 * main thread when subscribed, and load callbacks resolve the base class's cacheEmitter. show
 * records the location and shows the ad on subscription, keeping showEmitter. Close callbacks
 * decide reward from completedView.
 */
package com.eldatec.libs.ads.adnets.mintegral

import android.content.Context
import com.mintegral.msdk.out.MTGBidRewardVideoHandler
import com.mintegral.msdk.out.RewardVideoListener
import com.eldatec.libs.ads.core.delivery.VideoAd
import com.eldatec.libs.ads.core.delivery.VideoAdListener
import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.AdsLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class BidRewardedVideoDelegate(appContext: Context, placementId: String, adUnitId: String, override val listener: VideoAdListener) : MintegralBaseVideoDelegate(), RewardVideoListener {

	override var handler: MTGBidRewardVideoHandler = MTGBidRewardVideoHandler(appContext, placementId, adUnitId)

	override fun onVideoLoadSuccess(placementId: String?, adUnitId: String?) {
		AdsLog.d("MintegralProvider", "-> onVideoLoadSuccess")

		// The location here is the one stored by the latest show subscription, so a load before
		// any show carries the base class's initial value.
		listener.onVideoAdCache(VideoAd("mintegral"), location)
		cacheEmitter.onSuccess(AdCacheResultSuccess())
	}

	override fun onShowFail(errorDescription: String) {
		AdsLog.d("MintegralProvider", "-> onShowFail, reason: $errorDescription")

		showEmitter.onNext(AdShowEvent.viewError())
		listener.onVideoAdNoShow(VideoAd("mintegral"), location)
	}

	override fun onVideoAdClicked(placementId: String?, adUnitId: String?) {
		AdsLog.d("MintegralProvider", "-> onVideoAdClicked")

		showEmitter.onNext(AdShowEvent.viewClicked())
		listener.onVideoAdClick(VideoAd("mintegral"), location)
	}

	override fun onVideoLoadFail(errorDescription: String) {
		AdsLog.d("MintegralProvider", "-> onVideoLoadFail, reason: $errorDescription")

		listener.onVideoAdFail(VideoAd("mintegral"), location)
		// A load failure resolves the Single as a success value carrying
		// AdCacheResultProviderFail.
		cacheEmitter.onSuccess(AdCacheResultProviderFail(errorDescription))
	}

	override fun onAdShow() {
		AdsLog.d("MintegralProvider", "-> onAdShow")

		showEmitter.onNext(AdShowEvent.viewStarted())
		listener.onVideoAdStart(VideoAd("mintegral"), location)
	}

	/**
	 * The listener hears the close first. With completedView true, videoRewarded and a reward call
	 * follow. With false, only videoNotRewarded follows. viewClosed is always the last event.
	 */
	override fun onAdClose(completedView: Boolean, rewardName: String?, rewardAmount: Float) {
		listener.onVideoAdClose(VideoAd("mintegral"), location)

		if ( completedView ){
			showEmitter.onNext(AdShowEvent.videoRewarded())
			listener.onVideoAdFinishWithReward(VideoAd("mintegral"), location)
		}
		else{
			showEmitter.onNext(AdShowEvent.videoNotRewarded())
		}
		showEmitter.onNext(AdShowEvent.viewClosed())
	}

	fun hasCache(): Boolean {
		return handler.isBidReady
	}

	fun cache(token: String): Single<AdCacheResult> {
		return Single.create<AdCacheResult>{
			// The emitter is stored before the load starts, so callbacks resolve the Single of the
			// latest subscription.
			cacheEmitter = it
			handler.setRewardVideoListener(this)
			handler.loadFromBid(token)
		}.subscribeOn(AndroidSchedulers.mainThread())
	}

	fun show(gameLocation: String): Observable<AdShowEvent> {
		return Observable.create<AdShowEvent> {
			// Unlike the interstitial delegate, the location is set on subscription, so an
			// unsubscribed show call leaves it unchanged.
			location = gameLocation
			handler.showFromBid("1") //TODO: mirar rewardID
			showEmitter = it
		}.observeOn(AndroidSchedulers.mainThread())
	}

}
