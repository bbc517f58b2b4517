/*
 * Runs one background crash report upload for the row id and event id stored in the work input. It
 * first checks a kill switch in the moloco_crash_reporting preferences. A false value stops the
 * job, a missing key or a read error retries, and only true lets the upload run. The upload
 * outcome then decides the result. Delivered and dropped reports succeed. A retry-later answer
 * either reschedules a fresh delayed job through CrashReportDelivery or falls back to
 * WorkManager's own retry.
 */
package com.moloco.sdk.internal.error.crash.delivery

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.moloco.sdk.internal.MolocoLogger

class CrashReportUploadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            // A missing or non-Long row id becomes -1, which ends the job below as a success
            // without any upload.
            val rowId = inputData.keyValueMap["crash_report_row_id"] as? Long ?: -1L
            val eventId = inputData.getString("crash_report_event_id")

            // Honour the delivery kill switch from the last-known config.
            val applicationContext: Context = applicationContext
            val enabled = runCatching {
                applicationContext
                    .getSharedPreferences("moloco_crash_reporting", Context.MODE_PRIVATE)
                    .takeIf { it.contains("wm_delivery_enabled") }
                    ?.getBoolean("wm_delivery_enabled", false)
            }.getOrElse { null }
            if (enabled == false) {
                MolocoLogger.info(TAG, "Crash report delivery disabled by last-known config — stopping")
                return Result.failure()
            }
            // Config not known yet: defer rather than discard the queued report, bounded by the attempt count.
            if (enabled == null) {
                MolocoLogger.info(TAG, "Crash report delivery deferred — config not yet known")
                // runAttemptCount starts at 0, so runs 0 through 9 retry and the run with count 10
                // fails.
                return if (runAttemptCount >= 10) Result.failure() else Result.retry()
            }

            if (rowId == -1L || eventId == null) return Result.success()
            // Only rowId reaches the uploader; eventId is kept to name any rescheduled job.
            val outcome = CrashReportDependencies.uploaderFactory(applicationContext).upload(rowId, "workmanager")
            when (outcome) {
                is DeliveredOutcome -> Result.success()
                is DroppedOutcome -> {
                    // A deliberate local drop is not a delivery failure, so it is not retried.
                    MolocoLogger.info(TAG, "Crash report dropped: ${outcome.reason}")
                    Result.success()
                }
                is RetryLaterOutcome -> {
                    scheduleDelayed(rowId, outcome.retryAt, eventId)
                }
            }
        } catch (
            @Suppress("TooGenericExceptionCaught")
            e: Throwable
        ) {
            MolocoLogger.error(TAG, "Crash report delivery attempt failed", e)
            // This uses the same bound as the deferred-config case, so any thrown error retries
            // until runAttemptCount reaches 10.
            if (runAttemptCount >= 10) Result.failure() else Result.retry()
        }
    }

    fun scheduleDelayed(rowId: Long, retryAt: Long?, eventId: String): Result {
        val now = System.currentTimeMillis()
        // For retryAt = now + 60000, a new job is enqueued with a 60000 ms delay and this run
        // succeeds. A null or past retryAt uses the backoff instead.
        if (retryAt == null || retryAt <= now) return Result.retry()
        CrashReportDependencies.deliveryFactory(applicationContext)
            .enqueue(rowId, delayMs = retryAt - now, eventId = eventId, policy = 4)
        return Result.success()
    }

    private companion object {
        const val TAG = "CrashReportUploadWorker"
    }
}
