/*
 * Runs actions on the Android main thread after a delay and returns a handle that cancels the
 * pending run.
 */
package adsmanager.core.internal

import android.os.Handler
import android.os.Looper

object MainThreadDelayedRunner : DelayedRunner {
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun schedule(delayMs: Long, action: () -> Unit): DelayedHandle {
        // A new wrapper on each call lets the handle remove only this scheduling and leave other
        // pending actions in place.
        val runnable = Runnable { action.invoke() }

        handler.postDelayed(runnable, delayMs)

        return DelayedHandle {
            handler.removeCallbacks(runnable)
        }
    }
}
