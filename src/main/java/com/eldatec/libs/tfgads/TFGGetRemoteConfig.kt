/*
 * Exposes a remote config refresh as a Single of AdsConfig. Subscribing stores the emitter and
 * user id, registers this object as listener plus an accept callback, and forces an update. The
 * listener methods then finish that Single: a failure emits an error, and a finished update reads
 * the "TFGAds" data as AdsRemoteConfig and converts it with the stored user id. An unnecessary
 * update emits nothing.
 */
package com.eldatec.libs.tfgads

import android.util.Log
import com.eldatec.libs.ads.core.delivery.AdsConfig
import com.eldatec.libs.remoteconfig.RemoteConfig
import com.eldatec.libs.remoteconfig.UpdateCallback
import com.eldatec.libs.remoteconfig.UpdateListener
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.json.JSONObject

class TFGGetRemoteConfig(private val remoteConfig: RemoteConfig) : GetRemoteConfig, UpdateListener {

    /**
     * Each subscription replaces this, so only the latest subscriber receives the result.
     */
    private lateinit var temporalEmitter: SingleEmitter<AdsConfig>
    private var updateInProgress: Boolean = false
    private val adsConfigKey = "TFGAds"
    private var fiu = ""

    /**
     * Nothing runs until subscription, and each subscription registers the listener and callback
     * again.
     */
    override fun invoke(userID: String): Single<AdsConfig> =
            Single.create { emitter ->
                updateInProgress = true
                temporalEmitter = emitter
                fiu = userID
                remoteConfig.registerListener(this)
                remoteConfig.registerCallback(CustomUpdateCallback())
                remoteConfig.forceUpdate()
            }

    private inner class CustomUpdateCallback : UpdateCallback() {
        override fun shouldAcceptConfig(data: JSONObject) =
                if (data.has("aBool") && (data["aBool"] as Boolean)) {
                    false
                } else {
                    Log.i("GetRemoteConfig", "Got RC correctly. Updating")
                    true
                }
    }

    override fun onUpdateFailed() {
        temporalEmitter.onError(Exception("An error trying to update remote config"))
    }

    override fun onUpdateFinished() {
        // Throws if the stored data is not an AdsRemoteConfig.
        temporalEmitter.onSuccess((remoteConfig.getData(adsConfigKey) as AdsRemoteConfig).toAdsConfig(fiu))
    }

    override fun onUpdateStarted() {
        updateInProgress = true
    }

    override fun onUpdateUnnecessary() {
        // Do nothing
    }
}
