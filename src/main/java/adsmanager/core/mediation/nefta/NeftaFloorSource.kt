package adsmanager.core.mediation.nefta

/**
 * Where the floor used for a Nefta-informed load came from.
 */
enum class NeftaFloorSource(val value: String) {
    /**
     * Each value is the constant's name in lower case.
     */
    NEFTA("nefta"),
    NEFTA_UNPRICED("nefta_unpriced"),
    FALLBACK("fallback"),
    NONE("none"),
}
