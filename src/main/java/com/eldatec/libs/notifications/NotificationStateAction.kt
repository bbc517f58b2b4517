/*
 * Applies one of three changes to the loaded state, chosen by code. The payload is a notification
 * code string or a NotificationConfig, depending on which constructor ran. Cancel mode clears the
 * alarms and schedules for one code, or for every code when it is null. Save mode stores the
 * config. Enable-remote mode turns on remote delivery, sets the user id and starts registration.
 * Every mode saves the state on the IO dispatcher afterwards.
 */
package com.eldatec.libs.notifications

import android.app.PendingIntent
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.adapter2.WorkerScheduler

class NotificationStateAction : Function1<NotificationState, Unit> {
    private val code: Int
    private val controller: NotificationController
    /**
     * Holds the notification code for cancel and enable-remote, or the config for save.
     */
    private val p: Any?

    constructor(config: NotificationConfig, controller: NotificationController) {
        this.code = CODE_SAVE_CONFIG
        this.controller = controller
        p = config
    }

    constructor(controller: NotificationController, id: String?, code: Int) {
        this.code = code
        this.controller = controller
        p = id
    }

    override fun invoke(state: NotificationState) {
        when (code) {
            CODE_CANCEL_NOTIFICATIONS -> {
                // Only notifications with this code are cancelled, all of them when null
                val code = p as String?
                for (info in state.schedules) {
                    if (info == null) continue
                    if (code != null && code != info.code) continue
                    // The intent repeats the action, class and request code used by scheduleAlarm
                    // so it matches that alarm's pending intent; extras play no part in matching.
                    val intent = Intent("com.eldatec.libs.notifications.action.DISPLAY")
                    intent.setClass(controller.context, NotificationBroadcastReceiver::class.java)
                    val pending = PendingIntent.getBroadcast(
                        controller.context,
                        info.code?.hashCode() ?: 0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    controller.alarmManager.cancel(pending)
                    state.removeSchedule(info)
                }
                val context = controller.context
                CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
            }
            CODE_SAVE_CONFIG -> {
                state.config = p as NotificationConfig
                val context = controller.context
                CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
            }
            CODE_ENABLE_REMOTE -> {
                val config = state.config
                if (config != null) {
                    config.enableRemote()
                }
                // The payload becomes the user id, and the stored registration timestamp is reset
                // to 0.
                state.userId = p as String?
                state.setTfgRegTimestamp(0L)
                val context = controller.context
                CoroutineScope(Dispatchers.IO).launch {
                    NotificationStateSaver(state, context)()
                }
                // Registration starts only when a WorkerScheduler instance exists; otherwise this
                // step is skipped.
                val logger = WorkerScheduler.instance
                if (logger != null) {
                    val r = RegistrationStateHandler(logger, 1)
                    (logger.state as NotificationEventLogger).launchCoroutine(r)
                }
            }
        }
    }

    companion object {
        const val CODE_CANCEL_NOTIFICATIONS = 0
        const val CODE_ENABLE_REMOTE = 1
        const val CODE_SAVE_CONFIG = 2
    }
}
