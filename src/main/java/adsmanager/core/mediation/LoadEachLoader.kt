/*
 * Loads the units one after another in phased mode, waiting on each job, then sweeps once.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger

suspend fun loadEachLoader(loaders: List<AdUnitLoader>, trigger: LoadTrigger, coordinator: HybridLoadCoordinator) {
	for (loader in loaders) {
		val job = loader.requestLoad(trigger, phasedMode = true)
		job?.join()
	}
	coordinator.sweep(trigger)
}
