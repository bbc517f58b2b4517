/*
 * Serves the ads library a fixed configuration held in memory instead of fetching one. Each
 * getAdsConfiguration call rebuilds a response from the stored adsConfig. It replaces the
 * interstitial interval with the value last given to
 * setIntervalBetweenInterstitialsInMilliseconds. When sortEntries is true, it also passes all six
 * waterfall entry lists, three regular and three crosspromo, through sort. Because sort reads the
 * winner list from setWinner, both setters must be called before getAdsConfiguration to shape its
 * result. isLatest never offers a newer config.
 */
package com.eldatec.libs.tfgads

import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.domain.configuration.ConfigChangedResponse
import com.eldatec.libs.ads.core.domain.configuration.ConfigurationService
import com.eldatec.libs.ads.core.domain.configuration.ConfigurationUnChangedResponse
import com.eldatec.libs.ads.core.domain.configuration.CrosspromoConfiguration
import com.eldatec.libs.ads.core.domain.configuration.GetAdsConfigurationResponse
import com.eldatec.libs.ads.core.domain.configuration.GetAdsConfigurationResponseSuccess
import com.eldatec.libs.ads.core.domain.configuration.MediaTypes
import com.eldatec.libs.ads.core.domain.configuration.WaterfallConfiguration
import com.eldatec.libs.ads.core.domain.configuration.WaterfallConfigurationEntry
import com.eldatec.libs.ads.core.domain.configuration.WaterfallsConfiguration
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.Single

/**
 * Ads configuration service that serves a fixed [AdsConfig] instead of a remote one.
 *
 * @see setWinner
 * @see sortEntries
 */
