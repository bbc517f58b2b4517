/*
 * Runs one floored cycle step after a delay in milliseconds, then calls cycleStep with the given
 * reason on the main dispatcher.
 */
package adsmanager.core.mediation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun BannerFlooredCycle.cycleStepCoroutine(delayMs: Long, state: ScheduleReason): Unit {
    delay(delayMs)
    withContext(Dispatchers.Main) { cycleStep(state) }
}
