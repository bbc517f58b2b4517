/*
 * Bundles merged waterfall entries with their source waterfall, a bid flag and an optional empty
 * reason, and converts the entries into CachedProvider event attributes.
 */
package com.brirarix.libs.ads.core.domain.waterfalls

import com.brirarix.libs.ads.core.domain.Waterfall
import com.brirarix.libs.ads.core.domain.analytics.DisplayFailedReason
import com.brirarix.libs.ads.core.domain.events.ProviderType

class MergedEntries(
    val entries: List<MergedEntry>,
    val originalWaterfall: Waterfall,
    val hasBid: Boolean,
    val reasonForEmpty: DisplayFailedReason?
) {

    /**
     * True only when all three are empty or absent; entries empty but hasBid true counts as not
     * empty.
     */
    fun isEmpty() = entries.isEmpty() && originalWaterfall.definitions.isEmpty() && !hasBid

    fun toEventAttribute() = entries.map {
        CachedProvider(
            it.originalWaterfallEntry.providerId,
            it.originalWaterfallEntry.placementId,
            ProviderType.from(it.originalWaterfallEntry.isRealTimeBidding)
        )
    }

    /**
     * True when reasonForEmpty is null or any reason other than EMPTY_WATERFALL and
     * NO_AD_AVAILABLE.
     */
    fun hasHigherPriorityThanNoInternetConnection(): Boolean =
        DisplayFailedReason.EMPTY_WATERFALL != reasonForEmpty && DisplayFailedReason.NO_AD_AVAILABLE != reasonForEmpty

}
