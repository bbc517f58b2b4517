package com.brirarix.libs.ads.core.domain.auctions

import com.brirarix.libs.ads.core.domain.AdType

class AuctionRoutinesRepository {

    /**
     * Holds at most one routine per ad type, keyed by the type read from each routine's cache
     * context.
     */
    private val auctionRoutines: MutableMap<AdType, AuctionRoutine> = mutableMapOf()

    fun put(
        routine: AuctionRoutine
    ) {
        val adType = routine.cacheContext.adType
        // A later routine with the same ad type replaces the earlier one.
        auctionRoutines[adType] = routine
    }

    /**
     * Returns null when no routine has been put for this ad type.
     */
    fun get(
        adType: AdType
    ): AuctionRoutine? = auctionRoutines[adType]
}
