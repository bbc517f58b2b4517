package com.eldatec.libs.notifications

import app.adapter2.TalneTixConfigProvider
import app.adapter2.WorkerScheduler
import app.talnetix.bridge.TalneTixUtils
import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.LinkedHashSet
import work.WorkConstraints
import work.WorkData
import workqueue.RequestQueue
import workspec.WorkSpecEntry

/**
 * Receives the token fetch result. A failed task leaves the state unchanged.
 */
internal class TokenCompleteListener(private val state: NotificationState, private val registrar: WorkerScheduler) :
    OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token: String? = task.result
            // A null result keeps any token already stored.
            if (null != token) {
                state.setGcmToken(token)
            }
            // If there is still no token, registration falls back to an FcmWorker job tagged for
            // Google registration.
            if (!state.hasGcmToken()) {
                // Hand the registration over to a background worker
                val inputParams = LinkedHashSet<Any>().toSet()
                val network = WorkConstraints(2, false, false, false, false, -1, -1, inputParams)

                val builder = TalneTixConfigProvider(FcmWorker::class.java)
                (builder.builtRequest as WorkSpecEntry).constraints = network
                val inputData = WorkData(
                    TalneTixUtils.singletonMap(
                        "GCM:workTag", "GCM:registerOnGoogle"
                    )
                )
                WorkData.validate(inputData)
                (builder.builtRequest as WorkSpecEntry).input = inputData

                val dataBuilder = builder.createWorkRequest()
                RequestQueue.getInstance(registrar.target as Context).enqueue(dataBuilder)
            } else if (!state.isTfgRegistrationValid()) {
                registrar.scheduleFcmRegistration()
            }
        }
    }
}
