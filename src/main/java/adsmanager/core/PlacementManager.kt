/*
 * Decides whether an ad placement may be shown by running configuration rules in a fixed order and
 * reporting the first one that fails. Per-placement state lives in a map keyed by placement id; it
 * is built from the configuration when one arrives, or created on the first query using only the
 * ad type's global settings. Daily impression counts are stored in SharedPreferences under
 * "impression_count_" plus the id, and are zeroed whenever DateChecker reports a new day. The
 * lifecycle stop callback and adClosed record the timestamps that the background-time and interval
 * rules measure against.
 */
package adsmanager.core

import adsmanager.core.AdType.BANNER
import adsmanager.core.AdType.INTERSTITIAL
import adsmanager.core.AdType.REWARDED
import adsmanager.core.configuration.PlacementConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.utils.DateChecker
import adsmanager.core.utils.IMemoryMonitor

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.util.concurrent.atomic.AtomicReference

class PlacementManager(
  private val context: Context,
  private val memoryMonitor: IMemoryMonitor,
  private val platformWrapper: PlatformWrapper,
  private val sharedPreferences: SharedPreferences =
    context.getSharedPreferences("WildAds_PlacementManager", Context.MODE_PRIVATE)
) : DefaultLifecycleObserver, IPlacementManager {
  /**
   * Keyed by placement id only, so one id used under two ad types shares a single state, and that
   * state's adType comes from whichever call created it.
   */
  private val placementStates = mutableMapOf<String, PlacementState>()
  /**
   * Zero until a close resets the timer, which makes the elapsed interval huge, so the interval
   * rule passes before the first reset.
   */
  internal var lastAdClosedTimestamp = 0L
  /**
   * Set on each stop and never cleared on start, so the background rule measures from the most
   * recent stop; while null, the elapsed time counts as zero.
   */
  internal var backgroundTimestamp: Long? = null


  /**
   * The thread-safe field that holds the configuration. It is `null` until a configuration is set.
   */
  private val _adsConfig = AtomicReference<WildAdsConfig?>(null)

  // Creates a PlacementState fetching data from AdsConfig
  private fun createPlacementState(globalConfig: PlacementConfig, placementId: String): PlacementState {
    // Uses only the global settings, so a lazily created state ignores per-placement overrides
    // until onConfigurationChanged replaces it with a parsed state.
    return PlacementState(
      globalConfig.enabledWithFallback(),
      placementId,
      loadImpressionCount(placementId),
      globalConfig.maxImpressionsPerDayWithFallback(),
      globalConfig.maxImpressionsPerDayEnabledWithFallback(),
      globalConfig.adType
    )
  }

  private fun firstSessionUserDontSeeAds(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
    val globalConfig = adsConfig.getGlobalConfig(adType)
    val specificConfig = adsConfig.getSpecificConfig(placementId, adType)
    // A per-placement value, when present, wins over the global fallback; the same precedence is
    // used by the other rule checks below.
    val placementEnable = specificConfig?.enabledOnFirstSession?.value ?: globalConfig.enabledOnFirstSessionWithFallback()
    return platformWrapper.isFirstSession && !placementEnable
  }

  private fun isPlacementEnabled(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
    // Check if there's a dynamic state
    val dynamicPlacementState = placementStates[placementId]
    // canShowPlacement creates the state before calling this, so there the state's enabled flag,
    // fixed when the state was built, decides the result.
    if (dynamicPlacementState != null) {
      return dynamicPlacementState.enabled
    }

    val globalConfig = adsConfig.getGlobalConfig(adType)
    val specificConfig = adsConfig.getSpecificConfig(placementId, adType)
    return specificConfig?.enabled?.value ?: globalConfig.enabledWithFallback()
  }

  /**
   * Ids never saved read as 0.
   */
  private fun loadImpressionCount(placementId: String): Int =
    sharedPreferences.getInt("impression_count_$placementId", 0)

  // Time in background

  private fun notEnoughTimeInBackground(adsConfig: WildAdsConfig, placementId: String): Boolean {
    // Only interstitial settings are read, whatever the ad type being checked.
    val globalConfig = adsConfig.globalInterstitialPlacementConfig
    val specificConfig = adsConfig.interstitialPlacementConfigs?.get(placementId)
    val minimumTimeInBackground = specificConfig?.minTimeOnBackground?.value ?: globalConfig.minTimeInBackgroundWithFallback()
    val needToWaitEnabled = specificConfig?.triggerWhenBackFromBackground?.value ?: (globalConfig.triggerWhenBackFromBackground?.value ?: false)
    // Whole seconds, truncated. Example: minimum 30, stopped 10 s ago, trigger enabled, gives 10 <
    // 30, so the placement is blocked.
    val timeInBackground = ((System.currentTimeMillis() - (backgroundTimestamp ?: System.currentTimeMillis())) / 1000).toInt()
    return needToWaitEnabled && timeInBackground < minimumTimeInBackground
  }


  /**
   * Builds a fresh state for every configured placement, with each specific value overriding the
   * global one; an id listed under several types ends with the last type parsed (banner after
   * rewarded after interstitial).
   */
  private fun parsePlacementStates(config: WildAdsConfig): MutableMap<String, PlacementState> {
    val states = mutableMapOf<String, PlacementState>()
    fun parseType(placementConfig: Map<String, PlacementConfig>?, adType: AdType, globalConfig: PlacementConfig) {
      placementConfig?.values?.forEach { value ->
        states[value.placementId] = PlacementState(
          value.enabled?.value ?: globalConfig.enabledWithFallback(),
          value.placementId,
          loadImpressionCount(value.placementId),
          value.maxImpressionsPerDay?.value ?: globalConfig.maxImpressionsPerDayWithFallback(),
          value.maxImpressionsPerDayEnabled?.value ?: globalConfig.maxImpressionsPerDayEnabledWithFallback(),
          adType
        )
      }
    }

    parseType(config.interstitialPlacementConfigs, INTERSTITIAL, config.globalInterstitialPlacementConfig)
    parseType(config.rewardedPlacementConfigs, REWARDED, config.globalRewardedPlacementConfig)
    parseType(config.bannerPlacementConfigs, BANNER, config.globalBannerPlacementConfig)

    return states
  }

  private fun payingUserDontSeeAds(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
    val globalConfig = adsConfig.getGlobalConfig(adType)
    val specificConfig = adsConfig.getSpecificConfig(placementId, adType)
    val placementEnable = specificConfig?.enabledForPayingUser?.value ?: globalConfig.enabledForPayingUserWithFallback()
    return platformWrapper.isPayingUser && !placementEnable
  }

  private fun resetDailyImpressionCounts() {
    // States in memory are reset, and every other stored count is removed, so a state created
    // later loads 0.
    placementStates.forEach { (_, state) -> state.dailyImpressionCount = 0 }
    // Deletes every stored count, including those of placements not held in memory; the in-memory
    // states are then written back with their zeroed counts.
    sharedPreferences.edit { sharedPreferences.all.keys.filter { it.startsWith("impression_count_") }.forEach { remove(it) } }
    saveAllImpressionCounts()
  }

  private fun saveAllImpressionCounts() {
    val editor = sharedPreferences.edit()
    placementStates.forEach { (id, state) ->
      editor.putInt("impression_count_$id", state.dailyImpressionCount)
    }
    editor.apply()
  }

  // Impressions counter
  private fun saveImpressionCount(placementId: String) {
    // Nothing is written for ids without an in-memory state.
    placementStates[placementId]?.let { state ->
      sharedPreferences.edit { putInt("impression_count_$placementId", state.dailyImpressionCount) }
    }
  }

  // Show ad recently
  private fun showedAdRecently(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
    val globalConfig = adsConfig.getGlobalConfig(adType)
    val specificConfig = adsConfig.getSpecificConfig(placementId, adType)
    val enableTimerBetweenImpressions = specificConfig?.enableTimerBetweenImpressions?.value ?: globalConfig.enableTimerBetweenImpressionsWithFallback()
    val minIntervalBetweenImpressions = specificConfig?.minIntervalBetweenImpressions?.value ?: globalConfig.minIntervalBetweenImpressionsWithFallback()
    // Example: timer enabled, minimum 60, last close 45 s ago, gives 45 < 60, so the rule blocks.
    val timeToLastAdClosed = intervalSinceLastAdClosed
    return enableTimerBetweenImpressions && timeToLastAdClosed < minIntervalBetweenImpressions
  }

  private fun updatePlacementStateRules(
    adsConfig: WildAdsConfig,
    state: PlacementState,
    placementId: String,
    adType: AdType
  ) {
    // Stores pass flags as the inverse of the blocking checks; the enabled, background and memory
    // rules are not stored on the state.
    state.passesPayingUserRule = !payingUserDontSeeAds(adsConfig, placementId, adType)
    state.passesFirstSessionRule = !firstSessionUserDontSeeAds(adsConfig, placementId, adType)
    state.passesShowedAdRecentlyRule =
      !showedAdRecently(adsConfig, placementId, adType)
    // Goes through getOrCreatePlacementState, so it may also trigger the daily reset.
    state.passesDailyLimitRule = !hasReachedDailyLimit(adsConfig, placementId, adType)
  }

  override fun adClosed(placementId: String, adType: AdType) {
    val adsConfig = getAdsConfig() ?: return
    val specificConfig: PlacementConfig?  = adsConfig.getSpecificConfig(placementId, adType)
    val globalConfig: PlacementConfig  = adsConfig.getGlobalConfig(adType)
    val shouldResetImpressionTimer: Boolean = specificConfig?.shouldResetImpressionTimer?.value ?: globalConfig.shouldResetImpressionTimerWithFallback()

    // When the configuration does not ask for a reset, closing an ad leaves the interval timer
    // untouched.
    if (shouldResetImpressionTimer) {
      lastAdClosedTimestamp = System.currentTimeMillis()
    }
  }

  override fun canShowPlacement(placementId: String, adType: AdType): AdError? {
    // Rules run in order and the first failure is returned. Example: a disabled placement that
    // also hit its daily limit reports DisabledPlacement.
    val adsConfig = getAdsConfig() ?: return AdError.ConfigNotReady()
    // Called for its side effects: the state exists and the daily reset has run before any rule
    // reads the count.
    getOrCreatePlacementState(adsConfig, placementId, adType)

    if (!isPlacementEnabled(adsConfig, placementId, adType)) return AdError.DisabledPlacement()
    if (showedAdRecently(adsConfig, placementId, adType)) return AdError.BreaksIntervalRule()
    if (payingUserDontSeeAds(adsConfig, placementId, adType)) return AdError.BreaksPayingUserRule()
    if (firstSessionUserDontSeeAds(adsConfig, placementId, adType)) return AdError.BreaksFirstSessionRule()
    if (hasReachedDailyLimit(adsConfig, placementId, adType)) return AdError.DailyLimitReached()
    if (notEnoughTimeInBackground(adsConfig, placementId)) return AdError.NotEnoughTimeInBackground()
    if (memoryMonitor.isMemoryLimitShowForAdTypeReached(adType)) return AdError.MemoryLimitReached()

    return null
  }

  internal fun checkRefreshDailyLimit(force: Boolean = false) {
    // force skips the date check and resets unconditionally.
    if(DateChecker.checkIsNewDay() || force) {
      resetDailyImpressionCounts()
    }
  }

  override fun getAdsConfig(): WildAdsConfig? = _adsConfig.get()

  override fun getAllPlacementStates(): List<PlacementState>? {
    val adsConfig = getAdsConfig() ?: return null

    // Resets first so the refreshed flags see zeroed counts on a new day.
    checkRefreshDailyLimit()

    // Uses each state's own id and adType, so rules are evaluated for the type the state was
    // created with.
    placementStates.values.forEach { state ->
      updatePlacementStateRules(adsConfig, state, state.id, state.adType)
    }
    return placementStates.values.toList()
  }

  internal val intervalSinceLastAdClosed: Int
    get() = ((System.currentTimeMillis() - lastAdClosedTimestamp) / 1000).toInt()

  fun getOrCreatePlacementState(
    adsConfig: WildAdsConfig,
    placementId: String,
    adType: AdType
  ): PlacementState {
    // adType matters only when the state is first created; an existing state is returned as is.
    return placementStates.getOrPut(placementId) {
      createPlacementState(adsConfig.getGlobalConfig(adType), placementId)
    }
      .also {
        // Runs on every call, including when the state already existed.
        checkRefreshDailyLimit()
      }
  }

  override fun getPlacementState(placementId: String, adType: AdType): PlacementState? {
    val adsConfig = getAdsConfig() ?: return null
    val placementState = getOrCreatePlacementState(adsConfig, placementId, adType)

    updatePlacementStateRules(adsConfig, placementState, placementId, adType)

    return placementState
  }

  fun hasReachedDailyLimit(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
    val placementState: PlacementState = getOrCreatePlacementState(adsConfig, placementId, adType)
    // Applies only when the limit is enabled. Example: maximum 3 and count 3 gives 3 >= 3, so the
    // limit is reached.
    return placementState.maxImpressionsPerDayEnabled &&
      placementState.dailyImpressionCount >= placementState.maxImpressionsPerDay
  }

  override fun incrementImpressionCount(placementId: String) {
    // Ids without a state are ignored, so impressions counted before a state exists are lost.
    placementStates[placementId]?.let { state ->
      state.dailyImpressionCount += 1
      saveImpressionCount(placementId)
    }
  }

  override fun onConfigurationChanged(newConfig: WildAdsConfig) {
    // Stored first so that any code reading getAdsConfig afterwards sees the new configuration.
    setAdsConfig(newConfig)
    // Parse states from the new config and put them over the existing states
    val initialStates = parsePlacementStates(newConfig)
    // Configured ids get new states with counts reloaded from storage and rule flags at their
    // defaults; ids not in the configuration keep their old states.
    placementStates += initialStates

    checkRefreshDailyLimit()
  }

  override fun onStart(owner: LifecycleOwner) {}

  override fun onStop(owner: LifecycleOwner) {
    // Every stop overwrites the previous timestamp.
    backgroundTimestamp = System.currentTimeMillis()
  }

  override fun secondsToResetDailyImpressionCount(): Int = DateChecker.getSecondsUntilNewDay()

  fun setAdsConfig(newConfig: WildAdsConfig) {
    _adsConfig.set(newConfig)
  }
}
