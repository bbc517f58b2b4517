/*
 * Builds LevelPlay ad adapters from configured ad units and starts the LevelPlay SDK. The banner,
 * interstitial and rewarded factories read the levelPlayConfig section of WildAdsConfig, creating
 * one SDK ad object per unit, and all of them share the same Activity. initialize hands
 * internalInitialize to ReliableExecutor with a retry predicate that accepts only memory-limit and
 * mediation-init failures. internalInitialize checks memory, applies SDK flags and metadata, then
 * suspends until the SDK's init listener reports success or failure.
 */
package adsmanager.core.mediation.levelplay

import adsmanager.core.api.AdError
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.ReliableExecutor
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.internal.IMemoryMonitor

import android.app.Activity

import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

internal class LevelPlayMediationAdapter(
    val adsConfig: WildAdsConfig,
    private val memoryMonitor: IMemoryMonitor,
    private val activity: Activity,
    private val adsAnalytics: IAnalyticsReporter,
    private val firstInstallId: String
) : IWildMediationAdapter {

    override val id: MediationId = MediationId.LEVEL_PLAY

    override val version: String = LevelPlay.getSdkVersion()

    override fun createBannerAd(): IWildBannerAd? {
        // Only the first banner unit is used; a missing levelPlayConfig or an empty banner list
        // yields null, so no banner is created.
        val adConfig = adsConfig.levelPlayConfig?.bannerAdUnitsConfigs?.firstOrNull()
        val adUnitId = adConfig?.adUnitId ?: return null
        return LevelPlayBannerAdapter(adUnitId, activity)
    }

    /**
     * A missing levelPlayConfig or unit list gives an empty list; each configured unit gets its
     * own LevelPlayInterstitialAd.
     */
    override fun createInterstitialAds(): List<IWildFullScreenAd> =
        adsConfig.levelPlayConfig?.interstitialAdUnitsConfigs.orEmpty().map { adConfig ->
            LevelPlayInterstitialAdapter(
                adUnitConfig = adConfig,
                ad = LevelPlayInterstitialAd(adConfig.adUnitId),
                activity = activity
            )
        }

    override fun createRewardedAds(): List<IWildFullScreenAd> =
        adsConfig.levelPlayConfig?.rewardedAdUnitsConfigs.orEmpty().map { adConfig ->
            LevelPlayRewardedAdapter(
                adUnitConfig = adConfig,
                ad = LevelPlayRewardedAd(adConfig.adUnitId),
                activity = activity
            )
        }

    /**
     * Builds an adapter from an ad unit id alone by wrapping the id in a fresh AdUnitConfig.
     */
    override fun createInterstitialAd(adUnitId: String): IWildFullScreenAd =
        LevelPlayInterstitialAdapter(AdUnitConfig(adUnitId), LevelPlayInterstitialAd(adUnitId), activity)

    override fun createRewardedAd(adUnitId: String): IWildFullScreenAd =
        LevelPlayRewardedAdapter(AdUnitConfig(adUnitId), LevelPlayRewardedAd(adUnitId), activity)

    override suspend fun initialize() {
        ReliableExecutor.execute(
            block = { internalInitialize() },
            shouldRetry = { exception, _ ->
                exception is AdError.FailedToInitializeMediation
                        || exception is AdError.MemoryLimitReached
            }
        )
    }

    suspend fun internalInitialize() {
        // The memory failure is reported to analytics with a timestamp before it is thrown, so
        // every refused attempt is recorded.
        if (memoryMonitor.isMemoryLimitInitReached()) {
            val error = AdError.MemoryLimitReached()
            adsAnalytics.mediationInitializationFail(id.toString(), version, System.currentTimeMillis(), error)
            throw error
        }
        // These SDK settings are applied again on every attempt, always before LevelPlay.init is
        // called.
        LevelPlay.setMetaData("is_test_suite","enable")
        // Adapter debugging is enabled only when enabledDebugAdNetworks is explicitly true; a null
        // config counts as false.
        LevelPlay.setAdaptersDebug(adsConfig.levelPlayConfig?.enabledDebugAdNetworks == true)
        LevelPlay.setConsent(true)
        LevelPlay.setMetaData("is_child_directed","false")

        // Bridges the callback-based LevelPlay.init into this suspend function, using
        // firstInstallId as the SDK user id.
        suspendCancellableCoroutine<Unit> { cont ->
            // Initialization Configuration
            val initRequest = LevelPlayInitRequest.Builder(adsConfig.levelPlayConfig?.appKey.orEmpty())
                .withUserId(firstInstallId)
                .build()

            LevelPlay.init(
                activity,
                initRequest,
                object : LevelPlayInitListener {
                    override fun onInitFailed(error: LevelPlayInitError) {
                        // The isActive check prevents resuming a continuation that was cancelled
                        // or already resumed, since a second resume throws IllegalStateException.
                        if (cont.isActive) {
                            cont.resumeWithException(
                                AdError.FailedToInitializeMediation(error.errorMessage)
                            )
                        }
                    }

                    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
                        if (cont.isActive) {
                            cont.resume(Unit)
                        }
                        // The test suite opens only after a successful init and only when
                        // launchTestSuite is explicitly true; it opens even if the caller was
                        // cancelled.
                        if (adsConfig.levelPlayConfig?.launchTestSuite == true) {
                            LevelPlay.launchTestSuite(activity)
                        }
                    }
                }
            )
        }
    }
}
