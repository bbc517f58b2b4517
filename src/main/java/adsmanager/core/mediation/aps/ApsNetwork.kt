package adsmanager.core.mediation.aps

/** The mediation network an APS bid is requested for. */
enum class ApsNetwork {
    /**
     * A request's network comes from the matched binding's apsNetwork.
     */
    MAX,
    ADMOB,
    GOOGLE_AD_MANAGER,
    CUSTOM_MEDIATION,
}
