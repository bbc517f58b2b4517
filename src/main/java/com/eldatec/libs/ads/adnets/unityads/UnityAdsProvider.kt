/*
 * Adapts the Unity Ads SDK to the app's ProviderService contract and registers itself as the SDK
 * listener for all callbacks. initWithProviderConfig must run first because it sets the context
 * and test mode that later calls read. cache and show wrap SDK readiness checks in Rx types, and
 * they swap in fixed test placement ids when test mode is on. SDK callbacks then resolve the
 * pending cache emitters in currentAds. They also push click, start, finish and error events onto
 * the emitter from the most recent show call, using showAdTypes to decide which reward or
 * impression events to add.
 */
package com.eldatec.libs.ads.adnets.unityads

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.GDPRConsentStatus
import com.eldatec.libs.ads.core.domain.GDPRListener
import com.eldatec.libs.ads.core.domain.GDPRManager
import com.eldatec.libs.ads.core.domain.auctions.RealTimeBiddingLogger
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
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.mediation.IUnityAdsExtendedListener
import com.unity3d.ads.metadata.MetaData

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class UnityAdsProvider : ProviderService, IUnityAdsListener, IUnityAdsExtendedListener, GDPRListener {

    /**
     * Holds cache requests whose placement was not ready yet, keyed by the placement id actually
     * queried, so SDK callbacks can resolve them.
     */
    private val currentAds = HashMap<String, Pair<SingleEmitter<AdCacheResult>, AdType>>()

    /**
     * Ad type of each placement passed to show, keyed by the placement id actually shown.
     */
    private val showAdTypes = HashMap<String, AdType>()

    private val log = WildlifeLogging(this, LoggingPackage.AD_NET)
    private lateinit var context: Context
    /**
     * Only the latest subscription's emitter is held, so the SDK callbacks report into it whatever
     * placement they name; a callback arriving before any show subscription throws because the
     * property is lateinit.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>
    private var currentRewardLocation = ""
    private var currentInterstitialLocation = ""
    /**
     * INVALID means test mode is off; any other value turns it on through isTestModeEnabled.
     */
    private var testMode = AdsProviderTestMode.INVALID

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        gdprManager: GDPRManager?,
        realTimeBiddingLogger: RealTimeBiddingLogger
    ) {
        log.debug(
            "initWithProviderConfig",
            mapOf(
                "type" to LogType.SETUP,
                "config" to adsConfig.providersConfiguration.unityAds
            )
        )
        this.context = context

        // With no unityAds section, appId stays empty and the check below throws unless test mode
        // substitutes a value.
        var appId = ""
        adsConfig.providersConfiguration.unityAds?.let { unityAdsConfig ->
            testMode = unityAdsConfig.testMode
            appId = unityAdsConfig.appId
        }

        if (isTestModeEnabled()) {
            appId = "YOUR_UNITY_GAME_ID"
        }

        if (appId.isEmpty()) throw Exception("UnityAds AppId cannot be null")
        // The context must actually be an Activity or the cast throws; passing this makes this
        // object receive every listener callback.
        UnityAds.initialize(context as Activity, appId, this, isTestModeEnabled())
    }

    override fun show(adType: AdType, placementId: String, location: String): Observable<AdShowEvent> {
        // The body runs once per subscription, so each subscriber replaces showEmitter and
        // triggers another SDK show.
        return Observable.create {
            log.debug("show", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))

            val actualPlacementId = getActualPlacementId(placementId, adType)
            showEmitter = it
            // The type is recorded before showing so onUnityAdsStart and onUnityAdsFinish can tell
            // interstitial from rewarded playback.
            showAdTypes[actualPlacementId] = adType
            // When the placement is not ready, a viewError is emitted and the SDK is never asked
            // to show.
            if (!UnityAds.isReady(actualPlacementId)) {
                it.onNext(AdShowEvent.viewError())
            } else {
                when (adType) {
                    AdType.REWARDED_VIDEO -> {
                        currentRewardLocation = location
                        UnityAds.show(context as Activity, actualPlacementId)
                    }
                    AdType.INTERSTITIAL -> {
                        currentInterstitialLocation = location
                        UnityAds.show(context as Activity, actualPlacementId)
                    }
                    // Banners are reported as a view error here; banner requests go through
                    // showBanner.
                    AdType.BANNER -> it.onNext(AdShowEvent.viewError())
                }
            }
        }
    }

    override fun showBanner(placementId: String, location: String, container: BannerContainer): Observable<AdShowEvent> {
        // Emits a single viewError and completes without touching the SDK or the container.
        return Observable.fromCallable {
            log.warning("banners not implemented", mapOf("type" to LogType.AD_NET))
            AdShowEvent.viewError()
        }
    }

    override fun cache(adType: AdType, placementId: String): Single<AdCacheResult> {
        return Single.create {
            log.debug("cache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))

            // Same test mapping as getActualPlacementId, so cache, show and hasCache all query the
            // same id.
            val actualPlacementId = if (isTestModeEnabled()) {
                getTestPlacementFor(adType)
            } else {
                placementId
            }

            when (adType) {
                AdType.REWARDED_VIDEO -> {
                    // If ready, the Single succeeds at once; otherwise the emitter waits until
                    // onUnityAdsReady or onUnityAdsPlacementStateChanged names this placement.
                    if (UnityAds.isReady(actualPlacementId)) {
                        it.onSuccess(AdCacheResultSuccess())
                    } else {
                        // A later cache for the same placement replaces this entry, so only the
                        // newest emitter is resolved by callbacks.
                        currentAds[actualPlacementId] = Pair(it, AdType.REWARDED_VIDEO)
                    }
                }
                AdType.INTERSTITIAL -> {
                    if (UnityAds.isReady(actualPlacementId)) {
                        it.onSuccess(AdCacheResultSuccess())
                    } else {
                        currentAds[actualPlacementId] = Pair(it, AdType.INTERSTITIAL)
                    }
                }
                // Banner misuse is delivered as a successful emission carrying a fail result, not
                // as an Rx error.
                AdType.BANNER -> it.onSuccess(AdCacheResultProviderFail("cache should not be called for Banner type"))
            }
        }
    }

    override fun hasCache(adType: AdType, placementId: String): Boolean {
        log.debug("hasCache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
        // A synchronous readiness check with no waiting or caching on this side.
        return UnityAds.isReady(getActualPlacementId(placementId, adType))
    }

    // region IUnityListeners
    override fun onUnityAdsPlacementStateChanged(
        placementId: String,
        oldState: UnityAds.PlacementState,
        newState: UnityAds.PlacementState
    ) {
        // Only these three states fail a pending cache; any other state is ignored here, and
        // readiness arrives through onUnityAdsReady. For example, NO_FILL resolves with
        // AdCacheResultProviderFail("NO_FILL").
        if (newState == UnityAds.PlacementState.NO_FILL ||
            newState == UnityAds.PlacementState.NOT_AVAILABLE ||
            newState == UnityAds.PlacementState.DISABLED
        ) {
            // Entries are never removed, so a later callback for the same placement calls
            // onSuccess again; RxJava ignores emissions after a Single has already succeeded.
            if (currentAds.containsKey(placementId)) {
                currentAds[placementId]?.first?.onSuccess(AdCacheResultProviderFail(newState.toString()))
            }
        }
    }

    override fun onUnityAdsClick(placementId: String) {
        log.debug("onUnityAdsClick", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onUnityAdsStart(placementId: String) {
        log.debug("onUnityAdsStart", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

        // The type comes from showAdTypes, so an interstitial impression is emitted only when show
        // was called for that placement as an interstitial.
        val isInterstitial = showAdTypes[placementId] == AdType.INTERSTITIAL
        showEmitter.onNext(AdShowEvent.viewStarted())

        if (isInterstitial) {
            showEmitter.onNext(AdShowEvent.interstitialImpression())
        }
    }

    override fun onUnityAdsFinish(placementId: String, result: UnityAds.FinishState) {
        log.debug("onUnityAdsFinish", mapOf("type" to LogType.AD_NET, "placementId" to placementId, "result" to result))
        // Worked cases: COMPLETED on a rewarded placement emits videoRewarded then viewClosed;
        // SKIPPED emits videoNotRewarded then viewClosed; an interstitial gets only viewClosed;
        // ERROR emits viewError with no close.
        val isRewarded = showAdTypes[placementId] == AdType.REWARDED_VIDEO
        when (result) {
            UnityAds.FinishState.ERROR -> {
                showEmitter.onNext(AdShowEvent.viewError())
            }
            UnityAds.FinishState.SKIPPED -> {
                if (isRewarded) showEmitter.onNext(AdShowEvent.videoNotRewarded())
                showEmitter.onNext(AdShowEvent.viewClosed())
            }
            UnityAds.FinishState.COMPLETED -> {
                if (isRewarded) showEmitter.onNext(AdShowEvent.videoRewarded())
                showEmitter.onNext(AdShowEvent.viewClosed())
            }
        }
    }

    override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
        log.debug("onUnityAdsError", mapOf("type" to LogType.AD_NET, "error" to error))
        // A null error is ignored, and only player and show errors reach the show stream; all
        // other errors are just logged.
        error?.let {
            when (it) {
                UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR,
                UnityAds.UnityAdsError.SHOW_ERROR -> {
                    showEmitter.onNext(AdShowEvent.viewError())
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    override fun onUnityAdsReady(placementId: String?) {
        log.debug("onUnityAdsReady", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

        // The SDK may pass null, which never matches because only non-null placement ids are
        // stored as keys.
        if (currentAds.containsKey(placementId)) {
            currentAds[placementId]?.first?.onSuccess(AdCacheResultSuccess())
        }
    }
    //endregion

    override fun onGDPRConsentChanged(newConsent: GDPRConsentStatus) {
        // Any other status leaves the SDK's privacy metadata unchanged.
        if (newConsent == GDPRConsentStatus.GRANTED || newConsent == GDPRConsentStatus.NOT_GRANTED) {
            // Uses the context from init, so consent changes must come after
            // initWithProviderConfig.
            with(MetaData(context)) {
                set("privacy.consent", newConsent == GDPRConsentStatus.GRANTED)
                commit()
            }
        }
    }

    private fun isTestModeEnabled() = testMode != AdsProviderTestMode.INVALID

    /**
     * The INVALID, NO_FILL and TIMEOUT modes all return the same id whatever the ad type; any
     * other mode picks a per-type id, for example INTERSTITIAL gives "interstitial01".
     */
    private fun getTestPlacementFor(adType: AdType): String =
        when {
            testMode == AdsProviderTestMode.INVALID -> "X"
            testMode == AdsProviderTestMode.NO_FILL -> "X"
            testMode == AdsProviderTestMode.TIMEOUT -> "X"
            else -> when (adType) {
                AdType.REWARDED_VIDEO -> "rewarded01"
                AdType.INTERSTITIAL -> "interstitial01"
                AdType.BANNER -> "banner01"
            }
        }

    /**
     * Outside test mode, the caller's placement id passes through unchanged.
     */
    private fun getActualPlacementId(placementId: String, adType: AdType): String =
        if (isTestModeEnabled()) getTestPlacementFor(adType) else placementId

    override fun getProviderId() = "unityads"
}
