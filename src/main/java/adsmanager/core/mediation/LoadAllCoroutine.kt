/*
 * Runs each loader strictly in order with force set, waits on any job it returns, and then sweeps
 * the coordinator once.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger

/**
 * Requests a load from each loader in turn, waiting for every started load,
 * then sweeps once.
 */
internal suspend fun loadAll(
    loaders: List<AdUnitLoader>,
    trigger: LoadTrigger,
    coordinator: HybridLoadCoordinator,
) {
    for (loader in loaders) {
        loader.requestLoad(trigger = trigger, urgent = true)?.join()
    }
    coordinator.sweep(trigger)
}
