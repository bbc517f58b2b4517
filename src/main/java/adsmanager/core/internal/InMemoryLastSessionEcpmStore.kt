/*
 * Holds eCPM figures in process memory in three separate slots: shown per ad type, shown for any
 * type, and cached per ad type; each save replaces the earlier value, and each load returns null
 * until a save.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType

/** In-memory default; values are kept only for the lifetime of the process. */
internal class InMemoryLastSessionEcpmStore : LastSessionEcpmStore {
    private val shown = mutableMapOf<AdType, Double>()
    private var shownAnyType: Double? = null
    private val cached = mutableMapOf<AdType, Double>()

    override fun saveShown(adType: AdType, ecpm: Double) {
        shown[adType] = ecpm
    }

    override fun saveShownAnyType(ecpm: Double) {
        shownAnyType = ecpm
    }

    override fun saveCached(adType: AdType, ecpm: Double) {
        cached[adType] = ecpm
    }

    /**
     * Null means nothing was shown for this type yet; the any-type and cached values are not used
     * as a fallback.
     */
    override fun loadShown(adType: AdType): Double? = shown[adType]

    override fun loadShownAnyType(): Double? = shownAnyType

    override fun loadCached(adType: AdType): Double? = cached[adType]
}
