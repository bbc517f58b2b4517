package adsmanager.core.internal

import adsmanager.core.api.AdType

/** In-memory default; history is kept only for the lifetime of the process. */
internal class InMemoryEcpmUserFloorStore : EcpmUserFloorStore {
    /**
     * Lists are stored as passed, without copying. An unseen type loads as empty.
     */
    private val map = mutableMapOf<AdType, List<Double>>()

    override fun load(adType: AdType): List<Double> = map[adType].orEmpty()
    override fun save(adType: AdType, history: List<Double>) { map[adType] = history }
}
