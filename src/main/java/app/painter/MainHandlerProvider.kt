package app.painter

import android.os.Handler
import android.os.Looper
import kotlin.jvm.internal.q_2

// Creates a Handler bound to the main looper.
public object MainHandlerProvider : q_2(0), Hc.a_2 {
    /**
     * Frames are scheduled on the main looper, so drawable callbacks run on the UI thread.
     */
    override fun invoke(): Any {
        return Handler(Looper.getMainLooper())
    }
}
