/*
 * Turns the HyprMX placement cache outcome into the single result of an RxJava Single. An
 * available ad gives a success result. An unavailable ad gives a provider-fail result, so neither
 * path signals onError.
 */
package com.brirarix.libs.ads.adnets.hyprmx.listeners

import com.hyprmx.android.sdk.placement.Placement
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import io.reactivex.SingleEmitter

class PlacementCacheListener(private val emitter: SingleEmitter<AdCacheResult>,
                             private val logger: Logger) : EmptyPlacementListener {

    private val displayArgs = mapOf("type" to LogType.CACHE)

    override fun onAdAvailable(placement: Placement) {
        logger.debug("onAdAvailable", displayArgs + ("placementId" to placement.name))
        emitter.onSuccess(AdCacheResultSuccess())
    }

    override fun onAdNotAvailable(placement: Placement) {
        logger.debug("onAdNotAvailable", displayArgs + ("placementId" to placement.name))
        // A failure is returned as a value through onSuccess, so subscribers tell the two outcomes
        // apart by the result's type, not by an error.
        emitter.onSuccess(AdCacheResultProviderFail("Failed to cache ad"))
    }
}
