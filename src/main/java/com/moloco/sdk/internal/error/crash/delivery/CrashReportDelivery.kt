package com.moloco.sdk.internal.error.crash.delivery

import J3.p_2

import N7.b0_2

import com.moloco.sdk.internal.MolocoLogger

import i2.z

import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class CrashReportDelivery(
    private val workManager: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentWorkScheduler,
    private val repository: com.moloco.sdk.internal.error.crash.data.CrashReportRepository,
) {
    /**
     * Delays are computed against wall-clock time, so a device clock change shifts them.
     */
    private val clock: () -> Long = CurrentTimeMillisRef.CURRENT_TIME_MILLIS

    /**
     * Re-enqueues all pending events from the repository.
     */
    suspend fun enqueuePending() {
        // Overdue reports get delay 0 and run at once. For example, nextAttemptAt = now + 5000
        // gives a 5000 ms delay.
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
        // Errors are logged and never propagate, so callers cannot tell whether the enqueue
        // happened.
        try {
            val builder = b0_2(CrashReportUploadWorker::class.java)
            (builder.c as p_2).j = z3.c_2(2, false, false, false, false, -1L, -1L, LinkedHashSet().toSet())
            builder.k(1, 30000L)
            val dataBuilder = z(27)
            // These keys must match what CrashReportUploadWorker reads. rowId stays a Long because
            // the worker's as? Long check needs one.
            for ((key, value) in arrayOf("crash_report_row_id" to rowId, "crash_report_event_id" to eventId)) {
                dataBuilder.r(key, value)
            }
            (builder.c as p_2).e = dataBuilder.n()
            // A zero or negative delay leaves the initial delay unset, so the work is eligible
            // immediately.
            if (delayMs > 0) {
                (builder.c as p_2).g = TimeUnit.MILLISECONDS.toMillis(delayMs)
                require(Long.MAX_VALUE - System.currentTimeMillis() > (builder.c as p_2).g) {
                    "The given initial delay is too large and will cause an overflow!"
                }
            }
            val request = builder.a()

            // The work name is built from eventId, giving each event its own name, which is passed
            // together with policy.
            A3.m_2(workManager.workManagerImpl, "$TAG_PREFIX$eventId", policy, listOf(request)).E()
        } catch (
            @Suppress("TooGenericExceptionCaught")
            e: Throwable
        ) {
            MolocoLogger.error(TAG, "Failed to enqueue crash report delivery", e)
        }
    }

    private companion object {
        const val TAG = "CrashReportDelivery"
        const val TAG_PREFIX = "moloco_crash_report_"
    }
}
