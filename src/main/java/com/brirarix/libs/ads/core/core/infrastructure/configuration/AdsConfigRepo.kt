/*
 * Keeps recent AdsConfigs in memory, newest first and capped at capacity, and tells whether a
 * candidate differs from the newest.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig

class AdsConfigRepo(private val capacity: Int) {
    private var adsConfigs = mutableListOf<AdsConfig>()

    fun save(adsConfig: AdsConfig) {
        adsConfigs.add(0, adsConfig)
        // Trimming follows the insert, so with capacity 2 a third save drops the oldest entry.
        adsConfigs = adsConfigs.take(capacity).toMutableList()
    }

    fun getCurrent(): AdsConfig? = adsConfigs.firstOrNull()

    /**
     * An empty repo counts as different.
     */
    fun isDifferentThatCurrent(adsConfig: AdsConfig): Boolean = getCurrent()?.let { it != adsConfig } ?: true

}
