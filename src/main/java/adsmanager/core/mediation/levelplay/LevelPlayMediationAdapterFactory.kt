package adsmanager.core.mediation.levelplay

import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.mediation.IWildMediationAdapterFactory
import adsmanager.core.mediation.MediationAdapterDeps

/**
 * Factory for the LevelPlay mediation adapter, registered under
 * [MediationId.LEVEL_PLAY].
 */
class LevelPlayMediationAdapterFactory : IWildMediationAdapterFactory {
    /**
     * The MediationId this factory is registered under.
     */
    override val id: MediationId = MediationId.LEVEL_PLAY

    /**
     * Builds a new adapter on each call; the user id LevelPlay receives is the first install id.
     */
    override fun create(deps: MediationAdapterDeps): IWildMediationAdapter = LevelPlayMediationAdapter(
        adsConfig = deps.adsConfig,
        memoryMonitor = deps.memoryMonitor,
        activity = deps.activity,
        adsAnalytics = deps.adsAnalytics,
        firstInstallId = deps.platformWrapper.getFirstInstallId(),
    )
}
