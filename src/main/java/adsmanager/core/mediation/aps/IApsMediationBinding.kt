package adsmanager.core.mediation.aps

import adsmanager.core.configuration.MediationId

/**
 * ServiceLoader plug-in (META-INF/services/adsmanager.core.mediation.aps.IApsMediationBinding)
 * naming the APS network a mediation's bids go through.
 */
interface IApsMediationBinding {

    val mediation: MediationId

    val apsNetwork: ApsNetwork
}
