package adsmanager.core.mediation.nefta

/**
 * Which track a Nefta cycle is on.
 */
enum class NeftaTrack(val value: String) {
    /**
     * Each value is the constant's name in lower case.
     */
    OPTIMIZED("optimized"),
    BACKFILL("backfill"),
}
