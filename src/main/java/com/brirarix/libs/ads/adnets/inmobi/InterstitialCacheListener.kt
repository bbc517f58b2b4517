/*
 * Receives the SDK's interstitial load callbacks and turns each into one AdCacheResult on the
 * SingleEmitter the caller supplied. A successful load first notifies the reward handler and then
 * emits AdCacheResultSuccess. A failed load asks the interstitial handler to preload again and
 * then emits AdCacheResultProviderFail with the status code and message. Failures are sent as
 * success values, so the Single does not end with an Rx error when a load fails.
 */
package com.brirarix.libs.ads.adnets.inmobi

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.SingleEmitter
import kotlin.collections.mapOf

internal class InterstitialCacheListener(
    private val cacheEmitter : SingleEmitter<AdCacheResult>,
    private val interstitialHandler: InmobiInterstitialHandler,
    private val rewardHandler: InmobiRewardHandler,
    private val log: Logger = Logger(
        InterstitialCacheListener::class,
        LoggingPackage.AD_NET
    )

) : InterstitialAdEventListener() {
    override fun onAdLoadSucceeded(interstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        try {
            log.debug("onAdLoadSucceeded", mapOf("type" to LogType.AD_NET))
            // The reward handler is notified of the load, not the interstitial handler, and this
            // happens before the result is emitted.
            rewardHandler.onAdLoadSucceeded()
            cacheEmitter.onSuccess(
                AdCacheResultSuccess()
            )
        } catch (e: Exception){
            log.error("onAdLoadSucceeded", mapOf("errorMessage" to e.message), e)
        }
    }

    override fun onAdLoadFailed(
        interstitial: InMobiInterstitial,
        status: InMobiAdRequestStatus
    ) {
        try {
            log.debug("onAdLoadFailed", mapOf("type" to LogType.AD_NET,
                "error_message" to status.message,
                "error_code" to status.statusCode
            ))
            // Preload runs before the failure is emitted. If preload or logging throws, the catch
            // below emits the same failure text, so the Single still gets a result.
            interstitialHandler.preload()
            cacheEmitter.onSuccess(
                AdCacheResultProviderFail(
                    "Error code: ${status.statusCode}, message: ${status.message}"
                )
            )
        } catch (e: Exception){
            log.error("onAdLoadFailed", mapOf("errorMessage" to e.message), e)
            cacheEmitter.onSuccess(
                AdCacheResultProviderFail(
                    "Error code: ${status.statusCode}, message: ${status.message}"
                )
            )
        }
    }
}
