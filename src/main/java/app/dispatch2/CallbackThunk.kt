package app.dispatch2

import callbacks.Action
import com.moloco.sdk.internal.MolocoLogger
import common.Done

// Runs the wrapped callback in one of several ways, chosen by kind.
class CallbackThunk(
    val kind: Int,
    val callback: Action,
) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> com.inmobi.media.d_2.b(callback)
        1 -> CallbackThunk.runThenFinish(callback)
        2 -> CallbackThunk.runAndFinish(callback)
        3 -> CallbackThunk.runToCompletion(callback)
        else -> CallbackThunk.onSkipButtonShown(callback)
    }

    private companion object {
        /**
         * Kinds 1 to 3 behave the same, running the callback and returning Done; if the callback
         * throws, Done is never returned.
         */
        fun runThenFinish(callback: Action): Any? {
            callback.invoke()
            return Done.INSTANCE
        }

        fun runAndFinish(callback: Action): Any? {
            callback.invoke()
            return Done.INSTANCE
        }

        fun runToCompletion(callback: Action): Any? {
            callback.invoke()
            return Done.INSTANCE
        }

        /**
         * The log line is written before the callback runs, so it appears even when the callback
         * fails.
         */
        fun onSkipButtonShown(callback: Action): Any? {
            MolocoLogger.info("AdWebViewRenderer", "Skip button shown callback triggered in MraidAdContainerScreen")
            callback.invoke()
            return Done.INSTANCE
        }
    }
}
