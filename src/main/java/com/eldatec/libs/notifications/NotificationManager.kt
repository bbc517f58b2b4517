package com.eldatec.libs.notifications

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.eldatec.libs.analytics.AnalyticsManager
import com.eldatec.libs.jni.CoreActivity
import com.eldatec.libs.remoteconfig.RemoteConfig
import com.eldatec.libs.remoteconfig.UpdateListener
import com.google.gson.Gson
import events.EventTrigger
import notifications.NotificationService
import pushconfig.PushSettings
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Entry point of the notifications library: schedules local notifications, clears them, enables
 * push and asks for the notification permission. Built with [init].
 */
class NotificationManager private constructor(
    private val activity: Activity,
    private val controller: NotificationController,
    private val defaultConfig: NotificationConfig?,
    private val userId: String?
) {

    fun notify(info: NotificationInfo) {
        controller.enqueue(info)
    }

    /** Cancels every scheduled notification and removes the ones on screen. */
    fun clear() {
        controller.eventLogger.launchCoroutine(
            NotificationStateAction(controller, null, NotificationStateAction.CODE_CANCEL_NOTIFICATIONS)
        )
        NotificationManagerCompat.from(activity).cancelAll()
    }

    /** Cancels the scheduled notifications whose codes are listed, comma-separated. */
    fun clearSchedules(originIds: String?) {
        for (code in originIds.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            controller.eventLogger.launchCoroutine(
                NotificationStateAction(controller, code, NotificationStateAction.CODE_CANCEL_NOTIFICATIONS)
            )
        }
    }

    /** Turns remote notifications on for the user, with the sender id as the push project number. */
    fun enablePush(appSenderId: String?) {
        if (!appSenderId.isNullOrEmpty()) {
            defaultConfig?.setGcmProjectNumber(appSenderId)
        }
        controller.eventLogger.launchCoroutine(
            NotificationStateAction(controller, userId, NotificationStateAction.CODE_ENABLE_REMOTE)
        )
    }

    /** Asks for POST_NOTIFICATIONS through GetPermissionsActivity; the controller hears the result. */
    fun requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || hasPermission()) {
            return
        }
        val filter = IntentFilter()
        filter.addAction(GetPermissionsActivity.ACTION_PERMISSIONS_GRANTED)
        filter.addAction(GetPermissionsActivity.ACTION_PERMISSIONS_DENIED)
        activity.applicationContext.registerReceiver(controller, filter, Context.RECEIVER_NOT_EXPORTED)
        val intent = Intent(activity, GetPermissionsActivity::class.java)
        intent.putExtra(GetPermissionsActivity.EXTRA_PERMISSIONS, arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        activity.startActivity(intent)
    }

    fun hasPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        return (activity as? CoreActivity)?.let { NotificationUtils.isPostNotificationAllowed(it) } ?: true
    }

    class Builder internal constructor(private val activity: Activity) {
        private var analyticsManager: AnalyticsManager? = null
        private var remoteConfig: RemoteConfig? = null
        private var defaultConfig: NotificationConfig? = null
        private var debug = false
        private var userId: String? = null

        fun withAnalyticsManager(analyticsManager: AnalyticsManager?) = apply { this.analyticsManager = analyticsManager }

        fun withRemoteConfig(remoteConfig: RemoteConfig?) = apply { this.remoteConfig = remoteConfig }

        fun withDefaultConfig(config: NotificationConfig?) = apply { defaultConfig = config }

        fun withDebug(debug: Boolean) = apply { this.debug = debug }

        fun withUserId(userId: String?) = apply { this.userId = userId }

        /**
         * Stores the default config (which re-arms retention notifications), then starts the
         * session: pending events are flushed and push registration gets its scheduler.
         */
        fun build(): NotificationManager {
            val controller = NotificationController(activity)
            defaultConfig?.let { controller.applyConfig(it) }
            // Remote "TFGNotifications" values merge into the default config, which is applied
            // again now and after each remote update.
            remoteConfig?.let { config ->
                config.defineDefaultValue("TFGNotifications", defaultConfig ?: NotificationConfig())
                val callback = ThreadStartCallback(config, controller)
                config.registerListener(object : UpdateListener {
                    override fun onUpdateStarted() = callback.onStart()
                    override fun onUpdateFinished() = callback.onComplete()
                    override fun onUpdateFailed() = callback.onError()
                    override fun onUpdateUnnecessary() = callback.onCancel()
                })
                controller.executor.execute(NotificationTask(config, controller))
            }
            EventTrigger.onEvents = Runnable { controller.taskQueue.enqueue(ControllerTask(controller, 0)) }
            val analytics = analyticsManager?.events
            if (activity is CoreActivity && analytics != null) {
                controller.eventLogger.launchCoroutine(
                    PermissionStatusUpdater(userId ?: "", controller, analytics, activity, pushClient())
                )
            }
            return NotificationManager(activity, controller, defaultConfig, userId)
        }
    }

    companion object {
        /** Client of the game backend's push API, at the address PushSettings names. */
        private fun pushClient(): NotificationService = Retrofit.Builder()
            .baseUrl(PushSettings.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(NotificationService::class.java)

        @JvmStatic
        fun init(activity: Activity): Builder = Builder(activity)
    }
}
