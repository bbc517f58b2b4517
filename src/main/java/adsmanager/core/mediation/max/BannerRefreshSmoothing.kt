/*
 * When a banner's ad content is about to be removed, this captures the visible creative through
 * SnapshotHost and exposes it as snapshot for up to holdMs, so the host can draw it instead of
 * empty space. beforeRemoval opens a swap window that ends when onChildAdded reports new content,
 * or when a zero-delay scheduled task runs first; while the window is open, further removals
 * capture nothing. The held bitmap is dropped by the hold timer, onHidden, onDetached or
 * markDestroying, and the last two also release the host buffer. Only destroying is volatile; the
 * other state is unsynchronized and guarded by main-thread checks.
 */
package adsmanager.core.mediation.max

import adsmanager.core.api.LogLevel
import adsmanager.core.internal.DelayedHandle
import adsmanager.core.internal.DelayedRunner
import adsmanager.core.utils.WildLogger

import android.graphics.Bitmap

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the last rendered pixels of a banner creative while its ad content is
 * being removed, for up to [holdMs] or until cleared.
 */
internal class BannerRefreshSmoothing(
    private val host: SnapshotHost,
    private val holdMs: Int,
    private val isMainThread: () -> Boolean,
    private val scheduler: DelayedRunner,
    private val captureFailureReported: AtomicBoolean = sessionCaptureFailureReported,
) {

    interface SnapshotHost {
        val widthPx: Int
        val heightPx: Int
        val isShownOnScreen: Boolean
        fun capture(): Bitmap?
        fun isBlank(bitmap: Bitmap): Boolean
        fun invalidateHost()
        fun releaseBuffer()
    }

    var snapshot: Bitmap? = null
        private set

    @Volatile
    private var destroying = false
    private var pendingClear: DelayedHandle? = null
    private var pendingSwapClose: DelayedHandle? = null
    private var swapOpen = false

    fun beforeRemoval(removesAdContent: Boolean) {
        // The constructor does not clamp holdMs, so a zero or negative value passed in disables
        // smoothing here.
        if (!isMainThread() || destroying || holdMs <= 0 || swapOpen || !removesAdContent) return
        openSwap()
        // The swap window is opened before the visibility and size checks, so an off-screen or
        // zero-sized banner still suppresses re-entry until the swap closes.
        if (!host.isShownOnScreen) return

        val width = host.widthPx
        val height = host.heightPx
        if (width <= 0 || height <= 0) return

        val startNs = System.nanoTime()
        // Both exceptions and OutOfMemoryError from capture are treated as no snapshot; the
        // warning is logged once per latch, which by default is shared by every instance.
        val bitmap = try {
            host.capture()
        } catch (e: Exception) {
            reportCaptureFailure(e)
            null
        } catch (e: OutOfMemoryError) {
            reportCaptureFailure(e)
            null
        }
        if (bitmap == null) {
            clear()
            return
        }
        val captureMs = (System.nanoTime() - startNs) / 1_000_000

        // A blank capture is discarded, since holding it would show nothing useful.
        if (host.isBlank(bitmap)) {
            clear()
            if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                WildLogger.log(
                    "[Banner] refresh smoothing skipped reason=BLANK capture_ms=$captureMs",
                    LogLevel.DEBUG,
                )
            }
            return
        }
        // This cancels a clear timer still pending from an earlier hold, so it cannot end the new
        // hold early.
        pendingClear?.cancel()
        snapshot = bitmap
        pendingClear = scheduler.schedule(holdMs.toLong()) { clear() }
        host.invalidateHost()
        if (WildLogger.isLoggable(LogLevel.DEBUG)) {
            WildLogger.log(
                "[Banner] refresh smoothing snapshot width=$width " +
                    "height=$height capture_ms=$captureMs",
                LogLevel.DEBUG,
            )
        }
    }

    private fun openSwap() {
        swapOpen = true
        // With zero delay, this closes the swap on the next scheduler turn unless onChildAdded
        // cancels it first.
        pendingSwapClose = scheduler.schedule(0L) {
            pendingSwapClose = null
            swapOpen = false
            if (WildLogger.isLoggable(LogLevel.DEBUG)) {
                WildLogger.log(
                    "[Banner] refresh smoothing swap closed reason=NO_ADD",
                    LogLevel.DEBUG,
                )
            }
        }
    }

    fun onChildAdded() {
        swapOpen = false
        pendingSwapClose?.cancel()
        pendingSwapClose = null
    }

    fun onHidden() = clear()

    fun onDetached() = clearAndRelease()

    fun markDestroying() {
        destroying = true
        // Off the main thread, the cleanup is posted through the scheduler rather than run on the
        // calling thread.
        if (isMainThread()) clearAndRelease() else {
            scheduler.post { clearAndRelease() }
        }
    }

    private fun clear() {
        pendingClear?.cancel()
        pendingClear = null
        // The host is invalidated only when a snapshot was actually being shown.
        if (snapshot == null) return
        snapshot = null
        host.invalidateHost()
        if (WildLogger.isLoggable(LogLevel.DEBUG)) {
            WildLogger.log("[Banner] refresh smoothing cleared", LogLevel.DEBUG)
        }
    }

    private fun clearAndRelease() {
        clear()
        host.releaseBuffer()
    }

    private fun reportCaptureFailure(error: Throwable) {
        if (captureFailureReported.compareAndSet(false, true)) {
            WildLogger.log(
                "[Banner] refresh smoothing skipped reason=CAPTURE_FAILED",
                LogLevel.WARNING,
                error,
            )
        }
    }

    internal companion object {
        private const val MAX_HOLD_MS = 2_000
        private val sessionCaptureFailureReported = AtomicBoolean(false)

        /**
         * For example, 5000 becomes 2000 and -1 becomes 0.
         */
        fun clampHoldMs(holdMs: Int): Int = holdMs.coerceIn(0, MAX_HOLD_MS)
    }
}
