package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.configuration.MediationId
import adsmanager.core.utils.MemoryMonitor
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

/**
 * Debug screen for loading and showing each ad type, toggling memory limits and editing mediation
 * and placement configuration. It also receives the ads manager's delegate callbacks.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {
    
    /**
     * Used by the load and show buttons until changed through the placement edit dialog. Each
     * value is read when a button is tapped, so an edit applies to the next tap.
     */
    private var rewardedPlacementId: String = "testPlacement"
    private var interstitialPlacementId: String = "testPlacement"
    private var bannerPlacementId: String = "test_placement"
    
    companion object {
        private const val TAG = "DebugActivity"
        private const val EXTRA_ADS_MANAGER_INITIALIZED = "ads_manager_initialized"
        
        /**
         * Show debug overlay with ads manager
         */
        fun showDebugOverlay(context: Context, adsManager: WildlifeAdsManager) {
            // A Context that is not an Activity ends the call here, before the shared reference is
            // set, so nothing is stored and no screen opens.
            val activity = context as? Activity ?: return
            // Store ads manager in static reference
            sharedAdsManager = adsManager
            
            val intent = Intent(context, DebugActivity::class.java).apply {
                // NEW_TASK with CLEAR_TOP means that if this screen is already in the task, the
                // activities above it are cleared instead of a second copy being stacked.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra(EXTRA_ADS_MANAGER_INITIALIZED, true)
            }
            activity.startActivity(intent)
        }
    }
    
    // UI Components - Tabs
    private lateinit var tabAdUnits: TextView
    private lateinit var tabAnalytics: TextView
    private lateinit var tabMemory: TextView
    private lateinit var tabAppInfo: TextView
    private lateinit var tabPlacementStates: TextView
    private lateinit var closeButton: TextView
    
    // Ad Units Tab Components
    private lateinit var rewardedLoadButton: Button
    private lateinit var rewardedShowButton: Button
    private lateinit var rewardedPlacementText: TextView
    private lateinit var interstitialLoadButton: Button
    private lateinit var interstitialShowButton: Button
    private lateinit var interstitialPlacementText: TextView
    private lateinit var bannerLoadButton: Button
    private lateinit var bannerShowButton: Button
    private lateinit var bannerHideButton: Button
    private lateinit var bannerSizeButton: Button
    private lateinit var bannerPositionButton: Button
    private lateinit var bannerPlacementText: TextView
    
    // Debug Tools Components
    private lateinit var clearEventsButton: Button
    private lateinit var switchMemoryLimitInit: SwitchCompat
    private lateinit var switchMemoryLimitShow: SwitchCompat
    private lateinit var switchMemoryLimitCache: SwitchCompat

    private lateinit var buttonLaunchTestSuite: Button
    private lateinit var buttonLaunchMediationDebugger: Button
    
    // Configuration Components
    private lateinit var buttonLevelPlayRewardedUnits: Button
    private lateinit var buttonLevelPlayInterstitialUnits: Button
    private lateinit var buttonLevelPlayBannerUnits: Button
    private lateinit var buttonMaxRewardedUnits: Button
    private lateinit var buttonMaxInterstitialUnits: Button
    private lateinit var buttonMaxBannerUnits: Button
    private lateinit var buttonGlobalInterstitialConfig: Button
    private lateinit var buttonGlobalRewardedConfig: Button
    private lateinit var buttonGlobalBannerConfig: Button
    private lateinit var buttonInterstitialPlacements: Button
    private lateinit var buttonRewardedPlacements: Button
    private lateinit var buttonBannerPlacements: Button
    private lateinit var buttonReinitializeSDK: Button
    private lateinit var applyChangesButton: Button

    
    private fun setupTabListeners() {
        // Any exception while wiring, such as a lateinit view that was never bound, is logged and
        // shown as a toast instead of crashing. Listeners set before the failing line stay active,
        // and those after it are never attached.
        try {
            // Setup tab click listeners
            tabAdUnits.setOnClickListener { showTab(0) }
            tabAnalytics.setOnClickListener { showTab(1) }
            tabMemory.setOnClickListener { showTab(2) }
            tabAppInfo.setOnClickListener { showTab(3) }
            tabPlacementStates.setOnClickListener { showTab(4) }
            
            // Setup ad unit button listeners
            rewardedLoadButton.setOnClickListener { loadRewardedButtonTapped(it) }
            rewardedShowButton.setOnClickListener { showRewardedButtonTapped(it) }
            
            interstitialLoadButton.setOnClickListener { loadInterstitialButtonTapped(it) }
            interstitialShowButton.setOnClickListener { showInterstitialButtonTapped(it) }
            
            bannerLoadButton.setOnClickListener { loadBannerButtonTapped(it) }
            bannerShowButton.setOnClickListener { showBannerButtonTapped(it) }
            bannerHideButton.setOnClickListener { hideBannerButtonTapped(it) }
            bannerPositionButton.setOnClickListener { selectBannerPositionButtonTapped(it) }
            bannerSizeButton.setOnClickListener { selectBannerSizeButtonTapped(it) }

            
            // Setup placement editing
            rewardedPlacementText.setOnClickListener {
                // The callback stores the new id before refreshing the texts, so the label shows
                // the value the next load or show will use.
                editPlacementId("Rewarded", rewardedPlacementId) { newPlacementId ->
                    rewardedPlacementId = newPlacementId
                    updatePlacementTexts()
                }
            }
            interstitialPlacementText.setOnClickListener {
                editPlacementId("Interstitial", interstitialPlacementId) { newPlacementId ->
                    interstitialPlacementId = newPlacementId
                    updatePlacementTexts()
                }
            }
            bannerPlacementText.setOnClickListener {
                editPlacementId("Banner", bannerPlacementId) { newPlacementId ->
                    bannerPlacementId = newPlacementId
                    updatePlacementTexts()
                }
            }
            
            // Setup debug tool listeners
            clearEventsButton.setOnClickListener { clearAnalyticsEvents() }
            // These switches write process-wide MemoryMonitor flags, so a change also affects ad
            // loading outside this screen. Setting isChecked from code later fires the same
            // listener, writing the flag and showing a toast.
            switchMemoryLimitInit.setOnCheckedChangeListener { _, isChecked ->
                MemoryMonitor.shouldMemoryLimitOnInit = isChecked
                log("Memory limit on init: $isChecked")
                showToast("Memory limit on init: ${if (isChecked) "ENABLED" else "DISABLED"}")
            }
            switchMemoryLimitShow.setOnCheckedChangeListener { _, isChecked ->
                MemoryMonitor.shouldMemoryLimitOnShowForAdType = isChecked
                log("Memory limit on show ads: $isChecked")
                showToast("Memory limit on show ads: ${if (isChecked) "ENABLED" else "DISABLED"}")
            }
            switchMemoryLimitCache.setOnCheckedChangeListener { _, isChecked ->
                MemoryMonitor.shouldMemoryLimitOnCacheForAdType = isChecked
                log("Memory limit on cache ads: $isChecked")
                showToast("Memory limit on cache ads: ${if (isChecked) "ENABLED" else "DISABLED"}")
            }
            buttonLaunchTestSuite.setOnClickListener { launchLevelPlayTestSuite() }
            buttonLaunchMediationDebugger.setOnClickListener { launchMaxMediationDebugger() }
            
            // Setup configuration listeners
            buttonLevelPlayRewardedUnits.setOnClickListener { 
                // Each ad type and mediation pair opens its own editor, giving six separate ad
                // unit lists.
                showAdUnitListEditor(AdType.REWARDED, MediationId.LEVEL_PLAY)
            }
            buttonLevelPlayInterstitialUnits.setOnClickListener { 
                showAdUnitListEditor(AdType.INTERSTITIAL, MediationId.LEVEL_PLAY)
            }
            buttonLevelPlayBannerUnits.setOnClickListener { 
                showAdUnitListEditor(AdType.BANNER, MediationId.LEVEL_PLAY)
            }
            buttonMaxRewardedUnits.setOnClickListener { 
                showAdUnitListEditor(AdType.REWARDED, MediationId.MAX)
            }
            buttonMaxInterstitialUnits.setOnClickListener { 
                showAdUnitListEditor(AdType.INTERSTITIAL, MediationId.MAX)
            }
            buttonMaxBannerUnits.setOnClickListener { 
                showAdUnitListEditor(AdType.BANNER, MediationId.MAX)
            }
            // The global editor takes only the ad type, while the placement editors below handle
            // individual placements of that type.
            buttonGlobalInterstitialConfig.setOnClickListener { 
                showGlobalPlacementConfigEditor(AdType.INTERSTITIAL)
            }
            buttonGlobalRewardedConfig.setOnClickListener { 
                showGlobalPlacementConfigEditor(AdType.REWARDED)
            }
            buttonGlobalBannerConfig.setOnClickListener { 
                showGlobalPlacementConfigEditor(AdType.BANNER)
            }
            buttonInterstitialPlacements.setOnClickListener { 
                showSpecificPlacementsEditor(AdType.INTERSTITIAL)
            }
            buttonRewardedPlacements.setOnClickListener { 
                showSpecificPlacementsEditor(AdType.REWARDED)
            }
            buttonBannerPlacements.setOnClickListener { 
                showSpecificPlacementsEditor(AdType.BANNER)
            }
            buttonReinitializeSDK.setOnClickListener { refreshConfigurationFromManager() }
            applyChangesButton.setOnClickListener { applyConfigurationChanges() }
            // Closing only finishes this screen. The reference set in showDebugOverlay is not
            // cleared here.
            closeButton.setOnClickListener { finish() }
            
            Log.d(TAG, "Tab listeners setup successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up tab listeners: ${e.message}")
            showToast("Error setting up UI listeners: ${e.message}")
        }
    }
    
}
