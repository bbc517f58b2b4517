/*
 * Records a banner view opportunity and measures the time elapsed since it was created.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdType

import java.util.UUID

data class BannerViewOpportunity(val placementName: String) {
    /**
     * These are declared in the class body, so data-class equals and hashCode compare only
     * placementName, and copy() generates a fresh id and timestamp.
     */
    val id: UUID = UUID.randomUUID()
    val timestamp: Long = System.currentTimeMillis()
    val adType: AdType = AdType.BANNER
}

internal fun BannerViewOpportunity.millisecondsSinceStart(): Long =
    System.currentTimeMillis() - timestamp
