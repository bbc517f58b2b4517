package adsmanager.core.mediation.aps

/** State of APS for the session, reported through its [value]. */
internal enum class ApsSessionState(val value: String) {
    /**
     * These value strings are reported as aps_state in session analytics.
     */
    INITIALIZED("initialized"),
    MODULE_MISSING("module_missing"),
    BINDING_MISSING("binding_missing"),
    DISABLED("disabled"),
    CONSENT_DENIED("consent_denied"),
    INIT_FAILED("init_failed"),
}
