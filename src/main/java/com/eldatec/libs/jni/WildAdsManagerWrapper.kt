/*
 * Relays the native engine's ad calls to WildlifeAdsManager and sends the SDK's ad callbacks back
 * to native code through external functions. The engine must call initialize first. Until then,
 * full-screen shows report a notInitialized display failure, reads return false or an empty value,
 * and banner calls do nothing, while consent, paying-user and custom event params wait in pending
 * fields. With startMediation false, initialize only resolves config, and readiness is reported
 * later by initializeMediation. Hosted banner ids are remembered so that their size callbacks stay
 * out of the auto-positioned banner's reports. Ad types cross the boundary as the ints 0, 1 and 2.
 */
package com.eldatec.libs.jni

import adsmanager.core.WildlifeAdsManager
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerAdSize
import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.DenialReason
import adsmanager.core.api.HostedBannerFrame
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.ApsConfig
import adsmanager.core.configuration.BackToBackConfig
import adsmanager.core.configuration.BannerAdjustedConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.BaseEcpmCalculation
import adsmanager.core.configuration.BidFloorConfig
import adsmanager.core.configuration.CostAdjustedConfig
import adsmanager.core.configuration.DurationAdjustedConfig
import adsmanager.core.configuration.DurationDecayShape
import adsmanager.core.configuration.DynamicBidFloorConfig
import adsmanager.core.configuration.InitConfig
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.MaxConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.NullableInterstitialPlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.StoreReviewGuardConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * JNI bridge from the engine's native code to the Wild Ads Android SDK.
 * Forwards the engine's calls to [WildlifeAdsManager] and implements
 * `IAdsDelegate`, reporting ad lifecycle callbacks back to native code.
 *
 * Consent, paying-user and custom event params can arrive before the SDK
 * instance exists; they are buffered and applied in [initialize].
 */
class WildAdsManagerWrapper(private val activity: CoreActivity) : WildAdsManagerJNI, IAdsDelegate {

    /**
     * Null until initialize builds the manager, and set back to null if building or initializing
     * throws. Every forwarding method reads it once or through a safe call, so a null here turns
     * the call into a no-op or a default value.
     */
    private var adsManager: WildlifeAdsManager? = null
    /**
     * Set before the SDK is touched and never cleared, so any second initialize returns early,
     * even after a first attempt that threw and left adsManager null.
     */
    private var initializeCalled = false
    // Values set before `adsManager` exists; applied once it is constructed.
    private var pendingUserConsent: Boolean? = null
    /**
     * Only the last value set before initialize is kept; null means it was never set, so
     * initialize skips it.
     */
    private var pendingPayingUser: Boolean? = null
    /**
     * Unlike the two flags, params accumulate: each pre-init batch is merged in and a repeated key
     * takes its newest value. Emptied once initialize hands them to the SDK.
     */
    private var pendingCustomEventParams: Map<String, String> = emptyMap()

    // placementIds of hosted banners; their shown/resized callbacks are not
    // forwarded as the auto-positioned banner's size.
    private val hostedBannerPlacementIds: ConcurrentHashMap.KeySetView<String, Boolean> =
        ConcurrentHashMap.newKeySet()

    // -- IAdsDelegate forwards ----------------------

    override fun adDisplayed(opportunityData: AdOpportunityData) {
        // placementAdType is encoded with adTypeToInt before it reaches native code, so the engine
        // only ever sees 0, 1 or 2.
        nativeOnAdDisplayed(opportunityData.placementId, adTypeToInt(opportunityData.placementAdType))
    }

    override fun adImpression(adInfo: WildAdInfo, placementId: String) {
        // No-op.
    }

    override fun adClicked(opportunityData: AdOpportunityData) {
        nativeOnAdClicked(opportunityData.placementId, adTypeToInt(opportunityData.placementAdType))
    }

    /**
     * A null AdError message becomes an empty string because the external function takes a
     * non-null String.
     */
    override fun adDisplayFailed(error: AdError, opportunityData: AdOpportunityData) {
        nativeOnAdDisplayFailed(
            placement = opportunityData.placementId,
            adType = adTypeToInt(opportunityData.placementAdType),
            errorCode = error.errorCode(),
            errorDescription = error.message ?: "",
        )
    }

