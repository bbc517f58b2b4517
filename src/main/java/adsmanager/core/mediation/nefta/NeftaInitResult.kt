package adsmanager.core.mediation.nefta

sealed interface NeftaInitResult {
    /** The SDK started and reported its NUID. */
    data class Ready(val nuid: String) : NeftaInitResult

    /**
     * [detail] goes to analytics unchanged, next to the reason's code.
     */
    data class Failed(val reason: NeftaInitFailure, val detail: String) : NeftaInitResult
}
