/*
 * Applies one of two operations to the loaded state. Handle mode re-arms every stored schedule.
 * For each one, it cancels the alarm for that code, sets it again and adds it back, then saves the
 * state once. Flush mode passes the state to the controller's analytics logger.
 */
package com.eldatec.libs.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationScheduleAction(
    private val controller: NotificationController,
    private val code: Int
) : Function1<NotificationState, Unit> {
    override fun invoke(state: NotificationState) {
        when (code) {
            CODE_HANDLE_NOTIFICATIONS -> {
                for (schedule in state.schedules) {
                    if (schedule == null) continue
                    // The existing alarm for this code is cancelled before the same schedule is
                    // set again.
                    val e = NotificationStateAction(
                        controller,
                        schedule.code,
                        NotificationStateAction.CODE_CANCEL_NOTIFICATIONS
                    )
                    controller.eventLogger.launchCoroutine(e)
                    NotificationController.scheduleAlarm(controller, schedule)
                    state.addSchedule(schedule)
                }
                val context = controller.context
                CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
            }
            // Nothing happens until an analytics logger has been set on the controller.
            CODE_FLUSH_EVENTS -> controller.analyticsEvent?.flushEvents(state)
        }
    }

    companion object {
        const val CODE_FLUSH_EVENTS = 0
        const val CODE_HANDLE_NOTIFICATIONS = 1
    }
}
