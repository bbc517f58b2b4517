/*
 * PlacementManager decides whether an ad placement may show an ad right now and keeps a count of
 * each placement's impressions for the current day. onConfigurationChanged stores the config and
 * merges per-placement states built from it; until that first call, canShowPlacement and
 * canShowBanner return ConfigNotReady and the state getters return null. canShowPlacement runs the
 * rules in a fixed order and returns the first failure as an AdError, or null if all pass.
 * adClosed and the lifecycle onStop callback record the timestamps that the interval and
 * background rules read. Counts live in placementStates and are mirrored to SharedPreferences
 * under a per-placement key, and the daily reset is checked lazily whenever a state is fetched or
 * the config changes.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.PlacementState
import adsmanager.core.configuration.IFullScreenPlacementConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.utils.DateChecker

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.util.concurrent.atomic.AtomicReference

internal class PlacementManager(
    private val context: Context,
    private val memoryMonitor: IMemoryMonitor,
    private val platformWrapper: IPlatformWrapper,
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
): DefaultLifecycleObserver, IPlacementManager {

    /**
     * Null until the first onConfigurationChanged call, and getAdsConfig reports that null as
     * "config not ready".
     */
    private val _adsConfig: AtomicReference<WildAdsConfig?> = AtomicReference(null)
    /**
     * Keyed by placement id only, not by ad type, so one id shared by two ad types maps to a
     * single state.
     */
    private val placementStates: MutableMap<String, PlacementState> = mutableMapOf()
    /**
     * Shared by every placement. At 0 the elapsed interval is huge, so the interval rule passes
     * until some close with shouldResetImpressionTimer sets it.
     */
    internal var lastAdClosedTimestamp: Long = 0
    /**
     * Set on each onStop and never cleared by onStart, so after a return to the foreground the
     * measured background time keeps growing.
     */
    internal var backgroundTimestamp: Long? = null

    /**
     * While null, or when payingUser isn't true, the user counts as non-paying.
     */
    private var metadata: IWildAdsMetadata? = null

    private fun isPlacementEnabled(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
        // A stored state's enabled flag wins, and the placement config is read only when no state
        // exists yet.
        return placementStates[placementId]?.enabled ?: adsConfig.getFullscreenSpecificConfig(placementId, adType).enabled
    }

    private fun isPayingUserBlocked(enabledForPayingUser: Boolean): Boolean {
        return metadata?.payingUser == true && !enabledForPayingUser
    }

    private fun payingUserDontSeeAds(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
        val enabledForPayingUser = adsConfig.getFullscreenSpecificConfig(placementId, adType).enabledForPayingUser
        return isPayingUserBlocked(enabledForPayingUser)
    }

    private fun firstSessionUserDontSeeAds(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
        val enabledOnFirstSession = adsConfig.getFullscreenSpecificConfig(placementId, adType).enabledOnFirstSession
        // Blocks only when the platform reports a first session and the placement isn't enabled
        // for first sessions.
        return platformWrapper.isFirstSession() && !enabledOnFirstSession
    }

    private fun notEnoughTimeInBackground(adsConfig: WildAdsConfig, placementId: String): Boolean {
        val nullableConfig = adsConfig.interstitialPlacementConfigs[placementId]
        // A placement with no interstitial config falls back to 120 seconds and
        // triggerWhenBackFromBackground false, so this rule never blocks it.
        val minTimeOnBackground = nullableConfig?.minTimeOnBackground ?: 120
        val triggerWhenBackFromBackground = nullableConfig?.triggerWhenBackFromBackground ?: false

        // Calculate intervalBackground
        val backgroundTimestamp = this.backgroundTimestamp ?: System.currentTimeMillis()
        val distinctTime = System.currentTimeMillis() - backgroundTimestamp
        val intervalBackground = ((distinctTime) / 1000).toInt() // Convert milliseconds to seconds

        // For example, onStop 90_000 ms ago gives 90 s, and 90 < 120 blocks the placement if the
        // trigger is enabled.
        return (triggerWhenBackFromBackground && (intervalBackground < minTimeOnBackground))
    }

    private fun showedAdRecently(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
        val placementConfig = adsConfig.getFullscreenSpecificConfig(placementId, adType)
        val enableTimerBetweenImpressions = placementConfig.enableTimerBetweenImpressions
        val minIntervalBetweenImpressions = placementConfig.minIntervalBetweenImpressions

        // For example, a minimum of 30 s with the last close 10 s ago gives 10 < 30, so it returns
        // true and the placement is blocked.
        return enableTimerBetweenImpressions && (getIntervalSinceLastAdClosed() < minIntervalBetweenImpressions)
    }

    internal fun getIntervalSinceLastAdClosed(): Int {
        val interval = System.currentTimeMillis() - lastAdClosedTimestamp
        // Integer division floors, so 1999 ms counts as 1 s.
        return (interval / 1000).toInt() // Convert milliseconds to seconds
    }

    private fun loadImpressionCount(placementId: String): Int {
        return sharedPreferences.getInt(KEY_IMPRESSION_COUNT_PREFIX + placementId, 0)
    }

    private fun saveImpressionCount(placementId: String) {
        // Nothing is saved for an id with no in-memory state.
        placementStates[placementId]?.let { placementState ->
            sharedPreferences.edit().putInt(KEY_IMPRESSION_COUNT_PREFIX + placementId, placementState.dailyImpressionCount).apply()
        }
    }

    /**
     * A new day's reset zeroes the in-memory counts, deletes every stored count key, then writes
     * the zeros back for the known states.
     */
    private fun resetDailyImpressionCounts() {
        placementStates.values.forEach { placementState -> placementState.dailyImpressionCount = 0 }
        // Stored counts of placements without a state yet are removed, so a state created later loads 0.
        val editor = sharedPreferences.edit()
        sharedPreferences.all.keys.filter { it.startsWith(KEY_IMPRESSION_COUNT_PREFIX) }.forEach { editor.remove(it) }
        editor.apply()
        saveAllImpressionCounts()
    }

    private fun saveAllImpressionCounts() {
        val editor = sharedPreferences.edit()
        placementStates.forEach { (id, placementState) ->
            editor.putInt(KEY_IMPRESSION_COUNT_PREFIX + id, placementState.dailyImpressionCount)
        }
        editor.apply()
    }

    /**
     * Builds fresh states from the config, with the counts reloaded from preferences. An id listed
     * for several types ends with the last loop's entry: banner over rewarded over interstitial.
     */
    private fun parsePlacementStates(adsConfig: WildAdsConfig): MutableMap<String, PlacementState> {
        val states = mutableMapOf<String, PlacementState>()

        adsConfig.getFullscreenSpecificConfigs(AdType.INTERSTITIAL).forEach { (placementId, config) ->
            states[placementId] = PlacementState(
                enabled = config.enabled,
                id = placementId,
                dailyImpressionCount = loadImpressionCount(placementId),
                maxImpressionsPerDay = config.maxImpressionsPerDay,
                maxImpressionsPerDayEnabled = config.maxImpressionsPerDayEnabled,
                adType = AdType.INTERSTITIAL
            )
        }

        adsConfig.getFullscreenSpecificConfigs(AdType.REWARDED).forEach { (placementId, config) ->
            states[placementId] = PlacementState(
                enabled = config.enabled,
                id = placementId,
                dailyImpressionCount = loadImpressionCount(placementId),
                maxImpressionsPerDay = config.maxImpressionsPerDay,
                maxImpressionsPerDayEnabled = config.maxImpressionsPerDayEnabled,
                adType = AdType.REWARDED
            )
        }

        adsConfig.specificBannerConfigs.forEach { (placementId, config) ->
            states[placementId] = PlacementState(
                enabled = config.enabled,
                id = placementId,
                dailyImpressionCount = loadImpressionCount(placementId),
                maxImpressionsPerDay = 0,
                maxImpressionsPerDayEnabled = false,
                adType = AdType.BANNER
            )
        }

        return states
    }

    // Checks if the daily limit is reached for a given placement
    fun hasReachedDailyLimit(adsConfig: WildAdsConfig, placementId: String, adType: AdType): Boolean {
        // Get or create placement state for the given placement and adType
        val placementState = getOrCreatePlacementState(adsConfig, placementId, adType)
        // For example, with the cap enabled, a maximum of 5 and a count of 5, 5 >= 5 means the
        // limit is reached.
        return (placementState.maxImpressionsPerDayEnabled && (placementState.dailyImpressionCount >= placementState.maxImpressionsPerDay))
    }

    private fun getOrCreatePlacementState(adsConfig: WildAdsConfig, placementId: String, adType: AdType): PlacementState {
        // A placement missing from the config gets a state built from the global config for its
        // type. Any type other than INTERSTITIAL and REWARDED, BANNER included, uses the global
        // rewarded config.
        return placementStates[placementId] ?: run {
            val newState = createPlacementState(
                when(adType) {
                    AdType.INTERSTITIAL -> adsConfig.globalInterstitialPlacementConfig
                    AdType.REWARDED -> adsConfig.globalRewardedPlacementConfig
                    else -> adsConfig.globalRewardedPlacementConfig
                }, placementId, adType
            )
            // The state is stored before the daily check below, so a reset also zeroes this state,
            // which is the object returned.
            placementStates[placementId] = newState
            newState
        }.also {
            // Check if it's a new day and reset impression counts if necessary
            checkRefreshDailyLimit()
        }
    }

    internal fun checkRefreshDailyLimit(force: Boolean = false) {
        // Counts reset only when DateChecker reports a new day or force is true.
        if (!DateChecker.checkIsNewDay() && !force) return
        // Reset daily impression counts as a new day has started
        resetDailyImpressionCounts()
    }

    private fun createPlacementState(from: IFullScreenPlacementConfig, withPlacementId: String, adType: AdType): PlacementState {
        return PlacementState(
            enabled = from.enabled,
            id = withPlacementId,
            dailyImpressionCount = loadImpressionCount(withPlacementId),
            maxImpressionsPerDay = from.maxImpressionsPerDay,
            maxImpressionsPerDayEnabled = from.maxImpressionsPerDayEnabled,
            adType = adType
        )
    }

    companion object {
        private const val KEY_IMPRESSION_COUNT_PREFIX = "impression_count_"
        private const val PREFS_NAME = "WildAds_PlacementManager"
    }

    // Returns the time remaining until the next reset (in seconds)
    override fun secondsToResetDailyImpressionCount(): Int {
        return DateChecker.getSecondsUntilNewDay()
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        setAdsConfig(newConfig)
        val newPlacementStates = parsePlacementStates(newConfig)
        // Ids in the new config get fresh states with rules from the new config and counts from
        // preferences. Ids missing from it keep their old state.
        placementStates.putAll(newPlacementStates)
        // Runs after the merge so that newly parsed states are reset too.
        checkRefreshDailyLimit()
    }

    private fun setAdsConfig(newConfig: WildAdsConfig) {
        _adsConfig.set(newConfig)
    }

    override fun getAdsConfig(): WildAdsConfig? {
        return _adsConfig.get()
    }

    override fun canShowPlacement(placement: String, adType: AdType): AdError? {
        // Checks run in order and the first failure is returned. For example, a placement that is
        // disabled and over its daily limit yields DisabledPlacement.
        val adsConfig = getAdsConfig() ?: return AdError.ConfigNotReady()

        // Ensure placement state is created if it doesn't exist
        getOrCreatePlacementState(adsConfig, placement, adType)

        // Each of these functions checks the conditions and creates errors inline
        if (!isPlacementEnabled(adsConfig, placement, adType)) {
            return AdError.DisabledPlacement()
        }

        if (showedAdRecently(adsConfig, placement, adType)) {
            return AdError.BreaksIntervalRule()
        }

        if (payingUserDontSeeAds(adsConfig, placement, adType)) {
            return AdError.BreaksPayingUserRule()
        }

        if (firstSessionUserDontSeeAds(adsConfig, placement, adType)) {
            return AdError.BreaksFirstSessionRule()
        }

        if (hasReachedDailyLimit(adsConfig, placement, adType)) {
            return AdError.DailyLimitReached()
        }

        // Checks time on background
        if (notEnoughTimeInBackground(adsConfig, placement)) {
            return AdError.NotEnoughTimeInBackground()
        }

        // Checks memory condition
        if (memoryMonitor.isMemoryLimitShowForAdTypeReached(adType)) {
            return AdError.MemoryLimitReached()
        }

        return null // All conditions passed
    }

    override fun getPlacementState(placementId: String, adType: AdType): PlacementState? {
        val adsConfig = getAdsConfig() ?: return null
        // Returns the live object stored in placementStates, with its pass flags refreshed.
        return getOrCreatePlacementState(adsConfig, placementId, adType).apply {
            updatePlacementStateRules(adsConfig, this, placementId, adType)
        }
    }

    override fun getAllPlacementStates(): List<PlacementState>? {
        val adsConfig = getAdsConfig() ?: return null
        // The reset check comes before the flags are computed so that they reflect the current
        // day.
        checkRefreshDailyLimit()
        val states = placementStates.values
        states.forEach { placementState ->
            updatePlacementStateRules(adsConfig, placementState, placementState.id, placementState.adType)
        }
        // The list is a new list, but it holds the same mutable state objects.
        return states.toList()
    }

    private fun updatePlacementStateRules(
        adsConfig: WildAdsConfig,
        placementState: PlacementState,
        placementId: String,
        adType: AdType
    ) {
        // Only the paying-user, first-session, interval and daily-limit rules are mirrored here.
        // The enabled, background and memory checks are not.
        placementState.passesPayingUserRule = !payingUserDontSeeAds(adsConfig, placementId, adType)
        placementState.passesFirstSessionRule = !firstSessionUserDontSeeAds(adsConfig, placementId, adType)
        placementState.passesShowedAdRecentlyRule = !showedAdRecently(adsConfig, placementId, adType)
        placementState.passesDailyLimitRule = !hasReachedDailyLimit(adsConfig, placementId, adType)
    }

    override fun canShowBanner(placement: String): AdError? {
        val adsConfig = getAdsConfig() ?: return AdError.ConfigNotReady()
        // Banners are checked only against the paying-user rule.
        val enabledForPayingUser = adsConfig.getSpecificBannerConfig(placement).enabledForPayingUser
        if (isPayingUserBlocked(enabledForPayingUser)) return AdError.BreaksPayingUserRule()
        return null
    }

    /**
     * Increments the impression count for the specified placement.
     */
    override fun incrementImpressionCount(placementId: String) {
        // Unknown ids are ignored. The new count is persisted right away, so a later config change
        // reloads it intact.
        placementStates[placementId]?.let { placementState ->
            placementState.dailyImpressionCount += 1
            saveImpressionCount(placementId)
        }
    }

    /**
     * Call this method when an ad is closed to update the last ad closed timestamp.
     */
    override fun adClosed(placementId: String, adType: AdType) {
        // Nothing happens before any config arrives. Because the timestamp is shared, one
        // qualifying close restarts the interval for every placement.
        getAdsConfig()?.getFullscreenSpecificConfig(placementId,adType)?.let {
            if (it.shouldResetImpressionTimer) {
                lastAdClosedTimestamp = System.currentTimeMillis()
            }
        }
    }

    override fun setMetadata(metadata: IWildAdsMetadata) {
        // Replaces any earlier metadata, and the paying-user rule reads it on each check.
        this.metadata = metadata
    }

    override fun onStart(owner: LifecycleOwner) {
        // Nothing to do when the app comes to the foreground
    }

    override fun onStop(owner: LifecycleOwner) {
        // Marks when the app went to the background, which notEnoughTimeInBackground measures
        // from.
        backgroundTimestamp = System.currentTimeMillis()
    }

}
