/*
 * Carries out one step of local notification handling against a loaded NotificationState, chosen
 * by the id passed in. The config mode checks that the NotificationInfo has what it needs to be
 * shown. It then hands a new action back to the controller's event logger: register mode if any
 * schedule delays are set, send-now mode otherwise. Register mode sets one alarm per delay and
 * records it in the state before saving. Send-now mode broadcasts the serialized info to
 * NotificationBroadcastReceiver at once.
 */
package com.eldatec.libs.notifications

import android.content.Intent
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationAlarmAction(
    private val config: NotificationInfo,
    private val logger: NotificationController,
    private val id: Int
) : Function1<NotificationState, Unit> {
    override fun invoke(state: NotificationState) {
        when (id) {
            MODE_REGISTER_NOTIFICATION_IN_SYSTEM -> {
                // Each pass reuses the same config object and overwrites its schedule with now
                // plus the delay, so delays of 0 and 86400000 ms give alarm times now and one day
                // later; after the loop the object holds the last one.
                for (s in config.scheduleDelays) {
                    val delay = (s as Number).toLong()
                    config.applyState(logger.context, state)
                    config.schedule = System.currentTimeMillis() + delay
                    NotificationController.scheduleAlarm(logger, config)
                    state.addSchedule(config)
                }
                val context = logger.context
                // The state is written once on the IO dispatcher after every schedule has been
                // added, not per delay.
                CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
            }
            MODE_SEND_NOW -> {
                config.applyState(logger.context, state)
                val intent = Intent("com.eldatec.libs.notifications.action.DISPLAY")
                val context = logger.context
                intent.setClass(context, NotificationBroadcastReceiver::class.java)
                intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", config.toJson(context))
                context.sendBroadcast(intent)
            }
            MODE_CONFIG_NOTIFICATION -> {
                // This local shadows the field: it is the global NotificationConfig from the
                // state, and a missing one counts as enabled while a disabled one drops the
                // request without any action.
                val config = state.config
                if (config == null || config.isEnabled) {
                    // An icon is required, either the notification's own or the config's default
                    // icon.
                    if (this.config.smallIcon == 0 && state.config?.defaultIcon == null) {
                        return
                    }
                    if (TextUtils.isEmpty(this.config.code)) {
                        return
                    }
                    // Without a custom layout a title (own or default) and some text or text
                    // variant are required; with one, a package name and a non-zero remote view id
                    // are required.
                    if (this.config.customNotification == null) {
                        if (TextUtils.isEmpty(this.config.title) && TextUtils.isEmpty(state.config?.defaultTitle)) {
                            return
                        }
                        if (this.config.text.isNullOrEmpty() && this.config.textVariants.isNullOrEmpty()) {
                            return
                        }
                    } else {
                        val notification = this.config.customNotification
                        val packageName = notification?.packageName
                        if (packageName.isNullOrEmpty()) {
                            return
                        }
                        if (notification != null && notification.remoteViewId == 0) {
                            return
                        }
                    }
                    // The follow-up action runs through the event logger, so it receives a state
                    // supplied there rather than this one.
                    if (!this.config.scheduleDelays.isEmpty()) {
                        val r = NotificationAlarmAction(this.config, logger, MODE_REGISTER_NOTIFICATION_IN_SYSTEM)
                        logger.eventLogger.launchCoroutine(r)
                    } else {
                        val r = NotificationAlarmAction(this.config, logger, MODE_SEND_NOW)
                        logger.eventLogger.launchCoroutine(r)
                    }
                }
            }
        }
    }

    companion object {
        const val MODE_REGISTER_NOTIFICATION_IN_SYSTEM = 0
        const val MODE_SEND_NOW = 1
        const val MODE_CONFIG_NOTIFICATION = 2
    }
}
