package consent

import android.os.Handler
import android.os.Looper
import callbacks.ResultCallback
import com.beltatia.consentmanagement.ConsentOutcome

// Process-wide consent state shared by the consent entry points, plus main-thread dispatch.
internal object ConsentMainThread {
    @JvmField
    @Volatile
    var consentStore: ConsentManager2? = null

    @JvmField
    @Volatile
    var consentConfig: ConsentConfig? = null

    val mainHandler: Lazy<Handler> = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    @JvmField
    @Volatile
    var cmpClient: ActivityLifecycleTracker? = null

    @JvmField
    @Volatile
    var analyticsSink: ConsentFlow? = null

    // Runs the action right away when called on the main thread, otherwise posts it to the main looper.
    fun runOnMainThread(action: () -> Any?) {
        // Comparing loopers decides the path: on the main thread the action finishes before this
        // returns, while from any other thread it runs later and the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke()
        } else {
            mainHandler.value.post { action.invoke() }
        }
    }

    // Logs the missing initialization and delivers an error result to the callback on the main thread.
    @JvmStatic
    fun reportNotInitialized(callback: ResultCallback) {
        ConsentLogger.log(LogLevel.ERROR, LogTag.Init, "call initialize before running the consent flow")
        val result = ConsentFlowResult(ConsentOutcome.ERROR, FlowError(FlowErrorCode.NOT_ENABLED, "WildConsent.initialize has not been called"), "", "", 0L)
        // The error result is always posted, even from the main thread, so the callback never runs
        // inside the caller's own stack.
        mainHandler.value.post { callback.deliver(result) }
    }
}
