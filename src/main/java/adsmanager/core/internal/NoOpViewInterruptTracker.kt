/*
 * Tracker that records nothing: it never reports an interruption on view start or foreground and
 * never has a pending view to drain.
 */
package adsmanager.core.internal

object NoOpViewInterruptTracker : ViewInterruptTracker {
    override fun onViewStart(
        viewParams: Map<String, String>,
        runtimeId: String,
    ) = false

    override fun onViewEnded() {
    }

    override fun onBackground() {
    }

    override fun onForeground(isFullScreenAdShowing: Boolean) = false

    override fun drainPending(): InterruptedView? = null
}
