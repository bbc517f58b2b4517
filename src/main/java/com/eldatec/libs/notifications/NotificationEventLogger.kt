/*
 * Serves two roles, depending on which constructor built it. Built from a context, it starts a job
 * that loads the stored state, and launchCoroutine blocks the caller while an action consumes it.
 * Built from analytics and a CoreActivity, it sends queued events through flushEvents. The
 * activity field holds whatever the constructor got, so each cast only suits the matching form.
 */
package com.eldatec.libs.notifications

import app.analytics2.AnalyticsManager2
import android.content.Context
import com.eldatec.libs.jni.CoreActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.bootstrap.SessionStore

class NotificationEventLogger {
    var analyticsLogger: AnalyticsManager2? = null

    // The activity when created for analytics, the state loading job when created from a context
    val activity: Any

    constructor(analyticsManager: AnalyticsManager2, activity: CoreActivity) {
        this.analyticsLogger = analyticsManager
        this.activity = activity
    }

    constructor(context: Context) {
        // The loading job starts at once on the Default dispatcher and is kept as the Deferred
        // that loadTask exposes.
        activity = CoroutineScope(Dispatchers.Default).async {
            NotificationStateRefresher(this@NotificationEventLogger, context).refresh()
        }
    }

    // The loaded state and the job loading it, for the context form
    var state: NotificationState? = null
    val loadTask: Deferred<Unit>
        get() = activity as Deferred<Unit>

    fun launchCoroutine(r: (NotificationState) -> Unit) {
        // runBlocking keeps the calling thread waiting until the consumer has finished.
        runBlocking { NotificationStateConsumer(this@NotificationEventLogger, r).consume() }
    }

    @Synchronized
    fun flushEvents(state: NotificationState) {
        // Nothing is logged or saved when no events are queued.
        if (state.pendingEvents.isEmpty()) {
            return
        }
        for (event in state.pendingEvents) {
            val values = event.params
            if (event.analyticsEvent != null) {
                values.putAll(event.analyticsEvent.parameters)
            }
            // Session values are reloaded for each event, and each event gets the last_access
            // value as LastSessionTime.
            SessionStore.loadValues(activity as CoreActivity)
            val lastSession = SessionStore.values["last_access"] as String
            values["LastSessionTime"] = lastSession
            analyticsLogger!!.logEvent(event.name, values)
        }
        // The queue is emptied only after every event is logged, then the state is saved on IO.
        state.clearEvents()
        val coreActivity = this.activity as CoreActivity
        CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, coreActivity)() }
    }
}
