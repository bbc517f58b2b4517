/*
 * Extension functions that expose WildlifeAdsManager internals to debug tooling. Some return
 * snapshots of config, mediation, placement, bid-floor and load state. Others act: they force
 * degraded mode, trigger recovery, reset consent or simulate ad events. Most functions check
 * initialized first and, before setup, return a neutral value (false, null, an empty list or a
 * dash) instead of calling into mediation.
 */
package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager
import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.PlacementState
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.BidFloorDebugSnapshot
import adsmanager.core.internal.LoadTimelineRecorder
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.mediation.AdUnitLoadStateSnapshot
import adsmanager.core.mediation.CacheLimitDebugSnapshot
import adsmanager.core.mediation.WildAdInfo

/**
 * The two readiness flags are forced to false until initialized, while the other config and
 * mediation fields are read regardless. The force flags are copied from SdkDebugHooks at call
 * time.
 */
fun WildlifeAdsManager.debugSnapshot(): SdkDebugState = SdkDebugState(
    initialized = initialized,
    initializing = isInitializing.value,
    configSource = configController.currentSource.value,
    degraded = configController.isDegraded,
    configAgeMs = configController.configAgeMs,
    showingFullScreenAd = mediation.isShowingFullScreenAd(),
    playerId = configController.getPlayerId(),
    mediation = adsConfig?.mediation?.toString() ?: "—",
    interstitialReady = if (initialized) mediation.isInterstitialAdReady() else false,
    rewardedReady = if (initialized) mediation.isRewardedAdCached() else false,
    forceConfigError = SdkDebugHooks.forceConfigError,
    forceMediationError = SdkDebugHooks.forceMediationError,
    userConsent = ConsentManager.getUserConsent(),
)

/**
 * Suspends until the config controller returns a newly fetched config; this function has no
 * initialized check.
 */
suspend fun refreshConfigFromManager(manager: WildlifeAdsManager): WildAdsConfig =
    manager.configController.fetchFreshConfig()

fun WildlifeAdsManager.debugForceDegraded() {
    configController.enterDegradedStateForDebug()
}

fun WildlifeAdsManager.debugTriggerRecovery() {
    configController.maybeRecover()
}

/**
 * Clears the stored consent before notifying mediation, so the change notification follows the
 * cleared state.
 */
fun WildlifeAdsManager.debugClearUserConsent() {
    ConsentManager.clear()
    mediation.onConsentChanged()
}

fun WildlifeAdsManager.debugLaunchCreativeCheckDashboard(): Boolean {
    if (!initialized) return false
    return mediation.launchCreativeCheckDashboard()
}

fun WildlifeAdsManager.debugRearmStoreReviewGuard() {
    if (!initialized) return
    mediation.rearmStoreReviewGuard()
}

/**
 * Returns null rather than false before initialization, so callers can tell "not available" from
 * "closed".
 */
fun WildlifeAdsManager.debugIsStoreReviewGuardOpen(): Boolean? {
    if (!initialized) return null
    return mediation.isStoreReviewGuardOpen()
}

fun WildlifeAdsManager.getMediationLabel(): String {
    if (!initialized) return "—"
    return mediation.mediationId.toString()
}

fun WildlifeAdsManager.getCacheLimitDebugSnapshots(): List<CacheLimitDebugSnapshot> {
    if (!initialized) return emptyList()
    return mediation.getCacheLimitDebugSnapshots()
}

fun WildlifeAdsManager.getLoadBehavior(): String {
    if (!initialized) return "—"
    return mediation.getLoadBehavior()
}

fun WildlifeAdsManager.getAllPlacementStates(): List<PlacementState> {
    if (!initialized) return emptyList()
    // orEmpty turns a null list from the placement manager into an empty one.
    return placementManager.getAllPlacementStates().orEmpty()
}

fun WildlifeAdsManager.getBannerAdjustedDebugSnapshot(): BannerAdjustedDebugSnapshot? {
    if (!initialized) return null
    return mediation.getBannerAdjustedDebugSnapshot()
}

/**
 * fails defaults to false. Before initialization this returns false without simulating; otherwise
 * it returns mediation's result.
 */
fun WildlifeAdsManager.debugSimulateExpiredReload(
    adUnitId: String,
    adType: AdType,
    fails: Boolean = false,
): Boolean {
    if (!initialized) return false
    return mediation.simulateExpiredReload(adUnitId, adType, fails)
}

/**
 * Arms a simulated creative close on the next rewarded load, fired after [afterMs].
 */
fun WildlifeAdsManager.debugSimulateCreativeCloseOnNextRewarded(afterMs: Long): Boolean {
    if (!initialized) return false
    return mediation.simulateCreativeCloseOnNextRewarded(afterMs)
}

fun WildlifeAdsManager.getLoadTimeline(): List<LoadTimelineRecorder.Entry> {
    if (!initialized) return emptyList()
    return mediation.getLoadTimeline()
}

fun WildlifeAdsManager.getBidFloorDebugSnapshot(): BidFloorDebugSnapshot? {
    if (!initialized) return null
    return bidFloorCalculator.getDebugSnapshot()
}

fun WildlifeAdsManager.getLoadStateSnapshots(): List<AdUnitLoadStateSnapshot> {
    if (!initialized) return emptyList()
    return mediation.getLoadStateSnapshots()
}

/**
 * Unlike the neighboring getters, this one has no initialized check and passes the call straight
 * to mediation.
 */
fun WildlifeAdsManager.getWildAdInfoForAd(
    adUnitId: String,
    adType: AdType,
): WildAdInfo? = mediation.getSpecificAdInfo(adUnitId, adType)

/**
 * Only interstitial and rewarded types start a load, and every other AdType is ignored without
 * error. No initialized check is done here.
 */
@Throws(AdError.IncompatibleConfig::class, AdError.MediationNotInitialized::class)
fun WildlifeAdsManager.debugLoadAdUnit(adUnitId: String, adType: AdType) {
    when (adType) {
        AdType.INTERSTITIAL -> mediation.loadInterstitialAdUnit(adUnitId)
        AdType.REWARDED -> mediation.loadRewardedAdUnit(adUnitId)
        else -> {}
    }
}
