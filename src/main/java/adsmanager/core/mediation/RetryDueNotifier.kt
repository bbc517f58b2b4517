/*
 * After the backoff delay, moves a unit that is still waiting back to IDLE and reports the retry
 * as due, unless its state changed meanwhile or the controller stopped.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

suspend fun retryDueNotifier(delayMs: Long, unitLoader: AdUnitLoader, trigger: LoadTrigger) {
	delay(delayMs)
	val shouldNotify = unitLoader.mutex.withLock {
		if (unitLoader.state != AdUnitLoadState.RETRY_WAIT) return@withLock false
		unitLoader.state = AdUnitLoadState.IDLE
		!unitLoader.callbacks.isControllerStopped()
	}
	if (shouldNotify) {
		unitLoader.callbacks.onRetryDue(unitLoader, trigger)
	}
}
