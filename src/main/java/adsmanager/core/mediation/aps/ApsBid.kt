package adsmanager.core.mediation.aps

/**
 * The answer of the Amazon SDK to one [ApsBidRequest]: on success the SDK's ad ([response]) and
 * its targeting parameters, on failure the SDK's error object and a readable message.
 */
data class ApsBid(
    val slotUuid: String,
    val format: ApsFormat,
    val isSuccess: Boolean,
    val response: Any? = null,
    val error: Any? = null,
    val errorMessage: String? = null,
    val displayCustomParams: Map<String, String> = emptyMap(),
    val videoCustomParams: Map<String, String> = emptyMap(),
    val pricePoint: String? = null,
    val bidInfo: String? = null,
)
