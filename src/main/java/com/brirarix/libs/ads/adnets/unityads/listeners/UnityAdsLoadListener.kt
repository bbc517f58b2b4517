/*
 * Turns Unity Ads load callbacks into a result on an RxJava Single. A load for the expected
 * placement stores that placement in the repository and then emits a success result. A load
 * failure emits a provider-fail result that names the placement, error and message. Both outcomes
 * go through onSuccess, so subscribers receive a failure as a value, not as an error.
 */
package com.brirarix.libs.ads.adnets.unityads.listeners

import com.brirarix.libs.ads.adnets.unityads.features.Placement
import com.brirarix.libs.ads.adnets.unityads.features.PlacementRepository
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import io.reactivex.SingleEmitter

class UnityAdsLoadListener(
    private val emitter: SingleEmitter<AdCacheResult>,
    private val placement: Placement,
    private val placementRepository: PlacementRepository,
    private val logger: Logger
) : IUnityAdsLoadListener {

    override fun onUnityAdsAdLoaded(placementId: String) {
        logger.debug(
            "onUnityAdsAdLoaded", mapOf(
                "placementId" to placementId
            )
        )
        // Loads reported for other placement ids are ignored and leave the Single pending, so only
        // the matching placement is stored and completes it.
        if (placementId != placement.placementId) return

        placementRepository.set(placementId, placement)

        emitter.onSuccess(AdCacheResultSuccess())
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        logger.debug(
            "onUnityAdsFailedToLoad", mapOf(
                "placementId" to placementId,
                "error" to error,
                "message" to message
            )
        )

        // No placement-id check is made here, so a failure reported for any placement completes
        // the Single.
        val cacheResult = AdCacheResultProviderFail(
            "FailedToLoadAd. " +
                    "Placement: $placementId, " +
                    "Error: $error, " +
                    "Message: $message"
        )

        emitter.onSuccess(cacheResult)
    }
}
