/*
 * Supplies wall-clock milliseconds as a () -> Long through one shared instance.
 */
package com.moloco.sdk.internal.error.crash.delivery

class ClockRef : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()

    companion object {
        val CURRENT_TIME_MILLIS = ClockRef()
    }
}
