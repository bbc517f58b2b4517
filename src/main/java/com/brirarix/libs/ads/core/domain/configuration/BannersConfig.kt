/*
 * Settings that decide whether banner ads run, plus their cache, reload and auction timings.
 */
package com.brirarix.libs.ads.core.domain.configuration

data class BannersConfig(
    val status: AdsStatus,
    val statusForPayingUsers: AdsStatus,
    val statusForFirstSession: AdsStatus,
    val ignoreStopRotation: AdsStatus,
    val cacheTimeoutInMilliseconds: Int,
    val timeBetweenReloadsInMilliseconds: Int,
    val auctionWaitTimeoutInMilliseconds: Int,
    val sdkMode: SdkMode
) {
    companion object {
        /**
         * All statuses start INACTIVE, so banners stay off until a real configuration replaces
         * this. Timings are 60 s cache, 30 s between reloads and 5 s auction wait.
         */
        fun getDefaultConfig(): BannersConfig = BannersConfig(
            status = AdsStatus.INACTIVE,
            statusForPayingUsers = AdsStatus.INACTIVE,
            statusForFirstSession = AdsStatus.INACTIVE,
            ignoreStopRotation = AdsStatus.INACTIVE,
            cacheTimeoutInMilliseconds = 60000,
            timeBetweenReloadsInMilliseconds = 30000,
            auctionWaitTimeoutInMilliseconds = 5000,
            sdkMode = SdkMode.MEDIATION
        )
    }
}
