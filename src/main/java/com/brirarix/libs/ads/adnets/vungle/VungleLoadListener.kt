/*
 * Turns Vungle's load callback into a result on an RxJava Single. A completed load emits a success
 * result. An error emits a provider-fail result built from the exception's localized message. Both
 * paths use onSuccess, so this listener reports failures as values.
 */
package com.brirarix.libs.ads.adnets.vungle

import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.error.VungleException
import io.reactivex.SingleEmitter

class VungleLoadListener(
    private val emitter: SingleEmitter<AdCacheResult>
) : LoadAdCallback {

    /**
     * Each listener builds its own logger, tagged with the ad-network logging package.
     */
    private val log = Logger(VungleLoadListener::class, LoggingPackage.AD_NET)

    override fun onAdLoad(id: String) {
        log.debug("onAdLoad", mapOf("type" to LogType.AD_NET, "id" to id))
        emitter.onSuccess(AdCacheResultSuccess())
    }

    override fun onError(id: String, exception: VungleException) {
        log.debug(
            "on error",
            mapOf("type" to LogType.AD_NET, "id" to id, "error" to exception.toString())
        )
        // The failing id is only logged, and the emitted failure carries just the exception's
        // message.
        emitter.onSuccess(AdCacheResultProviderFail(exception.localizedMessage!!))
    }
}
