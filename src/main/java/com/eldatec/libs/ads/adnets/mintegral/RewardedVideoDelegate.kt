/*
 * Adapts a Mintegral reward video handler to RxJava in the same way as the interstitial delegate.
 * cache() registers this object as the listener, starts a load and keeps the Single emitter, while
 * show() keeps the Observable emitter. The callbacks feed both emitters and the VideoAdListener.
 * The close callback turns the handler's rewarded flag into a reward or no-reward event ahead of
 * the final close event.
 */
package com.eldatec.libs.ads.adnets.mintegral

import android.content.Context

import com.mintegral.msdk.out.MTGRewardVideoHandler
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

class RewardedVideoDelegate constructor(
        private val placementId: String,
        private val adUnitId: String,
        private val context: Context,
        private val tfgVideoListener: VideoAdListener
) : MintegralBaseVideoDelegate(), RewardVideoListener {

    override val handler = MTGRewardVideoHandler(context, placementId, adUnitId)

    override val listener = tfgVideoListener

    override fun onAdShow() {

        AdsLog.d("MintegralProvider", "-> onAdShow")
        showEmitter.onNext(AdShowEvent.viewStarted())
        tfgVideoListener.onVideoAdStart(VideoAd("mintegral"), location)
    }

    override fun onAdClose(rewarded: Boolean, name: String?, amount: Float) {
        // The listener hears of the close before any event reaches the subscriber. Example:
        // rewarded=true emits videoRewarded, calls onVideoAdFinishWithReward, then emits
        // viewClosed; rewarded=false emits videoNotRewarded then viewClosed. The reward name and
        // amount are ignored.
        tfgVideoListener.onVideoAdClose(VideoAd("mintegral"), location)
        if(rewarded) {
            showEmitter.onNext(AdShowEvent.videoRewarded())
            tfgVideoListener.onVideoAdFinishWithReward(VideoAd("mintegral"), location)
        }
        else showEmitter.onNext(AdShowEvent.videoNotRewarded())
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onShowFail(message: String) {

        AdsLog.d("MintegralProvider", "-> onShowFail, reason: $message")
        showEmitter.onNext(AdShowEvent.viewError())
        listener.onVideoAdNoShow(VideoAd("mintegral"), location)
    }

    override fun onVideoLoadFail(message: String) {

        AdsLog.d("MintegralProvider", "-> onVideoLoadFail, reason: $message")
        tfgVideoListener.onVideoAdFail(VideoAd("mintegral"), "")
        // As with interstitials, a load failure arrives as a successful Single value wrapping the
        // message, and the listener gets an empty string in place of a location.
        cacheEmitter.onSuccess(AdCacheResultProviderFail(message))
    }

    override fun onVideoAdClicked(placementId: String?, unitId: String?) {

        AdsLog.d("MintegralProvider", "-> onVideoAdClicked")
        showEmitter.onNext(AdShowEvent.viewClicked())
        tfgVideoListener.onVideoAdClick(VideoAd("mintegral"), location)
    }

    override fun onVideoLoadSuccess(placementId: String?, unitId: String?) {

        AdsLog.d("MintegralProvider", "-> onVideoLoadSuccess")
        // Cache notifications always pass an empty string as the location, whatever show() has
        // stored.
        tfgVideoListener.onVideoAdCache(VideoAd("mintegral"), "")
        cacheEmitter.onSuccess(AdCacheResultSuccess())
    }

    fun cache(): Single<AdCacheResult> = Single.create<AdCacheResult> {
        handler.setRewardVideoListener(this)
        handler.load()
        cacheEmitter = it
    }.observeOn(AndroidSchedulers.mainThread())

    fun show(gameLocation: String): Observable<AdShowEvent> = Observable.create<AdShowEvent> {
        // Unlike the interstitial delegate, the location is stored only when the Observable is
        // subscribed, so an unsubscribed show() leaves the previous location in place.
        location = gameLocation
        handler.show("1")
        showEmitter = it
    }.observeOn(AndroidSchedulers.mainThread())

    /**
     * Reads the handler's readiness flag directly rather than any state kept by this delegate.
     */
    fun hasCache() = handler.isReady
}
