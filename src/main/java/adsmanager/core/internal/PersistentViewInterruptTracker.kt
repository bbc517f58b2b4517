/*
 * Detects ad views that were cut short by keeping the open view in a store. A view start saves it,
 * a normal end clears it, and backgrounding stamps it with a signal and a time. A stored view
 * found when this instance starts another view, or on return to foreground without a full-screen
 * ad showing, counts as an interruption. drainPending hands over, once, a view saved before this
 * instance opened any.
 */
package adsmanager.core.internal

class PersistentViewInterruptTracker(
    private val store: InterruptedViewStore,
    private val clock: Clock = SystemClock,
) : ViewInterruptTracker {
    /**
     * False until this instance starts a view; a view found in the store while false was saved
     * before that.
     */
    private var openedHere = false

    override fun onViewStart(
        viewParams: Map<String, String>,
        runtimeId: String,
    ): Boolean {
        val interrupted = openedHere && store.load() != null
        store.save(InterruptedView(viewParams = viewParams, runtimeId = runtimeId, viewStartMs = clock.nowMs()))
        openedHere = true
        return interrupted
    }

    override fun onViewEnded() {
        store.load() ?: return
        store.clear()
        openedHere = false
    }

    override fun onBackground() {
        val current = store.load() ?: return
        store.save(current.copy(signal = "BACKGROUNDED", leftForegroundMs = clock.nowMs()))
    }

    override fun onForeground(isFullScreenAdShowing: Boolean): Boolean {
        val current = store.load() ?: return false
        // Coming back without a full-screen ad means the view is over, so it is cleared and
        // reported as interrupted.
        if (!isFullScreenAdShowing) {
            onViewEnded()
            return true
        }
        store.save(current.copy(signal = "FOREGROUND", leftForegroundMs = null))
        return false
    }

    override fun drainPending(): InterruptedView? {
        if (openedHere) return null
        val pending = store.load() ?: return null
        store.clear()
        return pending
    }
}
