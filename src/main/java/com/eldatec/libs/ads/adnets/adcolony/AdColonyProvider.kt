/*
 * Connects the AdColony SDK to the library's provider interfaces for interstitial and rewarded
 * video ads, through both a regular placement path and a real-time-bidding path.
 * initWithProviderConfig has to run first: it picks the app id and zone ids, passes them to
 * AdColony.configure and records which zone belongs to which path and ad type. cache and cacheBid
 * store their Single emitter by ad type and request an ad. The SDK's fill callbacks match the
 * returned zone id against the four stored ids to find the emitter to resolve and the slot to keep
 * the loaded ad in. show and showBid store their Observable emitter in showEmitter, and the open,
 * click, reward and close callbacks write to it.
 */
package com.eldatec.libs.ads.adnets.adcolony

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.GDPRConsentStatus
import com.eldatec.libs.ads.core.domain.GDPRListener
import com.eldatec.libs.ads.core.domain.GDPRManager
import com.eldatec.libs.ads.core.domain.hasConsent
import com.eldatec.libs.ads.core.domain.auctions.CacheBidParams
import com.eldatec.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.eldatec.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.eldatec.libs.ads.core.domain.banner.BannerContainer
import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.domain.configuration.AdsProviderTestMode
import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.domain.providers.ProviderService
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.util.EnumMap

/**
 * One instance acts as the SDK's interstitial listener and its global reward listener. All four ad
 * slots therefore share the same callbacks and one showEmitter, so events only reach whichever
 * show or showBid subscriber ran most recently.
 */
