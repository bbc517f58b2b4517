package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger

interface CacheCoordinator {
    fun onUnitRegistered(ad: IWildFullScreenAd)
    fun onTrigger(trigger: LoadTrigger)
    fun onStop()
    /**
     * Defaults to an empty list, so a coordinator that does not override it reports no units.
     */
    fun snapshots(): List<AdUnitLoadStateSnapshot> = emptyList()
    suspend fun requestUnit(adUnitId: String, trigger: LoadTrigger)
    fun onAdShowFinished(adUnitId: String, trigger: LoadTrigger)
    /** A show was refused for this unit's creative; the unit backs off before reloading. */
    fun onShowRefused(adUnitId: String) {}
}
