/*
 * Suspends while the adapter loads a banner ad.
 */
package headless

import adsmanager.core.mediation.headless.HeadlessBannerAdapter

internal suspend fun HeadlessBannerLoader(adapter: HeadlessBannerAdapter) {
    adapter.loadAd()
}
