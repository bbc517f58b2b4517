/*
 * Adapts an ad network reached through the static TFGAdNet calls to the ProviderService contract,
 * turning the network's listener callbacks into Rx results. Initialization stores its Single
 * emitter and registers this object as the listener. The first ready callback then completes that
 * Single, and an init error fails it. A cache request either succeeds at once or is parked in
 * currentAds by ad type, until onTFGAdNetReady matches the placement against the configured video
 * or interstitial id. A show call stores its emitter in one shared field that the start, finish
 * and show-error callbacks write to, so show must run before those callbacks arrive.
 */
package com.eldatec.libs.wildlifeads.core.providers

import android.app.Activity
import android.content.Context
import com.brirarix.ads.BannerContainer
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.configuration.AdsProviderTestMode
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.domain.providers.InitializationResultFail
import com.brirarix.libs.ads.core.domain.providers.InitializationResultSuccess
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.adspot.ITFGAdNetListener
import com.eldatec.libs.adspot.TFGAdNet
import com.eldatec.libs.adspot.TFGAdNet.FinishState
import com.eldatec.libs.adspot.TFGAdNet.TFGAdNetError
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.EnumMap

/**
 * One instance is both the provider and the SDK listener, so the callbacks for every placement
 * arrive here and are routed by comparing placement ids.
 */
class AdSpotProvider : ProviderService, ITFGAdNetListener {

    /**
     * The three consent setters have empty bodies, so calling them changes nothing in this
     * provider.
     */
    override fun setHasGDPRConsent(status: Boolean) {}

    override fun setUserCantGiveGDPRConsent(status: Boolean) {}

    override fun setIsApplicationChildDirected(childDirectedTreatment: Boolean) {}

    /**
     * Delegates to the interface's default implementation; nothing is stored locally.
     */
    override fun setRegulationStatus(regulation: Regulation, status: Boolean) {
        super.setRegulationStatus(regulation, status)
    }

    /**
     * Assigned only after the app id check passes; the ready and error callbacks test
     * isInitialized before using it.
     */
    private lateinit var initEmitter: SingleEmitter<InitializationResult>

    /**
     * Cast to Activity when initializing and when showing, so passing a non-Activity context
     * throws ClassCastException at those calls.
     */
    private lateinit var context: Context
    /**
     * Compared with the placement id of each callback to route ready and finish events; it stays
     * null when no adSpotConfig is present.
     */
    private var videoPlacement: String? = null
    private var interstitialPlacement: String? = null

    private var currentRewardLocation: String = ""
    private var currentInterstitialLocation: String = ""
    /**
     * Holds at most one pending cache request per ad type, so a second cache for the same type
     * replaces the first pair; the callbacks match against videoPlacement and
     * interstitialPlacement, not the stored string.
     */
    private val currentAds: MutableMap<AdType, Pair<SingleEmitter<AdCacheResult>, String>> =
        EnumMap(AdType::class.java)

    /**
     * Only the most recent show subscription receives start, finish and show-error events.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    /**
     * INVALID means test mode is off; any other value turns it on.
     */
    private var testMode = AdsProviderTestMode.INVALID

