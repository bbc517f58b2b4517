/*
 * Coordinates one AdUnderlayActivity with its caller. open starts the activity and stores
 * callbacks; when the activity reports creation, the companion binds it to the most recently
 * constructed controller and fires onReady. startCountdown and close are forwarded to the bound
 * activity on the main thread, and two delayed fallbacks can start the countdown themselves after
 * 50 s or 30 s unless cancelled. A close click cancels the fallbacks and runs onClose.
 */
package adsmanager.core.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper

internal class AdUnderlayController : IAdUnderlayController {

    companion object {
        /**
         * Each new controller replaces this in init, so only the latest instance receives activity
         * creations.
         */
        private var activeController: AdUnderlayController? = null

        private const val SECOND_AD_START_FALLBACK_MS = 30_000L // 30s backup: start countdown if second ad never starts
        private const val FIRST_AD_END_FALLBACK_MS = 50_000L   // 50s backup: start countdown if first ad never ends

        fun getActiveActivity(): AdUnderlayActivity? {
            return activeController?.activity
        }

        internal fun onActivityCreated(activity: AdUnderlayActivity) {
            val controller = activeController ?: return
            // If close ran before the activity appeared, the new activity is finished instead of
            // bound.
            if (controller.isClosed) {
                activity.closeActivity()
                return
            }
            controller.bindActivity(activity)
        }
    }

    private var activity: AdUnderlayActivity? = null
    private val fallbackHandler = Handler(Looper.getMainLooper())
    private var firstAdEndFallback: Runnable? = null
    private var secondAdStartFallback: Runnable? = null
    private var onReady: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var isClosed = false

    init {
        activeController = this
    }

    override fun open(context: Context, timeToSkip: Int, onReady: () -> Unit, onClose: (() -> Unit)?) {
        isClosed = false
        this.onReady = onReady
        this.onClose = onClose

        val intent = AdUnderlayActivity.createIntent(context, timeToSkip)
        context.startActivity(intent)
    }

    override fun close() {
        isClosed = true
        onMain { activity?.closeActivity() }
        this.onReady = null
    }

    override fun startCountdown() {
        onMain { activity?.startCountdown() }
    }

    private fun bindActivity(activity: AdUnderlayActivity) {
        this.activity = activity
        activity.onCloseButtonClicked = { handleActivityClosed() }
        activity.onActivityDestroyed = { clearBoundActivity() }
        onReady?.invoke()
    }

    private fun handleActivityClosed() {
        cancelFallbacks()
        onClose?.invoke()
    }

    private fun clearBoundActivity() {
        activity = null
    }

    override fun scheduleFirstAdEndFallback() {
        // Removes any pending earlier fallback first, so rescheduling restarts the 50 s delay
        // rather than adding a second run.
        firstAdEndFallback?.let { fallbackHandler.removeCallbacks(it) }
        firstAdEndFallback = Runnable { startCountdown() }
        fallbackHandler.postDelayed(firstAdEndFallback!!, FIRST_AD_END_FALLBACK_MS)
    }

    override fun scheduleSecondAdStartFallback() {
        secondAdStartFallback?.let { fallbackHandler.removeCallbacks(it) }
        secondAdStartFallback = Runnable { startCountdown() }
        fallbackHandler.postDelayed(secondAdStartFallback!!, SECOND_AD_START_FALLBACK_MS)
    }

    override fun cancelFallbacks() {
        firstAdEndFallback?.let { fallbackHandler.removeCallbacks(it) }
        secondAdStartFallback?.let { fallbackHandler.removeCallbacks(it) }
        firstAdEndFallback = null
        secondAdStartFallback = null
    }

    private fun onMain(action: () -> Unit) {
        // Runs inline on the main thread, otherwise posts to the main looper, so activity methods
        // are only touched there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke()
        } else {
            fallbackHandler.post { action.invoke() }
        }
    }

}