@Keep
class AdColonyProvider : AdColonyInterstitialListener(), ProviderService, GDPRListener, AdColonyRewardListener,
    RealTimeBiddingProviderService {

    /**
     * Holds the pending cache emitter and placement for each ad type. A new cache call for a type
     * replaces the previous entry, and entries stay in the map after they resolve.
     */
    private val currentAds = EnumMap<AdType, Pair<SingleEmitter<AdCacheResult>, String>>(AdType::class.java)
    /**
     * Works the same as currentAds, but for the bidding path, which cacheBid fills.
     */
    private val currentRTBAds = EnumMap<AdType, Pair<SingleEmitter<AdCacheResult>, String>>(AdType::class.java)

    /**
     * These are loaded ads stored by onRequestFilled and read by the hasCache/show pairs. An ad
     * still counts as usable only while its isExpired flag is false.
     */
    private var interstitialAd: AdColonyInterstitial? = null
    private var rewardedAd: AdColonyInterstitial? = null
    private var interstitialAdRTB: AdColonyInterstitial? = null
    private var rewardedAdRTB: AdColonyInterstitial? = null

    /**
     * Only initWithProviderConfig sets these. The fill callbacks compare the SDK's zone id against
     * them in this order: interstitial, bidding interstitial, rewarded, bidding rewarded. If two
     * ids are equal, the first branch wins.
     */
    private var interstitialZoneId: String? = null
    private var rewardedZoneId: String? = null
    private var RTBinterstitialZoneId: String? = null
    private var RTBrewardedZoneId: String? = null

    /**
     * Must be set by show or showBid before any open, click, reward or close callback reads it.
     * Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    // set when a reward was granted, so closing a rewarded video doesn't report it as not rewarded
    private var didRewardVideo = false

    private val log = WildlifeLogging(this, LoggingPackage.AD_NET)

    private var currentInterstitialLocation = ""
    private var currentRewardLocation = ""
    /**
     * Test mode is on for every value except INVALID (see isTestModeEnabled). It replaces the app
     * id and zone ids with the fixed test values.
     */
    private var testMode: AdsProviderTestMode = AdsProviderTestMode.INVALID

    override val providerId: String = "adcolony"

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        gdprManager: GDPRManager?,
        realTimeBiddingLogger: RealTimeBiddingLogger
    ) {
        log.debug("initWithProviderConfig", mapOf("type" to LogType.SETUP, "config" to adsConfig.providersConfiguration.adColonyConfig))
        var adColonyAppId = ""
        val zoneIds = mutableListOf<String>()

        // The test mode and app id are read only when an AdColony config is present. Without one,
        // adColonyAppId stays empty and the check below throws.
        with(adsConfig.providersConfiguration.adColonyConfig) {
            if (this != null) {
                testMode = adsConfig.providersConfiguration.adColonyConfig!!.testMode
                adColonyAppId = adsConfig.providersConfiguration.adColonyConfig!!.appId
            }
        }

        // In test mode, the configured zones and all bidding placements are ignored. Both bidding
        // zone ids stay null, so bidding requests never match a fill callback.
        if (isTestModeEnabled()) {
            adColonyAppId = "ADCOLONY_TEST_APP_ID"
            zoneIds.add("ADCOLONY_TEST_REWARDED_ZONE_ID")
            zoneIds.add("ADCOLONY_TEST_INTERSTITIAL_ZONE_ID")

            rewardedZoneId = "ADCOLONY_TEST_REWARDED_ZONE_ID"
            interstitialZoneId = "ADCOLONY_TEST_INTERSTITIAL_ZONE_ID"
        } else {
            with(adsConfig.providersConfiguration.adColonyConfig) {
                if (this != null) {
                    if (this.rewardedVideoZoneId.isNotEmpty()) {
                        zoneIds.add(this.rewardedVideoZoneId)
                        rewardedZoneId = this.rewardedVideoZoneId
                    }
                    if (this.interstitialZoneId.isNotEmpty()) {
                        zoneIds.add(this.interstitialZoneId)
                        interstitialZoneId = this.interstitialZoneId
                    }
                }
            }

            // Every placement of this provider's bidding entry is registered with the SDK. If
            // there are several placements of one media type, only the last one is kept as that
            // type's bidding zone id.
            if (adsConfig.isRtbEnabled) {
                adsConfig.realTimeBiddingConfiguration.rtbProviders.firstOrNull { it.id == providerId }?.apply {
                    adPlacements.forEach { placement ->
                        zoneIds.add(placement.id)
                        if (placement.mediaType == AdType.REWARDED_VIDEO) {
                            RTBrewardedZoneId = placement.id
                        } else if (placement.mediaType == AdType.INTERSTITIAL) {
                            RTBinterstitialZoneId = placement.id
                        }
                    }
                }
            }
        }

        // Stops here, before the SDK is configured with an empty app id.
        if (adColonyAppId.isEmpty()) {
            throw Exception("AdColony Initialization: AppId cannot be null nor empty")
        }

        // The context is cast to Activity, so any other Context throws ClassCastException. Zones
        // must be listed here so the SDK accepts requests for them.
        AdColony.configure(context as Activity, AdColonyAppOptions(), adColonyAppId, *zoneIds.toTypedArray())
        AdColony.setRewardListener(this)
    }

    override fun cache(
        adType: AdType,
        placementId: String
    ): Single<AdCacheResult> = Single.create {
        log.debug("cache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
        // In test mode, the caller's placement is replaced by the test zone for the type and mode.
        // For example, NO_FILL gives "X".
        val actualPlacement = getActualPlacementId(placementId, adType)

        // The emitter is stored before the request so that onRequestFilled or onRequestNotFilled
        // can find it. The Single only completes when one of those callbacks matches the zone.
        currentAds[adType] = Pair(it, actualPlacement)
        AdColony.requestInterstitial(actualPlacement, this)
    }

    override fun hasCache(
        adType: AdType,
        placementId: String
    ): Boolean {
        log.debug("hasCache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
        // A null ad makes the safe call yield null, and null == false is false, so the method
        // returns true only for a loaded, unexpired ad.
        return when (adType) {
            AdType.REWARDED_VIDEO -> (rewardedAd?.isExpired == false)
            AdType.INTERSTITIAL -> (interstitialAd?.isExpired == false)
            AdType.BANNER -> false
        }
    }

    override fun show(
        adType: AdType,
        placementId: String,
        location: String
    ): Observable<AdShowEvent> = Observable.create {
        log.debug("show", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
        // The new subscriber replaces any earlier one, so events from a previous show stop
        // reaching it.
        showEmitter = it
        when (adType) {
            AdType.REWARDED_VIDEO -> {
                currentRewardLocation = location

                // A missing or expired ad emits viewError, but the Observable is not completed.
                if (rewardedAd != null && !rewardedAd!!.isExpired) {
                    rewardedAd!!.show()
                } else {
                    it.onNext(AdShowEvent.viewError())
                }
            }
            AdType.INTERSTITIAL -> {
                currentInterstitialLocation = location

                if (interstitialAd != null && !interstitialAd!!.isExpired) {
                    interstitialAd!!.show()
                } else {
                    it.onNext(AdShowEvent.viewError())
                }
            }
            AdType.BANNER -> {
                it.onNext(AdShowEvent.viewError())
            }
        }
    }

    private fun getActualPlacementId(placementId: String, adType: AdType): String {
        return if (isTestModeEnabled()) getTestPlacementFor(
            adType
        ) else placementId
    }

    /**
     * Unlike cache, the bid placement id is used as given, with no test-mode substitution.
     */
    override fun cacheBid(cacheBidParams: CacheBidParams): Single<AdCacheResult> = Single.create {
        log.debug(" cacheBid", mapOf("type" to LogType.AD_NET, "cacheBid" to cacheBidParams))
        when (cacheBidParams.adType) {
            AdType.REWARDED_VIDEO,
            AdType.INTERSTITIAL -> {
                AdColony.requestInterstitial(cacheBidParams.placementId, this)
            }
            // Banners resolve at once with a provider failure, so no SDK request is made for them.
            AdType.BANNER -> it.onSuccess(AdCacheResultProviderFail("banners not implemented"))
        }
        currentRTBAds[cacheBidParams.adType] = Pair(it, cacheBidParams.placementId)
    }

    override fun hasBidCache(adType: AdType): Boolean {
        log.debug(" hasBidCache", mapOf("type" to LogType.AD_NET, "adType" to adType))
        return when (adType) {
            AdType.BANNER -> false
            AdType.REWARDED_VIDEO -> (rewardedAdRTB?.isExpired == false)
            AdType.INTERSTITIAL -> (interstitialAdRTB?.isExpired == false)
        }
    }

    override fun showBid(
        adType: AdType,
        location: String
    ): Observable<AdShowEvent> =
        Observable.create<AdShowEvent> {
            log.debug(" hasBidCache", mapOf("type" to LogType.AD_NET, "adType" to adType))
            when (adType) {
                AdType.BANNER -> {
                    it.onNext(AdShowEvent.viewError())
                }
                AdType.INTERSTITIAL -> {
                    currentInterstitialLocation = location

                    if (interstitialAdRTB != null && !interstitialAdRTB!!.isExpired) {
                        interstitialAdRTB!!.show()
                    } else {
                        it.onNext(AdShowEvent.viewError())
                    }
                }
                AdType.REWARDED_VIDEO -> {
                    currentRewardLocation = location

                    if (rewardedAdRTB != null && !rewardedAdRTB!!.isExpired) {
                        rewardedAdRTB!!.show()
                    } else {
                        it.onNext(AdShowEvent.viewError())
                    }
                }
            }
            showEmitter = it
        }

    override fun showBannerBid(
        location: String,
        bannerContainer: BannerContainer
    ): Observable<AdShowEvent> = Observable.fromCallable {
        log.warning("rtb banners not implemented", mapOf("type" to LogType.AD_NET))
        AdShowEvent.viewError()
    }

    override fun showBanner(
        placementId: String,
        location: String,
        container: BannerContainer
    ): Observable<AdShowEvent> = Observable.fromCallable {
        log.warning("banners not implemented", mapOf("type" to LogType.AD_NET))
        AdShowEvent.viewError()
    }

    /**
     * The returned zone picks both the emitter and the slot. For example, a zone equal to
     * rewardedZoneId resolves currentAds[REWARDED_VIDEO] and stores the ad in rewardedAd. A zone
     * that matches none of the four ids is ignored.
     */
    override fun onRequestFilled(ad: AdColonyInterstitial) {
        log.debug(" onRequestFilled", mapOf("type" to LogType.AD_NET))
        when (ad.zoneID) {
            interstitialZoneId -> {
                currentAds[AdType.INTERSTITIAL]?.first?.onSuccess(AdCacheResultSuccess())
                interstitialAd = ad
            }
            RTBinterstitialZoneId -> {
                currentRTBAds[AdType.INTERSTITIAL]?.first?.onSuccess(AdCacheResultSuccess())
                interstitialAdRTB = ad
            }
            rewardedZoneId -> {
                currentAds[AdType.REWARDED_VIDEO]?.first?.onSuccess(AdCacheResultSuccess())
                rewardedAd = ad
            }
            RTBrewardedZoneId -> {
                currentRTBAds[AdType.REWARDED_VIDEO]?.first?.onSuccess(AdCacheResultSuccess())
                rewardedAdRTB = ad
            }
        }
    }

    /**
     * A no-fill is delivered through onSuccess with AdCacheResultProviderFail, not onError, so
     * subscribers receive the failure as a normal result.
     */
    override fun onRequestNotFilled(zone: AdColonyZone) {
        log.debug(" onRequestNotFilled", mapOf("type" to LogType.AD_NET))
        when (zone.zoneID) {
            interstitialZoneId -> currentAds[AdType.INTERSTITIAL]?.first?.onSuccess(AdCacheResultProviderFail("adColonyFail"))
            RTBinterstitialZoneId -> currentRTBAds[AdType.INTERSTITIAL]?.first?.onSuccess(
                AdCacheResultProviderFail(
                    "adColonyFail"
                )
            )
            rewardedZoneId -> currentAds[AdType.REWARDED_VIDEO]?.first?.onSuccess(AdCacheResultProviderFail("adColonyFail"))
            RTBrewardedZoneId -> currentRTBAds[AdType.REWARDED_VIDEO]?.first?.onSuccess(
                AdCacheResultProviderFail(
                    "adColonyFail"
                )
            )
        }
    }

    override fun onExpiring(ad: AdColonyInterstitial) {
    }

    override fun onOpened(ad: AdColonyInterstitial) {
        log.debug(" onOpened", mapOf("type" to LogType.AD_NET))
        // viewStarted is sent for every ad. Interstitial zones from either path also send
        // interstitialImpression.
        showEmitter.onNext(AdShowEvent.viewStarted())
        when (ad.zoneID) {
            interstitialZoneId,
            RTBinterstitialZoneId -> showEmitter.onNext(AdShowEvent.interstitialImpression())
        }
    }

    override fun onClosed(ad: AdColonyInterstitial) {
        log.debug(" onClosed", mapOf("type" to LogType.AD_NET))
        // For a rewarded zone closed without an earlier onReward, videoNotRewarded is sent before
        // viewClosed. The flag is then cleared so the next video starts unrewarded. viewClosed is
        // always the last event.
        when (ad.zoneID) {
            rewardedZoneId,
            RTBrewardedZoneId -> {
                if (!didRewardVideo) {
                    showEmitter.onNext(AdShowEvent.videoNotRewarded())
                }
                didRewardVideo = false
            }
        }
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onLeftApplication(ad: AdColonyInterstitial) {
        log.debug(" onLeftApplication", mapOf("type" to LogType.AD_NET))
    }

    override fun onIAPEvent(
        ad: AdColonyInterstitial,
        product_id: String?,
        engagement_type: Int
    ) {
    }

    override fun onClicked(ad: AdColonyInterstitial) {
        log.debug(" onClicked", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onReward(reward: AdColonyReward) {
        log.debug(" onReward", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.videoRewarded())
        // Read and cleared by onClosed. Because the listener is global, a reward from either path
        // sets the same flag.
        didRewardVideo = true
    }

    override fun onGDPRConsentChanged(newConsent: GDPRConsentStatus) {
        // Consent becomes "1" or "0", GDPR is always marked as required, and a fresh options
        // object replaces the SDK's app options.
        val consent = if (newConsent.hasConsent()) "1" else "0"
        AdColony.setAppOptions(
            AdColonyAppOptions().setGDPRConsentString(consent).setGDPRRequired(true)
        )
    }

    private fun isTestModeEnabled(): Boolean {
        // Because INVALID counts as off, the INVALID branch in getTestPlacementFor is not reached
        // from getActualPlacementId.
        return testMode != AdsProviderTestMode.INVALID
    }

    /**
     * Every non-serving mode, and banners, map to "X". In test mode the stored zone ids are the
     * test constants or null, so a request for "X" never matches a fill callback.
     */
    private fun getTestPlacementFor(adType: AdType): String {

        if (testMode == AdsProviderTestMode.INVALID) {
            return "X"
        }
        if (testMode == AdsProviderTestMode.NO_FILL) {
            return "X"
        }
        if (testMode == AdsProviderTestMode.TIMEOUT) {
            return "X"
        }
        return when (adType) {
            AdType.INTERSTITIAL -> "ADCOLONY_TEST_INTERSTITIAL_ZONE_ID"
            AdType.REWARDED_VIDEO -> "ADCOLONY_TEST_REWARDED_ZONE_ID"
            AdType.BANNER -> "X"
        }
    }
}
