package beldelia

/** Load state of one Nefta (BeldeLia) ad slot. */
enum class LoadState {
    IDLE,
    LOADING,
    READY,
    RETRY_WAIT,
}
