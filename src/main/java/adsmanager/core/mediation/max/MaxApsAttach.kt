package adsmanager.core.mediation.max

import adsmanager.core.mediation.aps.ApsBid

/**
 * Passes an [ApsBid] to MAX through local extra parameters:
 * - Success → `amazon_ad_response` = the bid's response.
 * - Failure → `amazon_ad_error` = the bid's error.
 */
object MaxApsAttach {

    fun apply(bid: ApsBid?, setLocalExtraParameter: (String, Any) -> Unit) {
        if (bid == null) return
        // Only one key is set per call; a null response or error sets nothing at all.
        if (bid.isSuccess) {
            bid.response?.let { setLocalExtraParameter(KEY_RESPONSE, it) }
        } else {
            bid.error?.let { setLocalExtraParameter(KEY_ERROR, it) }
        }
    }

    private const val KEY_RESPONSE = "amazon_ad_response"
    private const val KEY_ERROR = "amazon_ad_error"
}
