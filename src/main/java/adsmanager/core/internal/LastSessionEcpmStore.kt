package adsmanager.core.internal

import adsmanager.core.api.AdType

/**
 * The last shown and cached eCPMs, kept for the next session's bid floor.
 */
interface LastSessionEcpmStore {

    fun loadShown(adType: AdType): Double?

    fun saveShown(adType: AdType, ecpm: Double)

    fun loadShownAnyType(): Double?

    fun saveShownAnyType(ecpm: Double)

    fun loadCached(adType: AdType): Double?

    fun saveCached(adType: AdType, ecpm: Double)
}
