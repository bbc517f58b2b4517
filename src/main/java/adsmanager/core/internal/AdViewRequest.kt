/*
 * Describes one ad view request: the opportunity, placement, floor price, ad type, and the time
 * the request object was built.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType
import adsmanager.core.configuration.MediationId

import java.util.UUID

data class AdViewRequest(
    val opportunityId: UUID,
    val placementName: String,
    val bidFloor: Double,
    val placementAdType: AdType
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy, and a copy
     * gets a fresh time.
     */
    val timestamp: Long = System.currentTimeMillis()

    constructor(opportunityId: UUID, placementName: String, mediation: MediationId, bidFloor: Double, placementAdType: AdType): this(opportunityId, placementName, bidFloor, placementAdType)
}
