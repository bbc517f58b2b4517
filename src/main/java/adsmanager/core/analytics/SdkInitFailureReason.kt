package adsmanager.core.analytics

/**
 * Why an SDK session did not start. A skip is a session refused on purpose (by config or device),
 * not a failure.
 */
enum class SdkInitFailureReason(val value: String, val isSkip: Boolean = false) {
    INVALID_PLAYER_ID("invalid_player_id"),
    NO_CONFIG_NO_CACHE("no_config_no_cache"),
    CONFIG_DECODE_ERROR("config_decode_error"),
    CONFIG_NOT_FOUND("config_not_found"),
    MEDIATION_INIT_FAILED("mediation_init_failed"),
    DISABLED_BY_CONFIG("disabled_by_config", isSkip = true),
    TOTAL_MEMORY_BELOW_MINIMUM("total_memory_below_minimum", isSkip = true),
    CONFIG_FETCH_ATTEMPT_FAILED("config_fetch_attempt_failed"),
}
