/*
 * Simulates a banner show: marks the adapter shown, reports a configured display failure or a
 * success to its listener, then schedules the next refresh.
 */
package headless

import adsmanager.core.api.AdError
import adsmanager.core.mediation.headless.HeadlessBannerAdapter

internal fun HeadlessBannerDisplayer(adapter: HeadlessBannerAdapter) {
    adapter.wasShown = true
    if (adapter.config.shouldFailShowWithFallback()) {
        // adInfo must be set before this runs, or the !! throws.
        adapter.listener?.onAdDisplayFailed(
            AdError.AdPresentationFailed("Test mediation configured to fail banner show"),
            adapter.adInfo!!
        )
    } else {
        adapter.listener?.onAdDisplayed(adapter.adInfo!!, false)
    }
    adapter.scheduleNextRefresh()
}
