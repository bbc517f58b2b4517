package adsmanager.core.mediation.max

/**
 * Tracks a MAX banner's load and pause state to decide when a blank slot needs a fresh load.
 *
 * Every method is synchronized, so it may be called from any thread. With [enabled] false,
 * [onLoadSettled] always returns [SettleAction.NONE] and [shouldLoadOnResume] always returns false.
 */
internal class MaxBannerRefreshGuard(private val enabled: Boolean) {

    private var lastLoadFailed = false
    private var loadInFlight = false
    private var resumeOwed = false
    // Set on resume and cleared by the next request MAX starts, so a refresh that never restarts is seen.
    private var awaitingRefreshActivity = false

    /**
     * Outcome of [onLoadSettled]: do nothing, resume, or resume and start another load.
     */
    enum class SettleAction { NONE, RESUME, RESUME_AND_LOAD }

    /** Outcome of [onStalledRefreshCheck]: do nothing, check again later, or load now. */
    enum class StalledCheckAction { NONE, RESCHEDULE, LOAD }

    /**
     * Call on every load settle. [filled] is whether an ad loaded; a resume owed from [onPause] is consumed either way.
     * [refreshActive] gates whether that owed resume is acted on.
     */
    @Synchronized
    fun onLoadSettled(
        filled: Boolean,
        refreshActive: Boolean,
    ): SettleAction {
        // These fields are updated before the enabled check, so a settle always ends the in-flight
        // state and records whether the ad filled, even with the guard off.
        loadInFlight = false
        lastLoadFailed = !filled
        // Reading and clearing the owed resume together under the lock means one pause produces at
        // most one resume action.
        val owed = resumeOwed
        resumeOwed = false

        val action = when {
            !enabled ->
                SettleAction.NONE // the feature is off => this guard is passive

            !owed ->
                SettleAction.NONE // nothing was paused => there is nothing to resume

            !refreshActive ->
                SettleAction.NONE // refresh is not active for this slot

            filled ->
                SettleAction.RESUME // the ad is live => resuming is enough

            else ->
                SettleAction.RESUME_AND_LOAD // blank => a new load is needed as well
        }
        return action
    }

    /**
     * Call when a load starts. While it is in flight, [shouldLoadOnResume] returns false.
     */
    @Synchronized
    fun onLoadStarted() {
        loadInFlight = true
    }

    /**
     * Call when the banner is paused; the next [onLoadSettled] then owes a resume.
     */
    @Synchronized
    fun onPause() {
        resumeOwed = true
        awaitingRefreshActivity = false
    }

    /** Call when refresh resumes; true when a stalled-refresh check should be scheduled. */
    @Synchronized
    fun onResumed(): Boolean {
        if (!enabled) return false
        awaitingRefreshActivity = true
        return true
    }

    /** Call when MAX starts a request: refresh is alive. */
    @Synchronized
    fun onRefreshActivity() {
        awaitingRefreshActivity = false
    }

    /**
     * Call when the stalled-refresh check comes due. A slot with no request since resume loads
     * when refresh is wanted and the view is visible; an invisible one is checked again later.
     */
    @Synchronized
    fun onStalledRefreshCheck(refreshActive: Boolean, visible: Boolean): StalledCheckAction {
        if (!enabled || !awaitingRefreshActivity) return StalledCheckAction.NONE
        if (!refreshActive) {
            awaitingRefreshActivity = false
            return StalledCheckAction.NONE
        }
        if (!visible || loadInFlight) return StalledCheckAction.RESCHEDULE
        awaitingRefreshActivity = false
        return StalledCheckAction.LOAD
    }

    /** Forgets any pending recovery state. */
    @Synchronized
    fun reset() {
        lastLoadFailed = false
        loadInFlight = false
        resumeOwed = false
        awaitingRefreshActivity = false
    }

    /**
     * True when the last load came back without an ad and no load is in flight.
     */
    @Synchronized
    fun shouldLoadOnResume(): Boolean {
        // A load in flight wins: its own settle clears the flag, so resuming now must not start a
        // second load.
        if (!enabled || loadInFlight) return false
        return lastLoadFailed
    }
}
