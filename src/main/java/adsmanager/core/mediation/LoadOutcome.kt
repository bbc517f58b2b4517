package adsmanager.core.mediation

/**
 * Outcome of a completed ad load.
 */
data class LoadOutcome(
    val hasFailure: Boolean,
    val isConnectionError: Boolean,
    val hasBidFloor: Boolean,
    val bidFloor: Double? = null,
    val ecpmBase: Double? = null,
    val errorCode: String? = null,
    val preserveBidFloor: Boolean = false,
)
