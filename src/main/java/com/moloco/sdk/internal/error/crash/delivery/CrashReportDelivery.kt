/*
 * Schedules crash report uploads as unique WorkManager jobs, with one name per event id.
 * enqueuePending turns each pending repository row into a delayed job under the KEEP policy. The
 * upload worker calls enqueue directly with APPEND_OR_REPLACE when it is told to retry later.
 * Every job needs a connected network, retries with exponential backoff starting at 30 seconds,
 * and carries the row id and event id as input data.
 */
package com.moloco.sdk.internal.error.crash.delivery

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

import com.moloco.sdk.internal.MolocoLogger

import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class CrashReportDelivery(
    private val workManager: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentWorkScheduler,
    private val repository: com.moloco.sdk.internal.error.crash.data.CrashReportRepository,
) {
    private val clock: () -> Long = CurrentTimeMillisRef.CURRENT_TIME_MILLIS

    /**
     * Re-enqueues all pending events from the repository.
     */
    suspend fun enqueuePending() {
        // The delay is measured against a second clock reading. A nextAttemptAt of now + 5000
        // gives about 5000 ms, and a past nextAttemptAt such as now - 2000 is clamped to 0.
        repository.getPendingReports(clock()).forEach { event ->
            val delayMs = (event.nextAttemptAt - clock()).coerceAtLeast(0)
            enqueue(event.id, delayMs, event.eventId, 2)
        }
    }

    fun enqueue(
        rowId: Long,
        delayMs: Long,
        eventId: String,
        policy: Int,
    ) {
        try {
            val builder = OneTimeWorkRequest.Builder(CrashReportUploadWorker::class.java)
            builder.setConstraints(Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, LinkedHashSet<Constraints.ContentUriTrigger>().toSet()))
            // This backoff applies whenever the worker returns Result.retry().
            builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS)
            val dataBuilder = Data.Builder()
            for ((key, value) in arrayOf("crash_report_row_id" to rowId, "crash_report_event_id" to eventId)) {
                dataBuilder.put(key, value)
            }
            builder.setInputData(dataBuilder.build())
            // A zero delay sets no initial delay, so the job can run as soon as the network
            // constraint holds.
            if (delayMs > 0) {
                builder.setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            }
            val request = builder.build()

            // The work name is built from eventId, giving each event its own name, which is passed
            // together with policy.
            // policy is the work policy's ordinal + 1 (R8's unboxed enum): 2 KEEP, 4 APPEND_OR_REPLACE.
            workManager.workManagerImpl.enqueueUniqueWork("$TAG_PREFIX$eventId", ExistingWorkPolicy.values()[policy - 1], request)
        } catch (
            @Suppress("TooGenericExceptionCaught")
            e: Throwable
        ) {
            // Scheduling errors are logged and swallowed, so the caller gets no signal that
            // nothing was enqueued.
            MolocoLogger.error(TAG, "Failed to enqueue crash report delivery", e)
        }
    }

    private companion object {
        const val TAG = "CrashReportDelivery"
        const val TAG_PREFIX = "moloco_crash_report_"
    }
}
