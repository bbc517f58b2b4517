package adsmanager.core.mediation.forceclose

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** Owns the force-close-button policy for mediation ads. */
class ForceCloseController(
    private val now: () -> Long = { SystemClock.uptimeMillis() },
    private val overlayFactory: (Activity) -> ForceCloseOverlay = { activity -> WindowManagerForceCloseOverlay(activity) },
    private val processLifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get(),
) {

    // Timer runnables and deferred detaches all run on the main thread through this handler.
    private val handler = Handler(Looper.getMainLooper())

    private var enabled = false
    /** Countdown in seconds. Effective value is clamped to [MIN_DELAY_SECONDS]..[MAX_DELAY_SECONDS] on [applyConfig]. */
    private var delaySeconds = 35

    // One-cycle state, reset on every arm() and on cancel().
    private var armed = false
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var showRunnable: Runnable? = null
    /** Remaining countdown not yet elapsed. Persists across app backgrounding; reset from [delaySeconds] on [arm]. */
    private var remainingMs: Long = 0L
    /** [now]() value when the current countdown segment started; used to compute elapsed time on pause. */
    private var segmentStartUptime: Long = 0L
    private var wasShown = false
    private var isClicked = false
    private var overlay: ForceCloseOverlay? = null
    private var activityResolver: (() -> Activity?)? = null
    private var onForceClose: (() -> Unit)? = null

    fun applyConfig(enabled: Boolean, delaySeconds: Int) {
        this.enabled = enabled
        // For example, 200 becomes 120 and -5 becomes 0; a delay of 0 shows the button on the next
        // main-loop pass.
        val clamped = delaySeconds.coerceIn(MIN_DELAY_SECONDS, MAX_DELAY_SECONDS)
        if (clamped != delaySeconds) {
            WildLogger.log(
                "[Config] forceCloseDelaySeconds out of range;" +
                    " clamped requested=$delaySeconds min=$MIN_DELAY_SECONDS max=$MAX_DELAY_SECONDS applied=$clamped",
                LogLevel.WARNING,
            )
        }
        this.delaySeconds = clamped
    }

    val isEnabled: Boolean get() = enabled

    fun arm(activityResolver: () -> Activity?, onForceClose: () -> Unit) {
        // When disabled, the previous cycle's state and summary stay untouched.
        if (!enabled) return
        // Drops the previous cycle's observer, timer and overlay before a re-arm.
        cancel()
        armed = true
        wasShown = false
        isClicked = false
        this.activityResolver = activityResolver
        this.onForceClose = onForceClose
        // For example, the default 35 s gives 35000 ms.
        remainingMs = delaySeconds * 1000L
        // addObserver must run on the main thread. On a started process it dispatches onStart at
        // once, which schedules the timer before the call below replaces it.
        registerLifecycle()
        scheduleTimer()
    }

    fun cancel() {
        cancelTimer()
        unregisterLifecycle()
        detachOverlay()
        armed = false
        activityResolver = null
        onForceClose = null
        remainingMs = 0L
        segmentStartUptime = 0L
    }

    // cancel leaves wasShown and isClicked alone, so the last cycle stays readable until the next
    // arm.
    fun summary(): ForceCloseSummary =
        ForceCloseSummary(
            shown = wasShown,
            clicked = isClicked,
            delaySeconds = delaySeconds,
        )

    private fun scheduleTimer() {
        // Keeps at most one pending show runnable.
        cancelTimer()
        segmentStartUptime = now()
        val runnable = Runnable {
            showRunnable = null
            show()
        }
        showRunnable = runnable
        handler.postDelayed(runnable, remainingMs)
    }

    private fun show() {
        if (!armed || wasShown) return
        // With no activity nothing is shown and nothing retries. Only a later onStart reschedules,
        // with remainingMs unchanged.
        val activity = activityResolver?.invoke() ?: return
        val overlay = overlayFactory(activity)
        this.overlay = overlay
        // Set even if attach adds no view, so pause and resume stop rescheduling.
        wasShown = true
        overlay.attach { onClick() }
    }

    private fun onClick() {
        // Ignores repeated taps so onForceClose runs at most once per cycle.
        if (isClicked) return
        isClicked = true
        detachOverlay()
        onForceClose?.invoke()
    }

    private fun registerLifecycle() {
        if (lifecycleObserver != null) return
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                resumeTimer()
            }
            override fun onStop(owner: LifecycleOwner) {
                pauseTimer()
            }
        }
        lifecycleObserver = observer
        processLifecycleOwner.lifecycle.addObserver(observer)
    }

    private fun unregisterLifecycle() {
        lifecycleObserver?.let { processLifecycleOwner.lifecycle.removeObserver(it) }
        lifecycleObserver = null
    }

    /** Called on [DefaultLifecycleObserver.onStop]. Subtracts time elapsed since [segmentStartUptime] from [remainingMs]
     *  and cancels the scheduled show runnable. No-op if the overlay is already shown or the controller
     *  isn't armed. The button never comes back within the same cycle once it's fired. */
    private fun pauseTimer() {
        if (!armed || wasShown) return
        // No pending runnable means it already ran or was never posted, so remainingMs is kept.
        val pending = showRunnable ?: return
        handler.removeCallbacks(pending)
        showRunnable = null
        // For example, 35000 ms remaining and a pause 10000 ms into the segment leaves 25000 ms.
        val elapsed = now() - segmentStartUptime
        remainingMs = (remainingMs - elapsed).coerceAtLeast(0L)
    }

    /** Called on [DefaultLifecycleObserver.onStart]. Reschedules the show runnable with the post-pause [remainingMs].
     *  No-op if the overlay already fired during this cycle or the controller isn't armed. */
    private fun resumeTimer() {
        if (!armed || wasShown) return
        scheduleTimer()
    }

    private fun cancelTimer() {
        showRunnable?.let { handler.removeCallbacks(it) }
        showRunnable = null
    }

    private fun detachOverlay() {
        val current = overlay ?: return
        overlay = null
        // Off the main thread, detach is posted rather than called directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            current.detach()
        } else {
            handler.post { current.detach() }
        }
    }

    companion object {
        const val MIN_DELAY_SECONDS = 0
        const val MAX_DELAY_SECONDS = 120
    }
}
