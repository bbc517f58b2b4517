/*
 * Reports whether cached ads are available and how many there are.
 */
package com.brirarix.libs.ads.core.domain.providers

sealed class AdsCacheStatus {
    abstract fun adsCached(): Int

    data class Ready(val numberOfAds: Int = 1) : AdsCacheStatus() {
        override fun adsCached(): Int {
            return this.numberOfAds
        }
    }

    /**
     * NotReady always reports 0, so callers can read the count without checking the subtype first.
     */
    object NotReady : AdsCacheStatus() {
        override fun adsCached(): Int {
            return 0
        }
    }
}
