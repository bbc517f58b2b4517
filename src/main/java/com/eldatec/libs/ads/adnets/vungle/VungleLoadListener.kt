/*
 * Turns Vungle's load callback into an RxJava Single of AdCacheResult, completing the emitter once
 * per load outcome with either a success value or a provider-fail value.
 */
package com.eldatec.libs.ads.adnets.vungle

import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.error.VungleException
import io.reactivex.SingleEmitter

class VungleLoadListener(private val emitter: SingleEmitter<AdCacheResult>) : LoadAdCallback {
    private val log = WildlifeLogging(this, LoggingPackage.AD_NET)

    override fun onAdLoad(id: String) {
        log.debug("onAdLoad", mapOf("type" to LogType.AD_NET, "id" to id))
        emitter.onSuccess(AdCacheResultSuccess())
    }

    override fun onError(id: String, exception: VungleException) {
        log.debug(
            "on error",
            mapOf("type" to LogType.AD_NET, "id" to id, "error" to exception)
        )
        // A load failure goes out through onSuccess as a failure value, not through
        // emitter.onError, so subscribers read the outcome from the result type; the message comes
        // from the exception's localizedMessage.
        emitter.onSuccess(AdCacheResultProviderFail(exception.localizedMessage))
    }
}
