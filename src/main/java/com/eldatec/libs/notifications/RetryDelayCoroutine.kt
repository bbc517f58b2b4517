/*
 * Waits the current delay, doubles it for the next retry, then enqueues the FCM worker again.
 */
package com.eldatec.libs.notifications

import app.adapter2.WorkerScheduler
import kotlinx.coroutines.delay

internal suspend fun retryWithDelay(registrar: WorkerScheduler) {
    delay(registrar.totalDuration)
    registrar.totalDuration *= 2
    registrar.enqueueFcmWorker()
}
