/*
 * A job run on the controller's single-thread executor, in one of two modes set by its
 * constructor. With a NotificationInfo, it runs a NotificationAlarmAction in config mode through
 * the event logger, so validation and scheduling happen there. With a RemoteConfig, it reads the
 * TFGNotifications entry and passes it to applyConfig.
 */
package com.eldatec.libs.notifications

import com.eldatec.libs.remoteconfig.RemoteConfig

class NotificationTask : Runnable {
    private val code: Int
    private val controller: NotificationController
    private val payload: Any?

    constructor(controller: NotificationController, info: NotificationInfo) : super() {
        code = CODE_SCHEDULE_NOTIFICATION
        this.controller = controller
        this.payload = info
    }

    constructor(remoteConfig: RemoteConfig, controller: NotificationController) : super() {
        code = CODE_PROCESS_CONFIG
        this.controller = controller
        payload = remoteConfig
    }

    override fun run() {
        when (code) {
            CODE_SCHEDULE_NOTIFICATION -> {
                val r = NotificationAlarmAction(
                    payload as NotificationInfo,
                    controller,
                    NotificationAlarmAction.MODE_CONFIG_NOTIFICATION
                )
                controller.eventLogger.launchCoroutine(r)
            }
            CODE_PROCESS_CONFIG -> {
                val remoteConfig = payload as RemoteConfig
                // A missing entry gives null and nothing is applied; an entry of another type
                // makes the cast throw.
                val config = remoteConfig.getData<Any>("TFGNotifications") as NotificationConfig?
                if (config != null) {
                    controller.applyConfig(config)
                }
            }
        }
    }

    companion object {
        private const val CODE_SCHEDULE_NOTIFICATION = 0
        private const val CODE_PROCESS_CONFIG = 1
    }
}
