/*
 * Orders idle placements ascending by placementId through compareValues, so placements with equal
 * ids compare as zero.
 */
package adsmanager.core.configuration

import java.util.Comparator

internal class WildAdsConfigIdleInterstitialPlacementsComparator : Comparator<IdlePlacement> {
    override fun compare(a: IdlePlacement, b: IdlePlacement): Int =
        compareValues(a.placementId, b.placementId)
}
