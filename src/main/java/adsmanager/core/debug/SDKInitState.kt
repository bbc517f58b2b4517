package adsmanager.core.debug

/** The debug screen's SDK status button: not started, running, done, or failed. */
enum class SDKInitState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZED,
    FAILED,
}
