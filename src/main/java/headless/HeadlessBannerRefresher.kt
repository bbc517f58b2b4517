/*
 * Waits five seconds, then reloads the banner only while auto-refresh is still active.
 */
package headless

import adsmanager.core.mediation.headless.HeadlessBannerAdapter
import kotlinx.coroutines.delay

internal suspend fun HeadlessBannerRefresher(adapter: HeadlessBannerAdapter) {
    delay(5000)
    if (adapter.autoRefreshActive.get()) adapter.loadAd()
}
