package adsmanager.core.mediation.nefta

/**
 * Why Nefta did not start, or did not start usably. [value] is the error code reported to analytics.
 */
enum class NeftaInitFailure(val value: String) {
    /** No [INeftaSdk] implementation is bundled. */
    MODULE_MISSING("module_missing"),
    NO_APP_ID("no_app_id"),
    MEDIATION_NOT_SUPPORTED("mediation_not_supported"),
    SDK_THREW("sdk_threw"),
    /**
     * The controller never sets this itself; it arrives only in a Failed result.
     */
    INVALID_INIT_RESPONSE("invalid_init_response"),
}