    override fun adClosed(opportunityData: AdOpportunityData) {
        nativeOnAdClosed(opportunityData.placementId, adTypeToInt(opportunityData.placementAdType))
    }

    override fun adRewarded(opportunityData: AdOpportunityData) {
        nativeOnAdRewarded(opportunityData.placementId, adTypeToInt(opportunityData.placementAdType))
    }

    /**
     * Shown and resized both go through notifyBannerShown, so the engine gets the same four-value
     * size report on first display and on every resize.
     */
    override fun bannerAdShown(
        adInfo: WildAdInfo,
        placementId: String,
        size: BannerAdSize,
    ) = notifyBannerShown(placementId, size)

    override fun bannerAdResized(
        adInfo: WildAdInfo,
        placementId: String,
        size: BannerAdSize,
    ) = notifyBannerShown(placementId, size)

    /**
     * Banner load results are not relayed; hosted banner failures reach the engine only through
     * the onAdFailed lambda in showHostedBanner.
     */
    override fun bannerAdFailedToLoad(error: AdError, placementId: String) { /* no-op */ }

    override fun bannerAdLoaded(adInfo: WildAdInfo, placementId: String, size: BannerAdSize) { /* no-op */ }

    /**
     * No placement or type is passed, so the engine only learns that some ad finished caching.
     */
    override fun adCached(adInfo: WildAdInfo) {
        nativeOnAdCached()
    }

    /**
     * Forwards the auto-positioned banner's size to the engine; emissions for
     * hosted banner placements are skipped.
     */
    private fun notifyBannerShown(placement: String, size: BannerAdSize) {
        // The set is filled by showHostedBanner, so any placement ever shown as hosted is filtered
        // from this point on.
        if (placement in hostedBannerPlacementIds) return
        // Order is displayed width, displayed height, offset x, offset y, the same order
        // getDisplayedBannerSize returns.
        nativeOnBannerShown(
            size.displayed.width.toFloat(),
            size.displayed.height.toFloat(),
            size.offset.x.toFloat(),
            size.offset.y.toFloat(),
        )
    }

    // -- Display APIs ---------------------------------------------

    override fun showRewarded(placement: String, opportunityId: String, maxWaitMs: Long) {
        // Read into a local once so that the null check and the show call use the same instance.
        val mgr = adsManager
        if (mgr == null) {
            // Without a manager the failure is reported at once through the same callback the SDK
            // uses, so the engine's normal failure path runs instead of getting no reply.
            nativeOnAdDisplayFailed(
                placement = placement,
                adType = adTypeToInt(AdType.REWARDED),
                errorCode = "notInitialized",
                errorDescription = "Wild Ads SDK is not initialized",
            )
            return
        }
        // An id that doesn't parse as a UUID is passed as null.
        val opportunityUuid = opportunityId.takeIf { it.isNotEmpty() }?.let {
            // An empty id skips parsing; a malformed one makes fromString throw, which runCatching
            // turns into null, so both "" and "abc" show the ad with no opportunity id.
            runCatching { java.util.UUID.fromString(it) }.getOrNull()
        }
        // maxWaitMs is passed unchanged as the rewarded timeout; the three positional nulls leave
        // those options to the SDK.
        mgr.showRewardedAd(
            placement,
            opportunityUuid,
            null,
            null,
            null,
            emptyMap(),
            maxWaitMs,
            null,
        )
    }

    /**
     * Same flow as showRewarded, with the interstitial type in the early failure; the countdown
     * timer and post-bid buffer are left null.
     */
    override fun showInterstitial(placement: String, opportunityId: String, maxWaitMs: Long) {
        val mgr = adsManager
        if (mgr == null) {
            nativeOnAdDisplayFailed(
                placement = placement,
                adType = adTypeToInt(AdType.INTERSTITIAL),
                errorCode = "notInitialized",
                errorDescription = "Wild Ads SDK is not initialized",
            )
            return
        }
        // An id that doesn't parse as a UUID is passed as null.
        val opportunityUuid = opportunityId.takeIf { it.isNotEmpty() }?.let {
            runCatching { java.util.UUID.fromString(it) }.getOrNull()
        }
        mgr.showInterstitialAd(
            placementId = placement,
            customOpportunityId = opportunityUuid,
            adClosedCallback = null,
            showStartedCallback = null,
            customParams = emptyMap(),
            waitMs = maxWaitMs,
            showCompletedCallback = null,
        )
    }