class HardcodedConfigurationService(
    private var adsConfig: AdsConfig,
    /**
     * When true, every waterfall's entries are passed through [sort].
     */
    private val sortEntries: Boolean
) : ConfigurationService {

    /**
     * Used only to log each served configuration.
     */
    private val log = WildlifeLogging(this, LoggingPackage.CONFIG)

    /**
     * Sets the providers whose entries are kept by [sort].
     */
    fun setWinner(provider: List<String>) {
        // Replaces the whole list, and an empty list puts sort back to shuffling. The change shows
        // only in responses built by later getAdsConfiguration calls.
        winner = provider
    }

    /**
     * Starts empty, so sort shuffles until setWinner receives a non-empty list.
     */
    private var winner: List<String> = emptyList()
    /**
     * Always written into interstitialsInterval of the served config, overriding the supplied
     * adsConfig. Without a setter call the served interval is 0, even if adsConfig held 30000.
     */
    private var intervalBetweenInterstitialsInMilliseconds = 0

    /**
     * Sets the interval between interstitials in ms.
     */
    fun setIntervalBetweenInterstitialsInMilliseconds(interval: Int) {
        // No range check is made, so a negative value is served as given.
        this.intervalBetweenInterstitialsInMilliseconds = interval
    }

    /**
     * Keeps only the entries of the providers given to [setWinner], or shuffles the entries if none were given.
     */
    private fun sort(w: List<WaterfallConfigurationEntry>): List<WaterfallConfigurationEntry> =
        if (winner.isNotEmpty()) w.filter { winner.contains(it.providerId) } else w.shuffled()


    /**
     * The result is built when this method is called, not on subscription, so it reflects the
     * winner, interval and stored config at that moment. Tracking ids, crosspromo status and
     * openingOneTimeAd, and the banner and rewarded media configs are carried over as they are.
     * With winner ["a"] and banner entries from providers a, b, a, the served list holds the two
     * "a" entries in their original order. With no winner the three entries come out in random
     * order, new on each call.
     */
    override fun getAdsConfiguration(): Single<GetAdsConfigurationResponse> {

        // Each waterfall is rebuilt with its own trackingId and with entries that are either
        // sorted or passed through untouched, depending on sortEntries.
        val result = GetAdsConfigurationResponseSuccess(
                adsConfig = adsConfig.copy(
                        mediaTypes = MediaTypes(
                                rewardedVideosConfig = adsConfig.mediaTypes.rewardedVideosConfig,
                                interstitialsConfig = adsConfig.mediaTypes.interstitialsConfig.copy(interstitialsInterval = intervalBetweenInterstitialsInMilliseconds),
                                bannersConfig = adsConfig.mediaTypes.bannersConfig
                        ),
                        waterfallsConfiguration = WaterfallsConfiguration(
                                bannersWaterfallConfig = WaterfallConfiguration(
                                        trackingId = adsConfig.waterfallsConfiguration.bannersWaterfallConfig.trackingId,
                                        entries = if (sortEntries) sort(adsConfig.waterfallsConfiguration.bannersWaterfallConfig.entries) else adsConfig.waterfallsConfiguration.bannersWaterfallConfig.entries
                                ),
                                interstitialWaterfallConfig = WaterfallConfiguration(
                                        trackingId = adsConfig.waterfallsConfiguration.interstitialWaterfallConfig.trackingId,
                                        entries = if (sortEntries) sort(adsConfig.waterfallsConfiguration.interstitialWaterfallConfig.entries) else adsConfig.waterfallsConfiguration.interstitialWaterfallConfig.entries
                                ),
                                rewardedVideoWaterfallConfig = WaterfallConfiguration(
                                        trackingId = adsConfig.waterfallsConfiguration.rewardedVideoWaterfallConfig.trackingId,
                                        entries = if (sortEntries) sort(adsConfig.waterfallsConfiguration.rewardedVideoWaterfallConfig.entries) else adsConfig.waterfallsConfiguration.rewardedVideoWaterfallConfig.entries
                                )
                        ),
                        crosspromoConfiguration = CrosspromoConfiguration(
                                status = adsConfig.crosspromoConfiguration.status,
                                openingOneTimeAd = adsConfig.crosspromoConfiguration.openingOneTimeAd,
                                waterfallsConfiguration = WaterfallsConfiguration(
                                        bannersWaterfallConfig = WaterfallConfiguration(
                                                trackingId = adsConfig.crosspromoConfiguration.waterfallsConfiguration.bannersWaterfallConfig.trackingId,
                                                entries = if (sortEntries) sort(adsConfig.crosspromoConfiguration.waterfallsConfiguration.bannersWaterfallConfig.entries) else adsConfig.crosspromoConfiguration.waterfallsConfiguration.bannersWaterfallConfig.entries
                                        ),
                                        interstitialWaterfallConfig = WaterfallConfiguration(
                                                trackingId = adsConfig.crosspromoConfiguration.waterfallsConfiguration.interstitialWaterfallConfig.trackingId,
                                                entries = if (sortEntries) sort(adsConfig.crosspromoConfiguration.waterfallsConfiguration.interstitialWaterfallConfig.entries) else adsConfig.crosspromoConfiguration.waterfallsConfiguration.interstitialWaterfallConfig.entries
                                        ),
                                        rewardedVideoWaterfallConfig = WaterfallConfiguration(
                                                trackingId = adsConfig.crosspromoConfiguration.waterfallsConfiguration.rewardedVideoWaterfallConfig.trackingId,
                                                entries = if (sortEntries) sort(adsConfig.crosspromoConfiguration.waterfallsConfiguration.rewardedVideoWaterfallConfig.entries) else adsConfig.crosspromoConfiguration.waterfallsConfiguration.rewardedVideoWaterfallConfig.entries
                                        )
                                )
                        )
                )
        )

        // Single.just emits the already built value. The map only logs it and returns it
        // unchanged, so the log is written once per subscription.
        return Single.just(result)
            .map {
                // Logs the whole served config, entry lists included.
                log.debug("harcoded config response", mapOf("type" to LogType.CADS, "response" to it.adsConfig))
                it
            }
    }

    /**
     * Ignores the stored config and wraps the caller's own config as unchanged. Callers checking
     * for updates are therefore always told theirs is current.
     */
    override fun isLatest(adsConfig: AdsConfig): Single<ConfigChangedResponse> {
        return Single.just(ConfigurationUnChangedResponse(adsConfig))
    }
}
