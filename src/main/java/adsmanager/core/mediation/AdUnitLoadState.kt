package adsmanager.core.mediation

/**
 * Load lifecycle of an ad unit; QUEUED and LOADING count as pending.
 */
internal enum class AdUnitLoadState {
    IDLE,
    QUEUED,
    LOADING,
    RETRY_WAIT,
    READY;

    fun isLoadPending(): Boolean = this == QUEUED || this == LOADING
}
