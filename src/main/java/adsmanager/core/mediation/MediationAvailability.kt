package adsmanager.core.mediation

import adsmanager.core.configuration.MediationId

import java.util.ServiceLoader

/**
 * Discovers which mediation adapter factories are linked into the build via
 * `java.util.ServiceLoader`.
 *
 * [isIncludedInBuild] checks whether a given mediation is available in the
 * current build.
 */
object MediationAvailability {

    /**
     * In-house pseudo-mediations, always treated as available without a factory.
     */
    private val inHouse: Set<MediationId> =
        setOf(MediationId.HEADLESS, MediationId.TEST_MEDIATION, MediationId.NONE)

    /**
     * Uses the interface's own class loader rather than the thread's context loader, so discovery
     * sees the loader that holds the factory interface.
     */
    private fun loadInstalledFactories(): List<IWildMediationAdapterFactory> =
        ServiceLoader.load(
            IWildMediationAdapterFactory::class.java,
            IWildMediationAdapterFactory::class.java.classLoader
        ).toList()

    /**
     * The ServiceLoader scan runs once, on first access, and its result is kept.
     */
    val installedFactories: List<IWildMediationAdapterFactory> by lazy {
        loadInstalledFactories()
    }

    /**
     * `true` when [mediation] is in-house or backed by an adapter factory in [factories]
     * (by default the factories discovered in the current build).
     */
    fun isIncludedInBuild(
        mediation: MediationId,
        factories: List<IWildMediationAdapterFactory> = installedFactories,
    ): Boolean {
        // In-house ids return true even when factories is empty.
        if (mediation in inHouse) return true

        return factories.any { it.id == mediation }
    }
}
