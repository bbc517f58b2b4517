package headless

import adsmanager.core.mediation.headless.HeadlessBannerAdapter

/**
 * The adapter's loadAd does all the loading work.
 */
private suspend fun HeadlessBannerLoader(adapter: HeadlessBannerAdapter) {
    adapter.loadAd()
}
