package adsmanager.core.mediation.appharbr

/**
 * The AppHarbr state of the current session; [value] is its string form.
 */
internal enum class AppHarbrSessionState(val value: String) {
    /** AppHarbr is disabled. */
    DISABLED("disabled"),

    /** The live module is not bundled. */
    MODULE_MISSING("module_missing"),

    /** AppHarbr is enabled but no key is configured. */
    KEY_MISSING("key_missing"),

    /** The configured mediation is not supported. */
    MEDIATION_UNSUPPORTED("mediation_unsupported"),

    /** Initialized successfully in this session. */
    INITIALIZED("initialized"),

    /** Initialization is in flight. */
    INIT_PENDING("init_pending"),

    /** Initialization failed. */
    INIT_FAILED("init_failed"),
}
