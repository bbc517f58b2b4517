/*
 * Runs either an analytics event or a purchase, with kind deciding the casts: TASK_TRACK_EVENT
 * needs an AnalyticsManagerWrapper and a string map, and any other kind needs a
 * BillingListenerWrapper and a String payload.
 */
package com.eldatec.libs.jni

import billing.BillingHelper
import util.MapUtils

internal class BillingTask(private val target: Any, private val name: String, private val kind: Int, private val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
            TASK_TRACK_EVENT -> (target as AnalyticsManagerWrapper).analyticsSession.logEvent(name, MapUtils.toHashMap(payload as Map<String, String>?))
            else ->
                with(target as BillingListenerWrapper) {
                    // A purchase starts only when the wrapper is started and the helper is ready;
                    // otherwise name is reported as unavailable.
                    if (started && (billingManager.payload as BillingHelper).isReady()) {
                        (billingManager.payload as BillingHelper).purchase(name, activity, payload as String?)
                    } else {
                        notifyUnavailablePurchase(name)
                    }
                }
        }
    }

    companion object {
        val TASK_TRACK_EVENT = 0
    }
}
