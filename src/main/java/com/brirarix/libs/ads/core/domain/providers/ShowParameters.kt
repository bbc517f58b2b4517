/*
 * Value object naming what to show and where. Equality and hashing use all three fields, so it
 * works as a map key.
 */
package com.brirarix.libs.ads.core.domain.providers

import com.brirarix.libs.ads.core.domain.AdType

open class ShowParameters(val adType: AdType, val placementId: String, val location: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing the runtime class means a subclass instance never equals a plain
        // ShowParameters, even with the same fields.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as ShowParameters

        if (adType != other.adType) {
            return false
        }
        if (placementId != other.placementId) {
            return false
        }
        if (location != other.location) {
            return false
        }
        return true
    }

    /**
     * Combines the same three fields that equals compares, with 31 as the multiplier, so equal
     * objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = adType.hashCode()
        result = 31 * result + placementId.hashCode()
        result = 31 * result + location.hashCode()
        return result
    }
}