    override fun showBanner(position: Int) {
        // Before initialize this returns silently, unlike the full-screen shows, which report a
        // failure.
        val mgr = adsManager ?: return
        // Engine codes 0 to 7 select an auto position; any other int, for example -1 or 8, falls
        // back to LEFT, the same as code 4.
        val target = when (position) {
            0 -> BannerAutoPosition.LEFT_RIGHT
            1 -> BannerAutoPosition.TOP_BOTTOM
            2 -> BannerAutoPosition.TOP
            3 -> BannerAutoPosition.BOTTOM
            4 -> BannerAutoPosition.LEFT
            5 -> BannerAutoPosition.RIGHT
            6 -> BannerAutoPosition.TOP_RIGHT
            7 -> BannerAutoPosition.TOP_LEFT
            else -> BannerAutoPosition.LEFT
        }
        // The completion lambda is empty, so the engine learns the outcome only through
        // bannerAdShown or bannerAdResized.
        mgr.showBanner(target) { }
    }

    // -- Hosted banners -------------------------------------------

    override fun screenSizeDp(): FloatArray {
        val dm = activity.resources.displayMetrics
        // A non-positive density is replaced by 1, so the divisions below never divide by zero or
        // flip sign.
        val density = if (dm.density > 0f) dm.density else 1f
        // Prefer the content view's laid-out size; fall back to the display metrics.
        val contentView = activity.findViewById<android.view.View>(android.R.id.content)
        // A content view that hasn't been laid out reports 0, which takeIf rejects in favour of
        // the display size; for example, 1080 px at density 2.625 gives about 411.4 dp.
        val pxW = contentView?.width?.takeIf { it > 0 } ?: dm.widthPixels
        val pxH = contentView?.height?.takeIf { it > 0 } ?: dm.heightPixels
        return floatArrayOf(pxW / density, pxH / density)
    }

    override fun dpToPixels(dp: Float): Float {
        // Multiplies by the raw density; 10 dp at density 3.0 gives 30 px.
        return dp * activity.resources.displayMetrics.density
    }

    /**
     * Shows a banner for [placementId] in a frame given in dp, converted to pixels.
     * A refusal is reported back through [nativeOnHostedBannerRefused].
     */
    override fun showHostedBanner(
        placementId: String,
        xDp: Float,
        yDp: Float,
        widthDp: Float,
        heightDp: Float,
    ) {
        // Each value is rounded on its own, so at density 2.625 a 50 dp height becomes 131.25 and
        // then 131 px.
        val density = activity.resources.displayMetrics.density
        val frame = HostedBannerFrame(
            x = (xDp * density).roundToInt(),
            y = (yDp * density).roundToInt(),
            width = (widthDp * density).roundToInt(),
            height = (heightDp * density).roundToInt(),
        )
        // Added before showBanner so that size callbacks fired during the call are already
        // filtered; the id is added even when adsManager is null.
        hostedBannerPlacementIds.add(placementId)
        // Only refusals are relayed from here; a successful show arrives through the banner
        // delegate callbacks, which notifyBannerShown drops for this id.
        adsManager?.showBanner(placementId, frame, showFailedCallback = { error ->
            Log.i("WildAdsManagerWrapper", "Hosted banner '$placementId' refused: ${error.errorCode()}")
            nativeOnHostedBannerRefused(placementId, error.errorCode())
        })
    }

    override fun hideHostedBanner(placementId: String) {
        adsManager?.hideBanner(placementId)
    }

    override fun destroyHostedBanner(placementId: String) {
        adsManager?.destroyBanner(placementId)
    }

