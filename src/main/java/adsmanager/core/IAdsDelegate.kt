/*
 * Host callbacks passed to initialize; evaluateDisplayAttempt lets the host block a display by
 * returning an AdError.
 */
package adsmanager.core

import adsmanager.core.internal.AdReward

interface IAdsDelegate {
    fun evaluateDisplayAttempt(adType: AdType, placementId: String): AdError?
    fun adCache(adType: AdType)
    fun adClosed(adType: AdType, placementId: String, reward: AdReward?)
}
