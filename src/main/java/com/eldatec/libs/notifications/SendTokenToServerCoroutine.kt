package com.eldatec.libs.notifications

import app.adapter2.CompositeHandler
import app.adapter2.WorkerScheduler
import android.content.Context

/**
 * Returns whatever registerNotificationToken reports. Token, user id and opt-outs are read from
 * the state at call time.
 */
internal suspend fun sendTokenToServer(registrar: WorkerScheduler, state: NotificationState, config: NotificationConfig): Boolean {
    return (registrar.pendingItems as CompositeHandler).registerNotificationToken(state.getGcmToken(), state.getUserId(), state.getOptOuts(), config.gcmAppName, registrar.target as Context)
}
