/*
 * After the configured show duration, clears the full-screen adapter's shown, loaded and ad state,
 * then notifies both close listeners unless skipping is configured.
 */
package headless

import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.headless.HeadlessFullScreenAdAdapter
import kotlinx.coroutines.delay

internal suspend fun HeadlessFullScreenCloser(adapter: HeadlessFullScreenAdAdapter, adInfo: WildAdInfo) {

    delay(adapter.config.showDurationMsWithFallback())
    adapter.isBeingShown = false
    adapter.isLoaded = false
    adapter.adInfo = null
    // The state is reset even when the close callbacks are skipped.
    if (adapter.config.shouldSkipCloseWithFallback()) return
    adapter.globalListener?.onAdClosed(adInfo)
    adapter.showListener?.onAdClosed(adInfo)
    adapter.showListener = null
}
