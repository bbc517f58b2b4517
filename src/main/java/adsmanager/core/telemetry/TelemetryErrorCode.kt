package adsmanager.core.telemetry

/** A fixed set of integration/config/mediation failures, each with the area it comes from. */
enum class TelemetryErrorCode(val source: String) {
    INVALID_PLAYER_ID_INIT("init"),
    /**
     * A failed update is grouped under the same "init" source as the first player-ID check.
     */
    INVALID_PLAYER_ID_UPDATE("init"),
    CONFIG_DECODE_FAILED("config"),
    CONFIG_API_RESPONSE_ERROR("config"),

    WEBVIEW_PRELOAD_FAILED("mediation"),
    MAX_CONFIG_MISSING("mediation"),
    LEVELPLAY_CONFIG_MISSING("mediation"),
    X3M_CONFIG_MISSING("mediation"),
    APS_INIT_FAILED("mediation"),
    APPHARBR_INIT_FAILED("mediation"),

    /**
     * Several codes share one source, so a source alone does not tell which code it was.
     */
    SINGULAR_REVENUE_FAILED("analytics"),
    FIREBASE_IMPRESSION_FAILED("analytics"),
}