    override fun getDisplayedBannerSize(): FloatArray {
        // An empty array means there is no manager or no displayed banner; otherwise four floats
        // in the same order as nativeOnBannerShown.
        val size = adsManager?.getDisplayedBannerSize() ?: return floatArrayOf()
        return floatArrayOf(
            size.displayed.width.toFloat(),
            size.displayed.height.toFloat(),
            size.offset.x.toFloat(),
            size.offset.y.toFloat(),
        )
    }

    override fun hideBanner() {
        // The no-argument overloads pair with showBanner(position); the placementId overloads
        // above pair with showHostedBanner.
        adsManager?.hideBanner()
    }

    override fun destroyBanner() {
        adsManager?.destroyBanner()
    }

    // -- Reads ---------------------------------------------

    override fun isShowingFullScreenAd(): Boolean {
        // Before initialize every read answers false, so the engine treats nothing as showing and
        // nothing as filled.
        return adsManager?.isShowingFullScreenAd() ?: false
    }

    override fun checkInterstitialAdFill(placement: String): Boolean {
        return adsManager?.checkInterstitialAdFill(placement) ?: false
    }

    override fun checkRewardedAdFill(placement: String): Boolean {
        return adsManager?.checkRewardedAdFill(placement) ?: false
    }

    // -- setUserConsent / setPayingUser ------------------------
    //
    // Buffered until initialize() creates the adsManager instance.

    override fun setUserConsent(hasConsent: Boolean) {
        // The elvis branch runs when adsManager is null and stores the value for initialize; a
        // later call before init overwrites it.
        adsManager?.setUserConsent(hasConsent)
            ?: run { pendingUserConsent = hasConsent }
    }

    override fun setPayingUser(payingUser: Boolean) {
        // metadata is also read through a safe call, so a null metadata also falls into the
        // buffering branch.
        adsManager?.metadata?.let { it.payingUser = payingUser }
            ?: run { pendingPayingUser = payingUser }
    }

    // -- setCustomEventParams ---------------
    //
    // Before the SDK instance exists, each batch is merged into the pending
    // params, which initialize() applies once.
    override fun setCustomEventParams(keys: Array<String>, values: Array<String>) {
        // Mismatched arrays are dropped whole rather than paired up to the shorter length.
        if (keys.size != values.size) {
            android.util.Log.w(
                "WildAdsManagerWrapper",
                "setCustomEventParams: ${keys.size} keys vs ${values.size} values, ignoring",
            )
            return
        }
        var packet: Map<String, String> = emptyMap()
        // Builds the map one pair at a time; a key repeated within a batch keeps its last value,
        // so keys [a, a] with values [1, 2] give {a=2}.
        for (i in keys.indices) packet = packet + (keys[i] to values[i])
        // After init each batch goes straight to the SDK without merging; before init it is merged
        // into the pending map, where its keys replace earlier ones.
        adsManager?.setCustomEventParams(packet)
            ?: run {
                pendingCustomEventParams = pendingCustomEventParams + packet
            }
    }

    // -- Initialize ----------------------------------------------

