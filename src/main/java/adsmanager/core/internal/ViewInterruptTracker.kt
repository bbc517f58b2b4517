package adsmanager.core.internal

/**
 * Remembers the full screen view on screen, so that one the process lost (killed while showing)
 * is reported when the app comes back.
 */
interface ViewInterruptTracker {

    /** Records a starting view; true when a view opened here before never ended. */
    fun onViewStart(viewParams: Map<String, String>, runtimeId: String): Boolean

    fun onViewEnded()

    fun onBackground()

    /** True when the view on screen was interrupted while the app was away. */
    fun onForeground(isFullScreenAdShowing: Boolean): Boolean

    /** The interrupted view left by an earlier process, once. */
    fun drainPending(): InterruptedView?
}
