/*
 * Presents the banner after a delay given in seconds, unless showGeneration has changed in the
 * meantime.
 */
package adsmanager.core.mediation

import kotlinx.coroutines.delay

private suspend fun BannerController.delayedPresentCoroutine(delaySec: Double, generation: Int): Unit {
    // For example, 1.5 seconds becomes 1500 ms, and fractions of a millisecond are dropped.
    delay((delaySec * 1000.0).toLong())
    if (showGeneration.get() == generation) {
        presentBanner()
    }
}