    override fun initialize(
        projectId: String,
        environment: String,
        playerId: String,
        startMediation: Boolean,
        firstSessionConfigTimeoutMs: Long,
        defaultSdkKey: String,
        defaultBannerAdUnits: Array<String>,
        defaultInterstitialAdUnits: Array<String>,
        defaultRewardedAdUnits: Array<String>,
    ) {
        // A repeat call returns before touching adsManager, so the first manager and its delegate
        // stay in place.
        if (initializeCalled) {
            Log.i("WildAdsManagerWrapper", "initialize() called twice - ignoring")
            return
        }
        initializeCalled = true

        val activity = this.activity
        try {
            // Stored before the pending values are applied and before mgr.initialize runs, so
            // calls from here on go straight to the manager instead of the pending fields.
            val mgr = WildlifeAdsManager(activity)
            adsManager = mgr

            // Apply values that arrived before the SDK instance existed.
            pendingPayingUser?.let { mgr.metadata.payingUser = it }
            // Paying user, then consent, then custom params all reach the manager before
            // mgr.initialize, so they are in place when the SDK starts.
            pendingUserConsent?.let { mgr.setUserConsent(it) }
            if (pendingCustomEventParams.isNotEmpty()) {
                mgr.setCustomEventParams(pendingCustomEventParams)
                // Cleared after sending so the same params are not sent twice; from now on
                // setCustomEventParams writes to the SDK instead of here.
                pendingCustomEventParams = emptyMap()
            }

            // This wrapper is passed as the delegate, so the IAdsDelegate callbacks above come
            // from this manager. The built config is null when defaultSdkKey is empty.
            mgr.initialize(
                projectId,
                environment,
                playerId,
                activity,
                this,
                startMediation,
                firstSessionConfigTimeoutMs,
                buildWildAdsConfig(
                    defaultSdkKey, defaultBannerAdUnits, defaultInterstitialAdUnits, defaultRewardedAdUnits,
                ),
                false,
            ) {
                // The same completion serves both modes: with mediation started it alone reports
                // readiness; otherwise the engine must still call initializeMediation.
                if (startMediation) {
                    Log.i("WildAdsManagerWrapper", "Wild Ads SDK initialized")
                    nativeOnInitialized()
                } else {
                    // Mediation is started later through initializeMediation().
                    Log.i("WildAdsManagerWrapper", "Wild Ads SDK config resolved; mediation deferred")
                }
            }
        } catch (t: Throwable) {
            // Drops the half-built manager so later calls behave as uninitialized; only exceptions
            // thrown synchronously inside this try are caught here.
            adsManager = null
            Log.e("WildAdsManagerWrapper", "Wild Ads SDK initialization threw", t)
            // With no message, the description falls back to the exception's simple class name,
            // such as IllegalStateException.
            nativeOnInitializationFailed(
                errorCode = "sdkInitializationThrew",
                errorDescription = t.message ?: t.javaClass.simpleName,
            )
        }
    }

    // -- Mediation ------------------------------------------------

    override fun initializeMediation() {
        // Calling this before initialize only logs; nothing is reported to native code.
        val mgr = adsManager ?: run {
            Log.w("WildAdsManagerWrapper", "initializeMediation() before initialize() - ignoring")
            return
        }
        // In the deferred mode, this completion rather than initialize's reports readiness to
        // native code.
        mgr.initializeMediation {
            Log.i("WildAdsManagerWrapper", "Wild Ads SDK mediation initialized")
            nativeOnInitialized()
        }
    }

    // -- Opportunity + failure logging --------

    /**
     * Creates an ad opportunity for [placement] and returns its id, or an
     * empty string when the SDK isn't initialized or returns none.
     */
    override fun createAdOpportunity(adType: Int, placement: String): String {
        val mgr = adsManager ?: return ""
        // Reverses adTypeToInt for 1 and 2; every other code, including 0 and unknown values such
        // as 5, becomes INTERSTITIAL.
        val type = when (adType) {
            1 -> AdType.REWARDED
            2 -> AdType.BANNER
            else -> AdType.INTERSTITIAL
        }
        // A null id from the SDK becomes the same empty string returned before init, so the engine
        // sees both cases alike.
        return mgr.createAdOpportunity(type, placement, null) ?: ""
    }

    /**
     * Reports a failed opportunity to the SDK. An empty [opportunityId] is
     * passed as null.
     */
    override fun logOpportunityFailed(
        opportunityId: String,
        adType: Int,
        placement: String,
        reason: String,
    ) {
        val mgr = adsManager ?: return
        val type = when (adType) {
            1 -> AdType.REWARDED
            2 -> AdType.BANNER
            else -> AdType.INTERSTITIAL
        }
        // The id is passed as a plain string, not parsed as a UUID the way the show methods do.
        mgr.logOpportunityFailed(opportunityId.takeIf { it.isNotEmpty() }, type, placement, reason)
    }

    // -- Pre-roll evaluation ------------

    // Display attempts are not evaluated here.
    override suspend fun evaluateDisplayAttempt(
        adType: AdType,
        placementId: String,
    ): DenialReason? = null

    // -- Debug -----------------------------------------------

    override fun showDebugView() {
        adsManager?.showDebugView()
    }

