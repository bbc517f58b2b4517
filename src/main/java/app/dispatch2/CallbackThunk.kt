/*
 * Wraps a no-argument callback as a function whose kind picks how it runs: kind 0 hands it to
 * d_2.b, kinds 1 to 3 run it and return Unit, and any other kind, negatives included, logs an info
 * line before running it. On every path except kind 0 the callback's own result is discarded.
 */
package app.dispatch2

import com.moloco.sdk.internal.MolocoLogger

// Runs the wrapped callback in one of several ways, chosen by kind.
class CallbackThunk(
    val kind: Int,
    val callback: () -> Any?,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> com.inmobi.media.d_2.b(callback)
        1 -> CallbackThunk.runThenFinish(callback)
        2 -> CallbackThunk.runAndFinish(callback)
        3 -> CallbackThunk.runToCompletion(callback)
        else -> CallbackThunk.onSkipButtonShown(callback)
    }

    private companion object {
        fun runThenFinish(callback: () -> Any?): Any? {
            callback.invoke()
            return Unit
        }

        fun runAndFinish(callback: () -> Any?): Any? {
            callback.invoke()
            return Unit
        }

        fun runToCompletion(callback: () -> Any?): Any? {
            callback.invoke()
            return Unit
        }

        fun onSkipButtonShown(callback: () -> Any?): Any? {
            MolocoLogger.info("AdWebViewRenderer", "Skip button shown callback triggered in MraidAdContainerScreen")
            callback.invoke()
            return Unit
        }
    }
}
