/*
 * Runs against the loaded state when a session is set up. It sets the user id, clears opt-outs and
 * debug, then installs an analytics-form event logger on the controller and flushes queued events.
 * It compares the current permission to post notifications with the last recorded one, logging an
 * event only on change, and saves the result. Finally it installs a new WorkerScheduler instance
 * that other actions use for registration.
 */
package com.eldatec.libs.notifications

import app.analytics2.AnalyticsManager2
import com.eldatec.libs.jni.CoreActivity
import com.eldatec.libs.notifications.events.NotificationPermissionStatus
import analytics.PermissionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notifications.NotificationService
import app.adapter2.WorkerScheduler

class PermissionStatusUpdater(
    private val sessionId: String,
    private val controller: NotificationController,
    private val logger: AnalyticsManager2,
    private val activity: CoreActivity,
    private val callbackScope: NotificationService
) :
    Function1<NotificationState, Unit> {

    override fun invoke(state: NotificationState) {
        state.userId = sessionId
        state.clearOptOuts()
        state.disableDebug()
        // Any earlier analytics logger on the controller is replaced.
        controller.analyticsEvent = NotificationEventLogger(logger, activity)
        controller.analyticsEvent?.flushEvents(state)
        val analyticsView = controller.analyticsEvent
        if (analyticsView != null) {
            // Locks the same monitor as the synchronized flushEvents, so this check cannot run
            // during a flush on that logger.
            synchronized(analyticsView) {
                val status =
                    NotificationUtils.isPostNotificationAllowed(analyticsView.activity as CoreActivity)
                // An event is logged only on change: recorded false and now true gives
                // NotificationPermissionYes with GRANTED, while equal values log nothing.
                if (state.lastToggleStatus != status) {
                    val event = if (status)
                        "NotificationPermissionYes"
                    else
                        "NotificationPermissionNo"
                    val s = if (status)
                        PermissionStatus.GRANTED
                    else
                        PermissionStatus.NOT_GRANTED
                    val statusEvent = NotificationPermissionStatus(s)
                    val e = NotificationEvent(event, statusEvent)
                    analyticsView.analyticsLogger!!.logEvent(
                        e.name, e.analyticsEvent.parameters
                    )
                }
                // The current status is stored even when unchanged, so the next run compares
                // against it.
                state.lastToggleStatus = status
                val savedActivity = analyticsView.activity as CoreActivity
                CoroutineScope(Dispatchers.IO).launch {
                    NotificationStateSaver(state, savedActivity)()
                }
            }
        }
        // Controller and state actions read this instance to start registration and skip that step
        // while it is null.
        WorkerScheduler.instance = WorkerScheduler(
          activity,
          controller.eventLogger,
          callbackScope,
          controller.analyticsEvent
        )
    }

}
