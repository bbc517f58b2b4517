/*
 * Pairs the MAX mediation with the MAX APS network, so APS code can find the network that serves
 * this mediation.
 */
package adsmanager.network.aps.max

import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.aps.ApsNetwork
import adsmanager.core.mediation.aps.IApsMediationBinding

class ApsMaxBinding : IApsMediationBinding {
  override val mediation: MediationId = MediationId.MAX
  override val apsNetwork: ApsNetwork = ApsNetwork.MAX
}
