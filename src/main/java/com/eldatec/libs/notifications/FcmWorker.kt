/*
 * Runs background registration work picked by the GCM:workTag input. One tag launches the
 * registration state handler and then calls enqueueFcmWorker. The other sends the token to the
 * server and records the outcome. A missing WorkerScheduler, notification state or config makes
 * the work retry, and any other tag, or no tag at all, fails it.
 */
package com.eldatec.libs.notifications

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.adapter2.WorkerScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

class FcmWorker(context: Context, private val params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        return when (params.inputData.getString("GCM:workTag")) {
            "GCM:registerOnGoogle" -> {
                val workerScheduler = WorkerScheduler.instance ?: return Result.retry()
                (workerScheduler.state as NotificationEventLogger).launchCoroutine(RegistrationStateHandler(workerScheduler, 0))
                workerScheduler.enqueueFcmWorker()
                Result.success()
            }
            "GCM:registerOnTfg" -> {
                val workerScheduler = WorkerScheduler.instance ?: return Result.retry()
                val notificationState = (workerScheduler.state as NotificationEventLogger).state ?: return Result.retry()
                val config = notificationState.config ?: return Result.retry()
                // runBlocking holds the worker thread until sendTokenToServer returns, so its
                // boolean decides between success and retry.
                val result = runBlocking(EmptyCoroutineContext) { sendTokenToServer(workerScheduler, notificationState, config) }
                // Analytics are optional; the events are only logged when a session is set.
                val analyticsSession = (workerScheduler.extraKey as NotificationEventLogger?)?.analyticsLogger
                when {
                    result -> {
                        analyticsSession?.logEvent("NotificationTokenSent", emptyMap())
                        // The registration time is stamped and the state is saved in the
                        // background; success is returned without waiting for the save.
                        notificationState.setTfgRegTimestamp(System.currentTimeMillis())
                        val context = workerScheduler.target as Context
                        CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(notificationState, context)() }
                        Result.success()
                    }
                    else -> {
                        analyticsSession?.logEvent("NotificationTokenFailed", emptyMap())
                        // A failed send returns retry, so WorkManager runs the work again later.
                        Result.retry()
                    }
                }
            }
            else -> Result.failure()
        }
    }
}
