package adsmanager.core.api

/**
 * Represents a custom ad impression logged through [IWildlifeAdsManager.logCustomImpression].
 *
 * @property source The identifier of the network the impression came from.
 * @property adType An optional ad type string (e.g. [AdType.Banner.stringValue]).
 * @property placement An optional placement identifier for this custom unit.
 * @property providerPlacementId An optional provider-side placement id.
 * @property isRtb Whether the impression is an RTB impression.
 * @property revenue Optional revenue of the impression, in [currency].
 * @property currency Currency code of [revenue]; defaults to [DEFAULT_CURRENCY].
 * @property params Additional key-value parameters.
 */
data class CustomAdImpression(
    val source: String,
    val adType: String = "",
    val placement: String = "",
    val providerPlacementId: String = "",
    val isRtb: Boolean = false,
    val revenue: Double? = null,
    val currency: String = DEFAULT_CURRENCY,
    val params: Map<String, String> = emptyMap()
) {
    /**
     * Also the default for currency, so an impression built without one is reported in this code;
     * revenue stays null unless a value is given.
     */
    companion object {
        const val DEFAULT_CURRENCY: String = "USD"
    }
}
