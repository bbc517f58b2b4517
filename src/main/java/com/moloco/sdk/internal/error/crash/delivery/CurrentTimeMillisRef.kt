/*
 * Exposes System.currentTimeMillis as a () -> Long; CrashReportDelivery reads its shared instance.
 */
package com.moloco.sdk.internal.error.crash.delivery

class CurrentTimeMillisRef : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()

    companion object {
        val CURRENT_TIME_MILLIS = CurrentTimeMillisRef()
    }
}
