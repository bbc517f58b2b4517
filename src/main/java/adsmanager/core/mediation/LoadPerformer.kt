/*
 * Marks the unit LOADING, logs the attempt's counters and hands the load to callbacks.performLoad,
 * returning its result unchanged.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger

suspend fun loadPerformer(loader: AdUnitLoader, trigger: LoadTrigger, retryCount: Int, floorRetryCount: Int, phaseIndex: Int, delayMs: Long, phased: Boolean): Any? {
	loader.state = AdUnitLoadState.LOADING
	loader.emit(
		"loading",
		buildString {
			append("trigger=").append(trigger.value)
			append(" retry=").append(retryCount)
			append(" floor_retry=").append(floorRetryCount)
			append(" phased=").append(phased)
		},
	)
	// The first attempt of a chain fixes its start time, and later retries reuse it until a
	// success clears it.
	val chainStartedAt = loader.chainStartedAtMs ?: loader.clock.nowMs().also { loader.chainStartedAtMs = it }
	return loader.callbacks.performLoad(
		loader.ad,
		trigger,
		retryCount,
		floorRetryCount,
		phaseIndex,
		delayMs,
		phased,
		chainStartedAt,
	)
}
