/*
 * Holds native ad settings: status overall and for first sessions, cache size and timeouts, with a
 * default that keeps natives off.
 */
package com.brirarix.libs.ads.core.domain.configuration

data class NativesConfig(
    val status: AdsStatus,
    val statusForFirstSession: AdsStatus,
    val cacheTimeoutInMilliseconds: Int,
    val maxWaitForViewCloseInMilliseconds: Long,
    val adsToCache: Int,
    val sdkMode: SdkMode
) {
    companion object {
        /**
         * Built anew per read; 5 * 60_000 gives 300,000 ms.
         */
        val defaultConfig: NativesConfig get() = NativesConfig(
            status = AdsStatus.INACTIVE,
            statusForFirstSession = AdsStatus.INACTIVE,
            cacheTimeoutInMilliseconds = 60 * 1000,
            maxWaitForViewCloseInMilliseconds = 5 * 60_000, // 5 minutes
            adsToCache = 1,
            sdkMode = SdkMode.MEDIATION
        )
    }
}
