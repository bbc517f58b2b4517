package com.eldatec.libs.notifications

import java.util.concurrent.Executor

/**
 * Runs a NotificationScheduleAction on the controller's state: code 0 flushes pending events,
 * code 1 re-arms every stored schedule.
 */
class ControllerTask(private val controller: NotificationController, private val code: Int) : Runnable {
    override fun run() {
        controller.eventLogger.launchCoroutine(NotificationScheduleAction(controller, code))
    }
}

/**
 * Queue of controller tasks, run in order on the controller's thread.
 */
class ControllerTaskQueue(private val executor: Executor) {
    fun enqueue(task: Runnable) {
        executor.execute(task)
    }
}