    private val log = Logger(this, LoggingPackage.AD_NET)

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // The block runs on every subscription, so each subscriber re-reads the config and calls
        // initialize again.
        return Single.create { emitter: SingleEmitter<InitializationResult> ->
            log.debug(
                "initWithProviderConfig",
                mapOf(
                    "type" to LogType.SETUP,
                    "config" to adsConfig.providersConfiguration.adSpotConfig
                )
            )

            // Stays empty when adSpotConfig is null, which leads to the Fail result below.
            var appId = ""

            this.context = context

            adsConfig.providersConfiguration.adSpotConfig?.let {
                testMode = it.testMode
                appId = it.appId
                videoPlacement = it.rewardedVideoPlacementId
                interstitialPlacement = it.interstitialPlacementId
            }

            // The placement overrides make the callbacks compare against "video" and
            // "interstitial", the same ids that getTestPlacementFor returns for test modes other
            // than NO_FILL and TIMEOUT.
            if (isTestModeEnabled()) {
                // Test mode uses a fixed test app and the network's test placements
                appId = "YOUR_ADSPOT_TEST_APP_ID"
                videoPlacement = "video"
                interstitialPlacement = "interstitial"
            }

            if (appId.isEmpty()) {
                emitter.onSuccess(
                    InitializationResultFail(
                        "AdSpot Initialization: AppId cannot be null nor empty"
                    )
                )
                // The Fail result is emitted first. The create block then returns, so
                // initialize is never called without an app id.
                return@create
            }

            // Stored before initialize, so a ready or error callback fired during that call can
            // already reach the emitter.
            initEmitter = emitter
            TFGAdNet.initialize(context as Activity, appId, this)
        }
    }

    override fun getProviderId(): String {
        return "adspot"
    }

    override fun cache(adType: AdType, placementId: String): Single<AdCacheResult> {
        return Single.create { emitter: SingleEmitter<AdCacheResult> ->
            log.debug(
                "cache",
                mapOf(
                    "type" to LogType.AD_NET,
                    "adType" to adType,
                    "placementId" to placementId
                )
            )
            // In test mode the caller's placement id is ignored in favour of the test placement
            // for the ad type.
            val p = getActualPlacementId(placementId, adType)
            // Nothing here asks the SDK to load; a placement that is not ready waits until
            // onTFGAdNetReady reports the matching configured id.
            if (TFGAdNet.isReady(p)) {
                emitter.onSuccess(AdCacheResultSuccess())
            } else {
                currentAds[adType] = Pair(emitter, p)
            }
        }
    }

    override fun hasCache(adType: AdType, placementId: String): Boolean {
        log.debug(
            "hasCache",
            mapOf(
                "type" to LogType.AD_NET,
                "adType" to adType,
                "placementId" to placementId
            )
        )
        // Uses the same resolution as cache, so both calls check the same placement.
        val p = getActualPlacementId(placementId, adType)
        return TFGAdNet.isReady(p)
    }

    override fun show(
        adType: AdType,
        placementId: String,
        location: String
    ): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug(
                "show",
                mapOf(
                    "type" to LogType.AD_NET,
                    "adType" to adType,
                    "placementId" to placementId
                )
            )

            val p = getActualPlacementId(placementId, adType)

            // Stored before dispatching, so the callbacks caused by TFGAdNet.show reach this
            // subscriber.
            showEmitter = emitter
            when (adType) {
                // A banner request emits viewError and never completes the stream.
                AdType.BANNER -> emitter.onNext(AdShowEvent.viewError("Method not allowed. Call `showBanner()` instead"))
                AdType.REWARDED_VIDEO -> {
                    currentRewardLocation = location
                    if (TFGAdNet.isReady(p)) {
                        // Here the stream only starts the ad; its events arrive later through
                        // onTFGAdNetStart and onTFGAdNetFinish.
                        TFGAdNet.show(context as Activity, p)
                    } else {
                        emitter.onNext(AdShowEvent.viewError("RewardedVideo not yet loaded"))
                    }
                }

                AdType.INTERSTITIAL -> {
                    currentInterstitialLocation = location
                    if (TFGAdNet.isReady(p)) {
                        TFGAdNet.show(context as Activity, p)
                    } else {
                        emitter.onNext(AdShowEvent.viewError("Interstitial not yet loaded"))
                    }
                }
            }
        }

    }

    override fun showBanner(
        placementId: String,
        location: String,
        container: BannerContainer
    ): Observable<AdShowEvent> {
        // Each subscription logs the warning, emits one viewError and then completes.
        return Observable.fromCallable {
            log.warning(
                "banners not implemented",
                mapOf("type" to LogType.AD_NET)
            )
            AdShowEvent.viewError("banners not implemented")
        }
    }

    private fun isTestModeEnabled(): Boolean {
        return testMode != AdsProviderTestMode.INVALID
    }

    /**
     * For example, in test mode an interstitial request with id "abc" resolves to
     * getTestPlacementFor(INTERSTITIAL), not to "abc".
     */
    private fun getActualPlacementId(placementId: String, adType: AdType): String {
        if (isTestModeEnabled()) {
            return getTestPlacementFor(adType)
        } else {
            return placementId
        }
    }

    /**
     * The INVALID, NO_FILL and TIMEOUT modes all return "X". Any other mode maps each ad type to
     * its own test placement, for example REWARDED_VIDEO to "video".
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
            AdType.INTERSTITIAL -> "interstitial"
            AdType.REWARDED_VIDEO -> "video"
            AdType.BANNER -> "X"
        }

    }



    /**
     * Only the video placement gets a reward event: COMPLETED gives videoRewarded and any other
     * state gives videoNotRewarded. viewClosed follows for every placement, so a finished video
     * emits two events.
     */
    override fun onTFGAdNetFinish(placementId: String, finishState: FinishState) {
        log.debug(
            "onTFGAdNetFinish",
            mapOf(
                "type" to LogType.AD_NET,
                "finishState" to finishState,
                "placementId" to placementId
            )
        )

        if (placementId == videoPlacement) {
            if (finishState == FinishState.COMPLETED) {
                showEmitter.onNext(AdShowEvent.videoRewarded())
            } else {
                showEmitter.onNext(AdShowEvent.videoNotRewarded())
            }
        }

        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onTFGAdNetReady(placementId: String) {
        log.debug(
            "onTFGAdNetReady",
            mapOf("type" to LogType.AD_NET, "placementId" to placementId)
        )

        // A Single keeps only its first terminal event, so later ready callbacks leave the
        // initialization result unchanged.
        if (this::initEmitter.isInitialized)
            initEmitter.onSuccess(InitializationResultSuccess())

        // A ready placement matching neither configured id leaves every pending cache request
        // waiting.
        if (placementId == videoPlacement) {
            currentAds[AdType.REWARDED_VIDEO]?.first?.onSuccess(AdCacheResultSuccess())
        } else if (placementId == interstitialPlacement) {
            currentAds[AdType.INTERSTITIAL]?.first?.onSuccess(AdCacheResultSuccess())
        }
    }

    override fun onTFGAdNetError(tfgAdNetError: TFGAdNetError, placementId: String) {
        log.debug(
            "onTFGAdNetError",
            mapOf(
                "type" to LogType.AD_NET,
                "error" to tfgAdNetError.toString(),
                "placementId" to placementId
            )
        )

        // Only these three error values are handled; any other value is only logged.
        when (tfgAdNetError) {
            TFGAdNetError.INIT_SANITY_CHECK_FAIL,
            TFGAdNetError.INVALID_ARGUMENT ->
                if (this::initEmitter.isInitialized)
                    initEmitter.onSuccess(InitializationResultFail("onTFGAdNetError | Error: " + tfgAdNetError))
            TFGAdNetError.SHOW_ERROR ->
                if (this::showEmitter.isInitialized)
                    showEmitter.onNext(
                        AdShowEvent.viewError(
                            "onTFGAdNetError | PlacementId: " + placementId + " | Error: " + tfgAdNetError
                        )
                    )

        }
    }

    override fun onTFGAdNetStart(placementId: String) {
        log.debug(
            "onTFGAdNetStart",
            mapOf("type" to LogType.AD_NET, "placementId" to placementId)
        )
        // Signals that the ad began showing, on the emitter stored by the latest show call.
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

}
