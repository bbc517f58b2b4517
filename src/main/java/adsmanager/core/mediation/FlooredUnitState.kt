package adsmanager.core.mediation

/** Where a banner's floored cover unit stands: none, loading, or on screen. */
enum class FlooredUnitState {
    NONE,
    LOADING,
    SHOWING,
}