    // -- Private helpers -------------------------------------------

    /**
     * Builds the default `WildAdsConfig` handed to the SDK from the MAX SDK key
     * and ad unit ids; returns null when no SDK key is given.
     */
    private fun buildWildAdsConfig(
        sdkId: String,
        bannerAdUnitIds: Array<String>,
        interstitialAdUnitIds: Array<String>,
        rewardedAdUnitIds: Array<String>,
    ): WildAdsConfig? {
        // An empty key makes the whole default config null, so nothing built below reaches
        // mgr.initialize.
        if (sdkId.isEmpty()) return null

        // Shared by the interstitial and rewarded placement configs, so a change here affects
        // both.
        val backToBackConfig = BackToBackConfig(
            true,
            fixedThresholdValue = 0.0,
            percentageThresholdValue = 0.85,
        )

        // Each id becomes an AdUnitConfig with only its id set; an empty array gives an empty
        // list.
        fun buildAdUnits(adUnitIds: Array<String>): List<AdUnitConfig> =
            adUnitIds.map {
                AdUnitConfig(adUnitId = it)
            }

        val bannerAdUnits = buildAdUnits(bannerAdUnitIds)
        val interstitialAdUnits = buildAdUnits(interstitialAdUnitIds)
        val rewardedAdUnits = buildAdUnits(rewardedAdUnitIds)

        // The same sdkId that gates this function becomes the mediation sdkKey here.
        val maxConfig = MaxConfig(
            sdkKey = sdkId,
            interstitialAdUnits = interstitialAdUnits,
            rewardedAdUnits = rewardedAdUnits,
            bannerAdUnits = bannerAdUnits,
        )

        // Enabled with isTestMode true; the interstitial and rewarded-interstitial slots share one
        // slot id.
        val apsConfig = ApsConfig(
            enabled = true,
            appKey = "APS_APP_KEY_PLACEHOLDER",
            interstitialSlotUuid = "APS_SLOT_UUID_PLACEHOLDER_1",
            rewardedSlotUuid = "APS_SLOT_UUID_PLACEHOLDER_2",
            testMode = true,
        )

        // Goes inside the config and is separate from firstSessionConfigTimeoutMs, which is passed
        // to mgr.initialize directly.
        val initConfig = InitConfig(configTimeoutMs = 4_000L)

        val bidFloorConfig = BidFloorConfig(
            enabled = true,
            baseEcpmCalculation = BaseEcpmCalculation.DEFAULT,
            dynamicBidFloorConfig = DynamicBidFloorConfig(
                decay = 0.85,
            ),
        )

        // The AdSwapConfig arguments are positional: enabled true, the PERCENTAGE threshold type,
        // then 0.0 and 0.5.
        val interstitialPlacementConfig = InterstitialPlacementConfig(
            minIntervalBetweenImpressions = 120,
            adTypeSwapConfig = AdSwapConfig(true, SwapThresholdType.PERCENTAGE, 0.0, 0.5),
            backToBackConfig = backToBackConfig,
        )

        val rewardedPlacementConfig = RewardedPlacementConfig(
            backToBackConfig = backToBackConfig,
        )

        val bannerPlacementConfig = BannerPlacementConfig()

        // Overrides are keyed by placement id; this one only turns back-to-back off for its
        // placement, while every other interstitial keeps the shared config.
        val interstitialPlacementOverrides = mapOf(
            "bulldozerTerraformInterstitial" to NullableInterstitialPlacementConfig(
                backToBackConfig = BackToBackConfig(false),
            ),
        )

        // Per-network costs by ad type.
        val networkCosts = mapOf(
            "INTERSTITIAL" to mapOf(
                "amazon ad marketplace" to 21.5,
                "applovin" to 29.3,
                "applovin_exchange" to 25.1,
                "dt exchange" to 26.3,
                "facebook" to 20.1,
                "google admob" to 21.0,
                "inmobi" to 29.4,
                "ironsource" to 19.1,
                "liftoff monetize" to 32.1,
                "mintegral" to 36.8,
                "moloco" to 39.4,
                "pangle" to 35.3,
                "pubmatic" to 13.5,
                "unity ads" to 45.9,
                "verve" to 22.2,
            ),
            "REWARDED" to mapOf(
                "amazon ad marketplace" to 29.9,
                "applovin" to 44.9,
                "applovin_exchange" to 35.3,
                "dt exchange" to 40.5,
                "facebook" to 42.8,
                "google admob" to 51.8,
                "inmobi" to 34.6,
                "ironsource" to 31.6,
                "liftoff monetize" to 48.3,
                "mintegral" to 57.8,
                "moloco" to 59.2,
                "pangle" to 61.2,
                "pubmatic" to 39.9,
                "unity ads" to 46.7,
                "verve" to 35.6,
            ),
        )

        // Enabled by the positional true, and passed into costAdjustedConfig below rather than
        // into the top-level config.
        val bannerAdjustedConfig = BannerAdjustedConfig(
            true,
            swapMultiplier = 1.45,
        )
        val durationAdjustedConfig = DurationAdjustedConfig(
            true,
            decayShape = DurationDecayShape.HYPERBOLIC.token,
        )
        // Bundles the per-type costs, the network cost table (outer keys are AdType names as
        // strings) and both adjustment configs.
        val costAdjustedConfig = CostAdjustedConfig(
            defaultInterstitialDurationSeconds = 26.9,
            defaultRewardedDurationSeconds = 47.4,
            durationTable = networkCosts,
            durationTableVersion = "2026-12-08",
            bannerAdjustedConfig = bannerAdjustedConfig,
            durationAdjustedConfig = durationAdjustedConfig,
        )

        // Combines the pieces with MAX as the mediation id; StoreReviewGuardConfig is built inline
        // with only its policy flag set.
        return WildAdsConfig(
            mediation = MediationId.MAX,
            bidFloorConfig = bidFloorConfig,
            initConfig = initConfig,
            apsConfig = apsConfig,
            maxConfig = maxConfig,
            globalInterstitialPlacementConfig = interstitialPlacementConfig,
            globalRewardedPlacementConfig = rewardedPlacementConfig,
            globalBannerPlacementConfig = bannerPlacementConfig,
            interstitialPlacementConfigs = interstitialPlacementOverrides,
            storeReviewGuardConfig = StoreReviewGuardConfig(
                enabled = true,
            ),
            costAdjustedConfig = costAdjustedConfig,
        )
    }

