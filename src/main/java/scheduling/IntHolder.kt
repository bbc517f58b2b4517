package scheduling

import android.os.Handler

/** Runs the consent flow's tasks on [handler] (the main thread's). */
class IntHolder(val handler: Handler) {
    fun schedule(delayMs: Long, task: () -> Any?) {
        handler.postDelayed({ task() }, delayMs)
    }

    fun postDelayed(delayMs: Long, task: () -> Any?) = schedule(delayMs, task)

    fun post(task: () -> Any?) {
        handler.post { task() }
    }

    fun execute(task: () -> Any?) {
        if (handler.looper.thread === Thread.currentThread()) task() else post(task)
    }
}
