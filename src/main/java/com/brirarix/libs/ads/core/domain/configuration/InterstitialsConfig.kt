/*
 * Holds interstitial ad settings: status for all, paying and first-session users, caching, pacing
 * and per-session limits, plus a default with every status inactive.
 */
package com.brirarix.libs.ads.core.domain.configuration

data class InterstitialsConfig(
    val status: AdsStatus,
    val statusForPayingUsers: AdsStatus,
    val statusForFirstSession: AdsStatus,
    val cacheTimeoutInMilliseconds: Int,
    val minIntervalInMilliseconds: Int,
    val maxImpressionsPerSession: Int,
    val cacheMaxRetries: Int,
    val maxWaitForViewCloseInMilliseconds: Long,
    val sdkMode: SdkMode
) {
    companion object {
        /**
         * A getter, so each read builds a new instance; 60 * 1000 gives a 60,000 ms cache timeout.
         */
        val defaultConfig: InterstitialsConfig get() = InterstitialsConfig(
            status =  AdsStatus.INACTIVE,
            statusForPayingUsers = AdsStatus.INACTIVE,
            statusForFirstSession = AdsStatus.INACTIVE,
            cacheTimeoutInMilliseconds = 60 * 1000,
            minIntervalInMilliseconds = 5 * 1000,
            maxImpressionsPerSession = 100,
            cacheMaxRetries = 0,
            maxWaitForViewCloseInMilliseconds = 60_000, // 1 minute
            sdkMode = SdkMode.MEDIATION
        )
    }
}