    // -- Native callbacks -------------------------------------------

    private external fun nativeOnAdCached()

    private external fun nativeOnAdClicked(placement: String, adType: Int)

    private external fun nativeOnAdClosed(placement: String, adType: Int)

    /**
     * Called from adDisplayFailed with the SDK's error and from the show methods with the fixed
     * notInitialized code.
     */
    private external fun nativeOnAdDisplayFailed(
        placement: String,
        adType: Int,
        errorCode: String,
        errorDescription: String,
    )

    private external fun nativeOnAdDisplayed(placement: String, adType: Int)

    private external fun nativeOnAdRewarded(placement: String, adType: Int)

    private external fun nativeOnBannerShown(widthDp: Float, heightDp: Float, offsetXDp: Float, offsetYDp: Float)

    /**
     * Called only from showHostedBanner's failure lambda, with the SDK's error code.
     */
    private external fun nativeOnHostedBannerRefused(placementId: String, errorCode: String)

    /**
     * Called only from initialize's catch block.
     */
    private external fun nativeOnInitializationFailed(errorCode: String, errorDescription: String)

    /**
     * Called from initialize's completion when startMediation is true, and otherwise from
     * initializeMediation's.
     */
    private external fun nativeOnInitialized()

    private companion object {

        // 0 -> interstitial, 1 -> rewarded, 2 -> banner.
        @JvmStatic
        private fun adTypeToInt(adType: AdType): Int = when (adType) {
            // The when has no else branch, so a new AdType won't compile until it gets a code;
            // createAdOpportunity maps the same codes back but sends unknown ints to INTERSTITIAL.
            AdType.INTERSTITIAL -> 0
            AdType.REWARDED -> 1
            AdType.BANNER -> 2
        }
    }
}
