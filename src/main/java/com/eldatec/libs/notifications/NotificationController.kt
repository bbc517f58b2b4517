/*
 * Holds the application context, a single-thread executor, the alarm manager and the event logger
 * that the notification actions share. enqueue posts work to the executor, so scheduling requests
 * run one at a time in submission order. applyConfig stores a config and cancels pending retention
 * alarms. When the config is enabled and valid, it builds a retention notification with one delay
 * per retention day and enqueues it. scheduleAlarm is the shared path that turns a
 * NotificationInfo into a wake-up alarm aimed at NotificationBroadcastReceiver. As a receiver, it
 * only unregisters itself once a permission grant or denial arrives.
 */
package com.eldatec.libs.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import app.adapter2.WorkerScheduler
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class NotificationController(context: Context) : BroadcastReceiver() {

    val context: Context
    val executor: ExecutorService
    val alarmManager: AlarmManager
    val eventLogger: NotificationEventLogger
    var analyticsEvent: NotificationEventLogger? = null
    @JvmField
    val taskQueue: ControllerTaskQueue

    init {
        // The application context is kept so the controller does not hold a shorter-lived context
        // passed in.
        this.context = context.applicationContext
        executor = Executors.newSingleThreadExecutor()
        taskQueue = ControllerTaskQueue(executor)
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        eventLogger = NotificationEventLogger(context)
    }

    fun enqueue(info: NotificationInfo) {
        val l = NotificationTask(this, info)
        this.executor.execute(l)
    }

    /**
     * Synchronized so two configs applied from different threads do not interleave their save,
     * cancel and enqueue steps.
     */
    @Synchronized
    fun applyConfig(c: NotificationConfig) {
        // An empty default title falls back to the app's label from its application info.
        if (TextUtils.isEmpty(c.defaultTitle)) {
            val pm: PackageManager = context.packageManager
            c.defaultTitle = context.applicationInfo.loadLabel(pm).toString()
        }
        // The config is saved and retention alarms cancelled before the enabled check, so
        // disabling still clears previously set retention alarms.
        val e = NotificationStateAction(c, this)
        eventLogger.launchCoroutine(e)
        val cancelRetention = NotificationStateAction(
            this,
            "retention",
            NotificationStateAction.CODE_CANCEL_NOTIFICATIONS
        )
        eventLogger.launchCoroutine(cancelRetention)
        if (!c.isEnabled) {
            return
        }
        if (c.isValid) {
            val info = NotificationInfo()
            info.code = "retention"
            info.smallIcon = c.defaultIcon.toInt()
            info.title = c.retentionTitle
            info.textVariants = c.retentionMessages
            val days = c.retentionDays
            // Retention days become millisecond delays, e.g. days 1 and 3 give 86400000 and
            // 259200000.
            val daysCopy = Arrays.copyOf(days, days.size)
            val delays: ArrayList<Long> = info.scheduleDelays
            // Cleared so the list holds exactly one delay per retention day.
            delays.clear()
            for (d in daysCopy) {
                delays.add(TimeUnit.DAYS.toMillis(d.toLong()))
            }
            info.setTargetMain()
            enqueue(info)
        }
        if (c.isRemoteEnabled) {
            val logger = WorkerScheduler.instance
            if (logger != null) {
                val r = RegistrationStateHandler(logger, 1)
                (logger.state as NotificationEventLogger).launchCoroutine(r)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "GetPermissionsActivity.permissions_granted" -> {
                // The receiver unregisters on either outcome, so it handles a single permission
                // result.
                context?.unregisterReceiver(this)
                Log.d("permission_request", "given")
            }
            "GetPermissionsActivity.permissions_denied" -> {
                context?.unregisterReceiver(this)
                Log.d("permission_request", "denied")
            }
        }
    }

    companion object {
        fun scheduleAlarm(controller: NotificationController, config: NotificationInfo) {
            val i = Intent("com.eldatec.libs.notifications.action.DISPLAY")
            val context = controller.context
            i.setClass(context, NotificationBroadcastReceiver::class.java)
            i.putExtra("com.eldatec.libs.notifications.extra.notification_info", config.toJson(context))
            // The request code is the hash of the notification code, so each code has one pending
            // intent, and FLAG_UPDATE_CURRENT replaces its extras; a null code maps to 0.
            val pending = PendingIntent.getBroadcast(
                context,
                config.code?.hashCode() ?: 0,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // A null schedule sets no alarm, and any exception from the alarm manager is
            // swallowed.
            try {
                val time = config.schedule
                if (time != null) {
                    controller.alarmManager.set(AlarmManager.RTC_WAKEUP, time.toLong(), pending)
                }
            } catch (e: Exception) {
            }
        }
    }
}
