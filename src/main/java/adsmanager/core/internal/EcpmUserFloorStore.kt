package adsmanager.core.internal

import adsmanager.core.api.AdType

/**
 * The eCPM history the user floor is computed from, per ad type.
 */
interface EcpmUserFloorStore {

    fun load(adType: AdType): List<Double>

    fun save(adType: AdType, history: List<Double>)
}
