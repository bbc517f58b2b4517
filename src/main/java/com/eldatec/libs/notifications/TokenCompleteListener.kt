/*
 * Handles the result of an FCM token request; failed tasks are ignored. A successful result stores
 * the token in the state. If the state still has no token, a one-time FcmWorker job that needs a
 * connected network is queued with the registerOnGoogle tag. Otherwise, an invalid registration is
 * passed to the scheduler's FCM worker.
 */
package com.eldatec.libs.notifications

import app.adapter2.WorkerScheduler
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TokenCompleteListener(private val state: NotificationState, private val registrar: WorkerScheduler) :
    OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token: String? = task.result
            if (null != token) {
                // A null result leaves any token already in the state unchanged.
                state.setGcmToken(token)
            }
            if (!state.hasGcmToken()) {
                // Hand the registration over to a background worker
                val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                val builder = OneTimeWorkRequest.Builder(FcmWorker::class.java)
                builder.setConstraints(network)
                val inputData = Data.Builder().putString("GCM:workTag", "GCM:registerOnGoogle").build()
                builder.setInputData(inputData)

                val dataBuilder = builder.build()
                WorkManager.getInstance(registrar.target as Context).enqueue(dataBuilder)
            } else if (!state.isTfgRegistrationValid()) {
                registrar.enqueueFcmWorker()
            }
        }
    }
}
