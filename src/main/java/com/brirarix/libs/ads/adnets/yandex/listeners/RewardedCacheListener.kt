/*
 * Turns the Yandex rewarded-ad load outcome into one AdCacheResult on a Single emitter and logs
 * each callback with the rewarded-video ad type and cache log type. A failure is reported through
 * onSuccess as a provider-fail result that carries the error text, so the Single never errors from
 * here.
 */
package com.brirarix.libs.ads.adnets.yandex.listeners

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.yandex.mobile.ads.common.AdRequestError
import io.reactivex.SingleEmitter

class RewardedCacheListener(
    private val emitter: SingleEmitter<AdCacheResult>,
    private val logger: Logger
): EmptyRewardedListener {

    private val logArgs = mapOf("adType" to AdType.REWARDED_VIDEO, "type" to LogType.CACHE)

    override fun onAdFailedToLoad(error: AdRequestError) {
        logger.debug("onAdFailedToLoad", logArgs + ("reason" to error))
        // error.toString() keeps the reason as plain text inside the fail result.
        emitter.onSuccess(AdCacheResultProviderFail(error.toString()))
    }

    override fun onAdLoaded() {
        logger.debug("onAdLoaded", logArgs)
        emitter.onSuccess(AdCacheResultSuccess())
    }
}
