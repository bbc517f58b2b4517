package adsmanager.core.mediation

import adsmanager.core.configuration.MediationId

/**
 * ServiceLoader plug-in (META-INF/services/adsmanager.core.mediation.IWildMediationAdapterFactory)
 * that builds the adapter of one mediation.
 */
interface IWildMediationAdapterFactory {

    val id: MediationId

    fun create(deps: MediationAdapterDeps): IWildMediationAdapter
}
