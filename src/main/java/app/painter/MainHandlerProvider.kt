package app.painter

import android.os.Handler
import android.os.Looper
import kotlin.jvm.internal.Lambda

// Creates a Handler bound to the main looper.
public object MainHandlerProvider : Lambda<Any>(0), () -> Any {
    /**
     * Frames are scheduled on the main looper, so drawable callbacks run on the UI thread.
     */
    override fun invoke(): Any {
        return Handler(Looper.getMainLooper())
    }
}
