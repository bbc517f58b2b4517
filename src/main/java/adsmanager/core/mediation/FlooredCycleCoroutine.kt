/*
 * Starts the floored cycle after a delay in whole seconds, then calls begin on the main
 * dispatcher.
 */
package adsmanager.core.mediation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun BannerFlooredCycle.flooredCycleCoroutine(delaySec: Int): Unit {
    // Multiplying by 1000L makes the product a Long.
    delay(delaySec * 1000L)
    withContext(Dispatchers.Main) { begin() }
}
