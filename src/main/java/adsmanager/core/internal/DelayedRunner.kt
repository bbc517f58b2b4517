package adsmanager.core.internal

/**
 * A scheduled action that can be called off.
 */
fun interface DelayedHandle {
    fun cancel()
}

/**
 * Runs actions later, on the thread the runner stands for.
 */
fun interface DelayedRunner {

    fun schedule(delayMs: Long, action: () -> Unit): DelayedHandle

    /** Runs [action] as soon as the runner can. */
    fun post(action: () -> Unit) {
        schedule(0L, action)
    }
}
