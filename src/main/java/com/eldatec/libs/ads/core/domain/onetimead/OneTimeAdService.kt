/*
 * Listens on the domain event bus to launch the opening one time ad, then records it as shown so
 * it plays once per campaign. Calling start subscribes. A foreground event, or a finished fallback
 * cache routine for the configured media type started by initialization or foreground entry, calls
 * show. show checks the same pending rules as the policy and calls the matching display action.
 * When a display of that type starts, the current campaign is written to the repository, which
 * ends the pending state.
 */
package com.eldatec.libs.ads.core.domain.onetimead

import com.eldatec.libs.ads.core.actions.DisplayFullscreenAd
import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.domain.configuration.AdsStatus
import com.eldatec.libs.ads.core.domain.events.DisplayEvent
import com.eldatec.libs.ads.core.domain.events.DomainEvent
import com.eldatec.libs.ads.core.domain.events.LifeCycleEvent
import com.eldatec.libs.ads.core.domain.events.LifeCycleState
import com.eldatec.libs.ads.core.domain.events.WaterfallCacheRoutineFinishEvent
import com.eldatec.libs.ads.core.domain.events.WaterfallType
import com.eldatec.libs.ads.core.domain.providers.AdShowEventName
import com.eldatec.libs.ads.core.domain.waterfalls.WaterfallExecutionSource
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.Observable

internal class OneTimeAdService(
    private val adsConfig: AdsConfig,
    private val oneTimeAdRepository: OneTimeAdRepo,
    private val eventBus: Observable<DomainEvent>,
    displayInterstitials: DisplayFullscreenAd,
    displayRewardedVideo: DisplayFullscreenAd
) {
    /**
     * Maps each media type to its display action. oneTimeAdMediaType yields only these two keys,
     * so the lookup finds an entry.
     */
    private val displayServiceMap = mapOf(
        AdType.INTERSTITIAL to displayInterstitials,
        AdType.REWARDED_VIDEO to displayRewardedVideo
    )
    private val log = WildlifeLogging(this, LoggingPackage.ONE_TIME_AD)

    fun start() {
        eventBus.subscribe {
            // Each event matches at most one branch, and unmatched events are ignored.
            when {
                it is LifeCycleEvent && it.state == LifeCycleState.willEnterForeground -> show()
                // Any view start of the matching ad type marks the campaign, without checking
                // which campaign was displayed.
                it is DisplayEvent && it.type == AdShowEventName.ViewStarted && it.adType == oneTimeAdMediaType() -> {
                    oneTimeAdCampaign()?.let { campaign ->
                        if (!campaignWasAlreadyShown(campaign)) {
                            log.debug("one time ad marked as shown", mapOf("type" to LogType.ONE_TIME_AD, "ad" to adsConfig.crosspromoConfiguration.openingOneTimeAd))
                            markCampaignAsShown(campaign)
                        }
                    }
                }
                // Calls show again when the fallback waterfall finishes caching this media type,
                // but only for routines run at initialization or after entering the foreground.
                it is WaterfallCacheRoutineFinishEvent &&
                        it.waterfallType == WaterfallType.fallback &&
                        it.adType == oneTimeAdMediaType() &&
                        it.cacheRoutineSource.isOneTimeAdRoutine() -> show()
            }
        }
    }

    private fun show() {
        if (shouldShowOneTimeAd(adsConfig)) {
            log.debug("one time ad is shown", mapOf("type" to LogType.ONE_TIME_AD, "ad" to adsConfig.crosspromoConfiguration.openingOneTimeAd))
            // The campaign name is passed to the display action, and the returned stream is
            // subscribed here without handling its result.
            oneTimeAdCampaign()?.let { displayServiceMap[oneTimeAdMediaType()]?.invoke(it)?.subscribe() }
        }
    }

    private fun oneTimeAdCampaign() = adsConfig.crosspromoConfiguration.openingOneTimeAd.currentCampaign
    /**
     * A null source matches neither value, so it yields false.
     */
    private fun WaterfallExecutionSource?.isOneTimeAdRoutine() =
        this == WaterfallExecutionSource.afterEnterForeground || this == WaterfallExecutionSource.initialization

    private fun shouldShowOneTimeAd(adsConfig: AdsConfig) =
        oneTimeAdCampaign()
            .let {
                !it.isNullOrBlank() &&
                        isOneTimeAdActive(adsConfig) &&
                        !campaignWasAlreadyShown(it)
            }

    private fun isOneTimeAdActive(adsConfig: AdsConfig) =
        adsConfig.crosspromoConfiguration.openingOneTimeAd.status == AdsStatus.ACTIVE

    private fun campaignWasAlreadyShown(oneTimeAdCampaign: String) = oneTimeAdRepository.get() == oneTimeAdCampaign

    private fun markCampaignAsShown(oneTimeAdCampaign: String) = oneTimeAdRepository.store(oneTimeAdCampaign)

    /**
     * Only the exact string "video" selects rewarded video. Any other value, including null, falls
     * back to interstitial.
     */
    private fun oneTimeAdMediaType(): AdType =
        when (adsConfig.crosspromoConfiguration.openingOneTimeAd.mediaType) {
            "video" -> AdType.REWARDED_VIDEO
            else -> AdType.INTERSTITIAL
        }
}
