package app.bootstrap

/**
 * Opens the Topaz session of the current config. host is the endpoint setting; null takes the
 * topaz_host resource.
 */
object SessionManager {
    @JvmField
    @Volatile
    var host: String? = null

    @JvmField
    @Volatile
    var current: SessionConfig? = null

    /** Runs on the Topaz thread. A config equal to the open session's keeps that session. */
    @JvmStatic
    fun apply() {
        if (!SessionConfig.pending) return
        SessionConfig.pending = false
        val config = current ?: return
        var tracker = TopazState.sessionTracker
        if (tracker == null || tracker.config != config) {
            tracker?.close()
            tracker = SessionTracker(TopazState.appContext!!, config)
        }
        if (!tracker.isOpen) {
            tracker.open()
        }
        // Published once open, so events tracked directly on it follow its session start.
        TopazState.sessionTracker = tracker
        TopazState.ticker?.run()
    }
}
