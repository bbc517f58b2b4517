package adsmanager.core.adqualitykit.monitors

import android.os.Handler
import android.os.Looper

/**
 * The main thread, as a port: [isCurrent] tells whether the caller is on it, [post] appends a block
 * to its run loop.
 */
interface MainThread {
    val isCurrent: Boolean
    fun post(block: () -> Unit)

    /** The real main thread, backed by a handler on [Looper.getMainLooper]. */
    object Android : MainThread {
        // The handler is created on the first post, not when the object is loaded.
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        // A thread with no looper gets null here, so it counts as not main.
        override val isCurrent get() = Looper.myLooper() == Looper.getMainLooper()

        override fun post(block: () -> Unit) {
            handler.post { block() }
        }
    }
}
