/*
 * Ties AnalyticsManager sessions to the app's process-wide foreground and background cycle. Each
 * start opens a session and then tags a foreground event; each stop tags a background event before
 * closing, so that event lands inside the session. The work runs on the executor, which by default
 * is a single thread and so keeps start and stop work in order.
 */
package com.eldatec.libs.analytics

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.eldatec.libs.core.Logger
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalyticsLifecycleTracker(
        private val analyticsManager: AnalyticsManager,
        private val context: Context,
        private val backgroundThreadExecutor: Executor = Executors.newSingleThreadExecutor { Thread(it, "AnalyticsLifecycleTrackerExecutor") }
) : DefaultLifecycleObserver
{
    init {
        // The observer is added on the main thread, as androidx lifecycle requires, so
        // registration completes some time after construction returns.
        CoroutineScope(Dispatchers.Main).launch {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@AnalyticsLifecycleTracker)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        backgroundThreadExecutor.execute {
            Logger.log(this, "App entered foreground - opening session")
            analyticsManager.startSession(context)
            analyticsManager.sendEvent("catalog.libs.analytics.AppEnteredForeground")
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        backgroundThreadExecutor.execute {
            Logger.log(this, "App entered background - closing session")
            analyticsManager.sendEvent("catalog.libs.analytics.AppEnteredBackground")
            analyticsManager.endSession(context)
        }
    }
}
