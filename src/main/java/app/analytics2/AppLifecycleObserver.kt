/*
 * Forwards process-wide foreground and background transitions to AnalyticsManager2 as
 * LifecycleTask runnables on one background thread.
 */
package app.analytics2

import app.bootstrap.BootstrapThreadFactory
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.eldatec.libs.jni.CoreActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal class AppLifecycleObserver(
    val analytics: AnalyticsManager2,
    val activity: CoreActivity
) : DefaultLifecycleObserver {

    /**
     * A single thread runs the tasks in the order they were posted, so a stop's teardown cannot
     * overtake the start before it.
     */
    private val executor: Executor =
        Executors.newSingleThreadExecutor(BootstrapThreadFactory(4))

    init {
        // Lifecycle observers must be registered on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Once the observer is added, the lifecycle replays events up to its current state, so
            // an app that is already visible still gets onStart.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@AppLifecycleObserver)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        executor.execute(LifecycleTask(this, 0))
    }

    override fun onStop(owner: LifecycleOwner) {
        executor.execute(LifecycleTask(this, 1))
    }
}
