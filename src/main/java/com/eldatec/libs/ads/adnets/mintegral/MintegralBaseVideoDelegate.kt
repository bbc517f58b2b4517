package com.eldatec.libs.ads.adnets.mintegral

import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.AdsLog

import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * State shared by both delegates. The emitters are lateinit and assigned by cache() and show(). A
 * callback that reads one before it is assigned throws UninitializedPropertyAccessException. The
 * location is empty until a show stores one.
 */
abstract class MintegralBaseVideoDelegate {

    lateinit var cacheEmitter: SingleEmitter<AdCacheResult>
    lateinit var showEmitter: ObservableEmitter<AdShowEvent>
    var location: String = ""

    /**
     * Subclasses narrow these types with their own override val to reach SDK and listener methods.
     */
    abstract val handler: Any
    abstract val listener: Any

    /**
     * These callbacks only log and emit nothing.
     */
    fun onVideoComplete(placementId: String?, unitId: String?) {
        AdsLog.d("MintegralProvider", "-> onVideoComplete")
    }

    fun onEndcardShow(placementId: String?, unitId: String?) {
        AdsLog.d("MintegralProvider", "-> onEndcardShow")
    }

    fun onLoadSuccess(placementId: String?, unitId: String?) {
        AdsLog.d("MintegralProvider", "-> onLoadSuccess")
    }

    fun onAdCloseWithIVReward(isCompleteView: Boolean, rewardAlertStatus: Int) {
        AdsLog.d("MintegralProvider", "-> onAdCloseWithIVReward")
    }

}
