/*
 * Holds rewarded video settings: activity statuses for all users, for paying users and for first
 * sessions, a cache timeout and retry limit, a limit on waiting for the view to close, and the SDK
 * mode.
 */
package com.brirarix.libs.ads.core.domain.configuration

data class RewardedVideosConfig(val status: AdsStatus,
                                val statusForPayingUsers: AdsStatus,
                                val statusForFirstSession: AdsStatus,
                                val cacheTimeoutInMilliseconds: Int,
                                val cacheMaxRetries: Int,
                                val maxWaitForViewCloseInMilliseconds: Long,
                                val sdkMode: SdkMode) {

    companion object {

        /**
         * This is a getter, so each read builds a new instance; every status is inactive, with a
         * 60000 ms cache timeout, no retries and a 120000 ms close wait.
         */
        val defaultConfig: RewardedVideosConfig
            get() = RewardedVideosConfig(
                    status = AdsStatus.INACTIVE,
                    statusForPayingUsers = AdsStatus.INACTIVE,
                    statusForFirstSession = AdsStatus.INACTIVE,
                    cacheTimeoutInMilliseconds = 60000,
                    cacheMaxRetries = 0,
                    maxWaitForViewCloseInMilliseconds = 120000L,
                    sdkMode = SdkMode.MEDIATION)
    }

}
