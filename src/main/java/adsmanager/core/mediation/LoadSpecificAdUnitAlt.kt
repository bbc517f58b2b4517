package adsmanager.core.mediation

/**
 * Same delegation as loadSpecificAdUnit, to the controller's loadSpecificAdUnit.
 */
suspend fun loadSpecificAdUnitAlt(cacheController: WildFullScreenAdCacheController, unitId: String) {
	cacheController.loadSpecificAdUnit(unitId)
}
