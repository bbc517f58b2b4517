/*
 * Keeps one loosely typed record, whose fields each constructor fills for a different job, and the
 * methods read those fields back with casts. enqueueFcmWorker queues a one-time FcmWorker run that
 * needs a connected network, and it falls back to retryWithDelay if enqueueing throws
 * IllegalStateException. tryAddEvent gathers events and their ids into two parallel lists while a
 * running size total stays under a limit. recordLastRun treats the three Any fields as preference
 * keys. Each method works only on an instance built by the constructor that set the types it casts
 * to; any other instance fails with ClassCastException.
 */
package app.adapter2

import N7.A1
import N7.X
import N7.o0_2
import N7.t_2
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.internal.ads.Mc_2
import com.google.android.gms.internal.ads.Uc_2
import com.eldatec.libs.jni.CoreActivity
import com.eldatec.libs.notifications.FcmWorker
import com.eldatec.libs.notifications.NotificationEventLogger
import com.eldatec.libs.notifications.retryWithDelay
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WorkerScheduler {
    /**
     * Fills every field, so tryAddEvent can start with lists and a running total already in place.
     */
    constructor(state: T0.c_2, pendingItems: ArrayList<*>, totalDuration: Long, extraKey: Uc_2, target: Mc_2) {
        this.state = state
        this.pendingItems = pendingItems
        this.totalDuration = totalDuration
        this.extraKey = extraKey
        this.target = target
    }

    constructor(target: A1) {
        this.target = target
    }

    /**
     * state, pendingItems and extraKey become the preference key strings that recordLastRun later
     * casts to String.
     */
    constructor(target: X, totalDuration: Long) {
        this.target = target
        f7.v_2.e("health_monitor")
        f7.v_2.a(totalDuration > 0L)
        this.state = "health_monitor:start"
        this.pendingItems = "health_monitor:count"
        this.extraKey = "health_monitor:value"
        this.totalDuration = totalDuration
    }

    /**
     * target is the application Context that enqueueFcmWorker casts. The two loggers and the
     * service are kept only as untyped fields.
     */
    constructor(activity: CoreActivity, stateManager: NotificationEventLogger, pendingItems: notifications.NotificationService, extraKey: NotificationEventLogger?) {
        this.state = stateManager
        this.pendingItems = pendingItems
        this.extraKey = extraKey
        val applicationContext = activity.getApplicationContext()
        this.target = applicationContext
        this.totalDuration = 1000L
    }


    var totalDuration: Long = 0
    var state: Any? = null
    var pendingItems: Any? = null
    var extraKey: Any? = null
    val target: Any?

    fun enqueueFcmWorker() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val requestBuilder = OneTimeWorkRequest.Builder(FcmWorker::class.java)
        requestBuilder.setConstraints(constraints)

        // FcmWorker receives exactly one string entry in its input Data.
        val inputData = Data.Builder().putString("GCM:workTag", "GCM:registerOnTfg").build()
        requestBuilder.setInputData(inputData)

        val workRequest = requestBuilder.build()

        // An IllegalStateException from enqueueing is not rethrown; registration is tried again
        // after a backoff.
        try {
            WorkManager.getInstance(target as Context).enqueue(workRequest)
        } catch (e: IllegalStateException) {
            // The retry runs in a new IO-dispatcher scope that is tied to no lifecycle, and it
            // receives this scheduler.
            CoroutineScope(Dispatchers.IO).launch { retryWithDelay(this@WorkerScheduler) }
        }
    }

    companion object {
        @JvmField
        var instance: WorkerScheduler? = null
    }

    fun setMeasurementHandle(handle: com.google.android.gms.internal.measurement.l1_2) {
        state = handle
    }

    fun tryAddEvent(eventId: Long, newEvent: com.google.android.gms.internal.measurement.d1_2): Boolean {
        // Both lists are created lazily, so an instance from the single-argument constructor can
        // still batch.
        if (extraKey == null) {
            extraKey = ArrayList<Any>()
        }
        if (pendingItems == null) {
            pendingItems = ArrayList<Any>()
        }
        val newEvents = extraKey as ArrayList<com.google.android.gms.internal.measurement.d1_2>
        val pendingEventIds = pendingItems as ArrayList<Any>

        // The y() values are divided down to whole hours, so 7,200,000 and 10,799,999 both give 2
        // and share a batch, while 10,800,000 gives 3 and is rejected. An empty batch always
        // accepts.
        val sameHour =
            newEvents.isEmpty() ||
                    (newEvents[0].y() / 1000 / 60 / 60) ==
                    (newEvent.y() / 1000 / 60 / 60)
        if (sameHour) {
            // This is the candidate running total. It is committed only if it stays under the
            // limit.
            val newEventSize = totalDuration + newEvent.a(null).toLong()
            val owner = target as A1
            owner.T()
            // The limit is floored at 0, so a negative configured value rejects every event.
            val maxBatchSize = Math.max(0, (t_2.j.a(null) as Int)).toLong()
            if (newEventSize < maxBatchSize) {
                // The total and both lists are updated together, which keeps each event at the
                // same index as its id.
                totalDuration = newEventSize
                newEvents.add(newEvent)
                pendingEventIds.add(eventId)
                owner.T()
                // The threshold is at least 1. With 3, the first two adds return true, and the
                // third is stored but returns false, the same result a rejection gives.
                val minEvents = Math.max(1, (t_2.k.a(null) as Int))
                if (newEvents.size < minEvents) {
                    return true
                }
            }
        }
        return false
    }

    fun recordLastRun() {
        val owner = target as X
        owner.U()
        // Fails early when the clock is missing
        (owner.a as o0_2).n.javaClass
        val now = System.currentTimeMillis()
        // Two keys are cleared and the third gets the current time. apply() writes asynchronously.
        val editor = owner.b0().edit()
        editor.remove(pendingItems as String)
        editor.remove(extraKey as String)
        editor.putLong(state as String, now)
        editor.apply()
    }

}
