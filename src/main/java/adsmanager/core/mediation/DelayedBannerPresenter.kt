package adsmanager.core.mediation

import kotlinx.coroutines.delay

suspend fun delayedBannerPresenter(delaySec: Double, controller: BannerController, generation: Int) {
	// A delaySec of 1.5 waits 1500 ms; sub-millisecond fractions are truncated.
	delay((delaySec * 1000).toLong())
	// Only present if no newer show request has superseded this one
	if (controller.showGeneration.get().equals(generation)) {
		controller.presentBanner()
	}
}
