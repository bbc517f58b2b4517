package adsmanager.core.debug

/** Load state of one ad type on the debug screen. */
enum class AdLoadState {
    NOT_LOADED,
    LOADING,
    LOADED,
    FAILED,
}
