package adsmanager.core.mediation.aps

/**
 * What an APS pre-bid gave the load it ran for, reported with the load's analytics.
 */
data class ApsBidOutcome(
    val result: ApsBidResult,
    val elapsedMs: Long,
    val pricePoint: String? = null,
    val errorMessage: String? = null,
) {
    fun analyticsParams(): Map<String, String> = buildMap {
        put("aps_bid_result", result.value)
        put("aps_bid_duration", elapsedMs.toString())
        pricePoint?.let { put("aps_price_point", it) }
        errorMessage?.let { put("aps_bid_error", it) }
    }

    companion object {
        /** No bid was made although APS is enabled. */
        val NOT_ATTEMPTED = ApsBidOutcome(ApsBidResult.NOT_ATTEMPTED, 0L)

        fun from(bid: ApsBid, elapsedMs: Long): ApsBidOutcome =
            if (bid.isSuccess) {
                ApsBidOutcome(ApsBidResult.BID, elapsedMs, pricePoint = bid.pricePoint)
            } else {
                ApsBidOutcome(ApsBidResult.NO_BID, elapsedMs, errorMessage = bid.errorMessage)
            }
    }
}
