/*
 * Builds a MaxMediationAdapter from the shared dependency bundle and exposes it under
 * MediationId.MAX, so that it can be chosen by id.
 */
package adsmanager.core.mediation.max

import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.mediation.IWildMediationAdapterFactory
import adsmanager.core.mediation.MediationAdapterDeps

/**
 * Factory for the MAX mediation adapter, registered under
 * [MediationId.MAX].
 */
class MaxMediationAdapterFactory : IWildMediationAdapterFactory {
    override val id: MediationId = MediationId.MAX

    /**
     * Each call constructs a new adapter, and each field of deps is passed through one to one.
     */
    override fun create(deps: MediationAdapterDeps): IWildMediationAdapter = MaxMediationAdapter(
        adsConfig = deps.adsConfig,
        memoryMonitor = deps.memoryMonitor,
        activity = deps.activity,
        adsAnalytics = deps.adsAnalytics,
        platformWrapper = deps.platformWrapper,
        apsController = deps.apsController,
        telemetry = deps.telemetry,
        creativeGuard = deps.creativeGuard,
    )
}
