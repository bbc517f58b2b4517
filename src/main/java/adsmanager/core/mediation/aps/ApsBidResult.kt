package adsmanager.core.mediation.aps

/**
 * How an APS pre-bid ended.
 */
enum class ApsBidResult(val value: String) {
    BID("bid"),
    NO_BID("no_bid"),
    RESPONSE("response"),
    STALLED("stalled"),
    SDK_THREW("sdk_threw"),
    NOT_ATTEMPTED("not_attempted"),
}
