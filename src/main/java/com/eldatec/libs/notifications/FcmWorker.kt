package com.eldatec.libs.notifications

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.adapter2.WorkerScheduler
import Sc.E_2
import Zc.d_2
import xc.j_2

class FcmWorker(context: Context, private val params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // The work tag picks the step. A missing or unknown tag fails the work with no retry.
        return when (params.inputData.getString("GCM:workTag")) {
            "GCM:registerOnGoogle" -> {
                // A missing scheduler, state or config means retry later, not failure.
                val workerScheduler = WorkerScheduler.instance ?: return Result.retry()
                workerScheduler.state.launchCoroutine(RegistrationStateHandler(workerScheduler, 0))
                workerScheduler.scheduleFcmRegistration()
                Result.success()
            }
            "GCM:registerOnTfg" -> {
                val workerScheduler = WorkerScheduler.instance ?: return Result.retry()
                val notificationState = workerScheduler.state.analyticsManager as NotificationState? ?: return Result.retry()
                val config = notificationState.config ?: return Result.retry()
                // A false result leads to retry, so the token send is repeated until it succeeds.
                val result = E_2.G(j_2.a, SendTokenToServerCoroutine(workerScheduler, notificationState, config, null)) as Boolean
                // Analytics are optional; the events are only logged when a session is set.
                val analyticsSession = workerScheduler.extraKey?.analyticsManager
                when {
                    result -> {
                        analyticsSession?.logEvent("NotificationTokenSent", emptyMap())
                        // The registration time is recorded and the state saved only after a
                        // successful send.
                        notificationState.lastRegistrationTime = System.currentTimeMillis()
                        val context = workerScheduler.tryAddEvent
                        E_2.B(E_2.b(d_2.c), null, NotificationStateSaver(notificationState, context, null), 3)
                        Result.success()
                    }
                    else -> {
                        analyticsSession?.logEvent("NotificationTokenFailed", emptyMap())
                        Result.retry()
                    }
                }
            }
            else -> Result.failure()
        }
    }
}
