/*
 * Delegates loading the unit with the given id to the cache controller.
 */
package adsmanager.core.mediation

suspend fun loadSpecificAdUnit(cacheController: WildFullScreenAdCacheController, unitId: String) {
	cacheController.loadSpecificAdUnit(unitId)
}
