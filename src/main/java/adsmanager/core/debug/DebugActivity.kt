package adsmanager.core.debug

import adsmanager.core.BannerAutoPosition
import adsmanager.core.BannerSize
import adsmanager.core.IAdsDelegate
import adsmanager.core.R
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.utils.IMemoryMonitor
import adsmanager.core.utils.MemoryMonitor
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

/**
 * Full-screen debug screen for the ads manager, split into tabs. It also receives ad callbacks as
 * IAdsDelegate.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {
    private lateinit var wildlifeAds: WildlifeAdsManager
    private lateinit var memoryMonitor: IMemoryMonitor
    
    /**
     * Each load state starts as NOT_LOADED and the SDK as NOT_INITIALIZED, whatever state the
     * shared manager is actually in.
     */
    private var sdkState = SDKInitState.NOT_INITIALIZED
    private var rewardedState = AdLoadState.NOT_LOADED
    private var interstitialState = AdLoadState.NOT_LOADED
    private var bannerState = AdLoadState.NOT_LOADED
    /**
     * These defaults must match the labels set on the position and size buttons in
     * initializeViews.
     */
    private var selectedBannerPosition = BannerAutoPosition.TOP_BOTTOM
    private var selectedBannerSize = BannerSize.BANNER
    
    // Current placement IDs (dynamic)
    private var rewardedPlacementId = "testPlacement"
    /**
     * Placement IDs can be changed while the screen is open.
     */
    private var interstitialPlacementId = "testPlacement"
    private var bannerPlacementId = "test_placement"
    
    private lateinit var tabAdUnits: TextView
    private lateinit var tabAnalytics: TextView
    private lateinit var tabMemory: TextView
    private lateinit var tabAppInfo: TextView
    private lateinit var tabPlacementStates: TextView
    
    private lateinit var adUnitsContent: View
    private lateinit var analyticsContent: View
    private lateinit var memoryContent: View
    private lateinit var appInfoContent: View
    private lateinit var placementStatesContent: View
    
    private lateinit var sdkLoadButton: Button
    private lateinit var rewardedLoadButton: Button
    private lateinit var rewardedShowButton: Button
    private lateinit var interstitialLoadButton: Button
    private lateinit var interstitialShowButton: Button
    private lateinit var bannerLoadButton: Button
    private lateinit var bannerShowButton: Button
    private lateinit var bannerHideButton: Button
    private lateinit var bannerPositionButton: Button
    private lateinit var bannerSizeButton: Button
    private lateinit var closeButton: TextView
    
    private lateinit var rewardedPlacementText: TextView
    private lateinit var interstitialPlacementText: TextView
    private lateinit var bannerPlacementText: TextView
    
    private lateinit var sdkProgressBar: ProgressBar
    private lateinit var rewardedProgressBar: ProgressBar
    private lateinit var interstitialProgressBar: ProgressBar
    private lateinit var bannerProgressBar: ProgressBar
    
    private lateinit var eventsContainer: LinearLayout
    private lateinit var emptyState: View
    private lateinit var clearEventsButton: Button
    
    /**
     * Configuration shown in the configuration controls.
     */
    private var currentConfig: WildAdsConfig? = null
    
    private lateinit var spinnerMediation: Spinner
    
    private lateinit var spinnerLogLevel: Spinner
    
    private lateinit var switchTestMode: SwitchCompat
    private lateinit var switchDebugNetworks: SwitchCompat
    private lateinit var editTextAppKey: EditText
    private lateinit var switchLaunchTestSuite: SwitchCompat
    private lateinit var buttonLaunchTestSuite: Button
    private lateinit var buttonLaunchMediationDebugger: Button
    
    private lateinit var editTextMaxSdkKey: EditText
    private lateinit var switchMaxVerboseLogging: SwitchCompat
    
    // LevelPlay Ad Units buttons
    private lateinit var buttonLevelPlayRewardedUnits: Button
    private lateinit var buttonLevelPlayInterstitialUnits: Button
    private lateinit var buttonLevelPlayBannerUnits: Button
    
    // MAX Ad Units buttons
    private lateinit var buttonMaxRewardedUnits: Button
    private lateinit var buttonMaxInterstitialUnits: Button
    private lateinit var buttonMaxBannerUnits: Button
    
    private lateinit var switchApsEnabled: SwitchCompat
    private lateinit var editTextApsAppKey: EditText
    private lateinit var editTextApsInterstitialId: EditText
    private lateinit var editTextApsRewardedId: EditText
    private lateinit var editTextApsBannerId: EditText
    
    private lateinit var buttonGlobalInterstitialConfig: Button
    private lateinit var buttonGlobalRewardedConfig: Button
    private lateinit var buttonGlobalBannerConfig: Button
    private lateinit var buttonInterstitialPlacements: Button
    private lateinit var buttonRewardedPlacements: Button
    private lateinit var buttonBannerPlacements: Button
    
    private lateinit var buttonReinitializeSDK: Button
    private lateinit var applyChangesButton: Button
    
    private lateinit var memoryDebugStatus: TextView
    private lateinit var switchMemoryLimitInit: SwitchCompat
    private lateinit var switchMemoryLimitShow: SwitchCompat
    private lateinit var switchMemoryLimitCache: SwitchCompat
    private lateinit var switchMemoryConfigEnabled: SwitchCompat
    private lateinit var editTextMemoryInitThreshold: EditText
    private lateinit var editTextMemoryShowInterstitialThreshold: EditText
    private lateinit var editTextMemoryShowRewardedThreshold: EditText
    private lateinit var editTextMemoryShowBannerThreshold: EditText
    
    private lateinit var placementsContainer: LinearLayout
    private lateinit var placementsEmptyState: View
    
    /**
     * Flags that track configuration editing state.
     */
    private var isPopulatingUI = false
    private var hasConfigurationChanges = false
    private var configurationLoaded = false

    /**
     * Coroutines launched here are cancelled when the activity is destroyed.
     */
    private val scope = lifecycleScope
    
    /**
     * The manager is passed to onCreate through this static field rather than through the Intent,
     * so it stays referenced after the activity finishes, until the next showDebugOverlay call
     * replaces it.
     */
    companion object {
        // Manager handed over by showDebugOverlay and picked up in onCreate
        private var sharedAdsManager: WildlifeAdsManager? = null
        
        fun showDebugOverlay(context: Context, adsManager: WildlifeAdsManager) {
            // A non-Activity context returns silently. No activity opens and the stored manager is
            // left unchanged.
            if (context !is Activity) {
                return
            }
            
            // Stored before startActivity so that onCreate of the new instance finds it.
            sharedAdsManager = adsManager
            
            val intent = Intent(context, DebugActivity::class.java)
            // If a DebugActivity is already in the task, CLEAR_TOP finishes every activity above
            // it instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            intent.putExtra("ads_manager_initialized", true)
            
            context.startActivity(intent)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Must run before initializeViews, because findViewById finds nothing until the layout is
        // inflated.
        setContentView(R.layout.activity_debug)
        
        memoryMonitor = MemoryMonitor(this)
        // Requires showDebugOverlay to have stored a manager first. If the activity is started any
        // other way, or recreated after the process was restarted, the field is null and this line
        // throws NullPointerException.
        wildlifeAds = sharedAdsManager!!
        
        // Assigns every lateinit view that the following calls read, so it has to come first.
        initializeViews()
        
        // Tab listeners attach to views assigned in initializeViews, so they are set after it.
        setupTabListeners()
        
        autoInitializeSDK()
        
        // Index 0 opens the first tab when the screen appears.
        showTab(0)
        
        loadAnalyticsEvents()
        
        Log.d("DebugActivity", "Debug Activity created with fullscreen overlay")
    }
    
    private fun initializeViews() {
        // One try covers both the lookups and the setup calls. If any step throws, the lateinit
        // fields after it stay unassigned, and a later read throws
        // UninitializedPropertyAccessException. The error is only logged and shown as a toast; the
        // activity stays open.
        try {
            tabAdUnits = findViewById(R.id.tab_ad_units)
            tabAnalytics = findViewById(R.id.tab_analytics)
            tabMemory = findViewById(R.id.tab_memory)
            tabAppInfo = findViewById(R.id.tab_app_info)
            tabPlacementStates = findViewById(R.id.tab_placement_states)
            
            adUnitsContent = findViewById(R.id.ad_units_content)
            analyticsContent = findViewById(R.id.analytics_content)
            memoryContent = findViewById(R.id.memory_content)
            appInfoContent = findViewById(R.id.app_info_content)
            placementStatesContent = findViewById(R.id.placement_states_content)
            
            sdkLoadButton = findViewById(R.id.sdk_load_button)
            rewardedLoadButton = findViewById(R.id.rewarded_load_button)
            rewardedShowButton = findViewById(R.id.rewarded_show_button)
            interstitialLoadButton = findViewById(R.id.interstitial_load_button)
            interstitialShowButton = findViewById(R.id.interstitial_show_button)
            bannerLoadButton = findViewById(R.id.banner_load_button)
            bannerShowButton = findViewById(R.id.banner_show_button)
            bannerHideButton = findViewById(R.id.banner_hide_button)
            bannerPositionButton = findViewById(R.id.banner_position_button)
            bannerSizeButton = findViewById(R.id.banner_size_button)
            closeButton = findViewById(R.id.close_button)
            applyChangesButton = findViewById(R.id.apply_changes_button)
            
            rewardedPlacementText = findViewById(R.id.rewarded_placement_text)
            interstitialPlacementText = findViewById(R.id.interstitial_placement_text)
            bannerPlacementText = findViewById(R.id.banner_placement_text)
            
            sdkProgressBar = findViewById(R.id.sdk_progress_bar)
            rewardedProgressBar = findViewById(R.id.rewarded_progress_bar)
            interstitialProgressBar = findViewById(R.id.interstitial_progress_bar)
            bannerProgressBar = findViewById(R.id.banner_progress_bar)
            
            eventsContainer = findViewById(R.id.events_container)
            emptyState = findViewById(R.id.empty_state)
            clearEventsButton = findViewById(R.id.clear_events_button)
            
            spinnerMediation = findViewById(R.id.spinner_mediation)
            spinnerLogLevel = findViewById(R.id.spinner_log_level)
            switchTestMode = findViewById(R.id.switch_test_mode)
            switchDebugNetworks = findViewById(R.id.switch_debug_networks)
            editTextAppKey = findViewById(R.id.edittext_app_key)
            switchLaunchTestSuite = findViewById(R.id.switch_launch_test_suite)
            buttonLaunchTestSuite = findViewById(R.id.button_launch_test_suite)
            buttonLaunchMediationDebugger = findViewById(R.id.button_launch_mediation_debugger)
            
            editTextMaxSdkKey = findViewById(R.id.edittext_max_sdk_key)
            switchMaxVerboseLogging = findViewById(R.id.switch_max_verbose_logging)
            
            // LevelPlay Ad Units buttons
            buttonLevelPlayRewardedUnits = findViewById(R.id.button_levelplay_rewarded_units)
            buttonLevelPlayInterstitialUnits = findViewById(R.id.button_levelplay_interstitial_units)
            buttonLevelPlayBannerUnits = findViewById(R.id.button_levelplay_banner_units)
            
            // MAX Ad Units buttons
            buttonMaxRewardedUnits = findViewById(R.id.button_max_rewarded_units)
            buttonMaxInterstitialUnits = findViewById(R.id.button_max_interstitial_units)
            buttonMaxBannerUnits = findViewById(R.id.button_max_banner_units)
            
            switchApsEnabled = findViewById(R.id.switch_aps_enabled)
            editTextApsAppKey = findViewById(R.id.edittext_aps_app_key)
            editTextApsInterstitialId = findViewById(R.id.edittext_aps_interstitial_id)
            editTextApsRewardedId = findViewById(R.id.edittext_aps_rewarded_id)
            editTextApsBannerId = findViewById(R.id.edittext_aps_banner_id)
            
            buttonGlobalInterstitialConfig = findViewById(R.id.button_global_interstitial_config)
            buttonGlobalRewardedConfig = findViewById(R.id.button_global_rewarded_config)
            buttonGlobalBannerConfig = findViewById(R.id.button_global_banner_config)
            buttonInterstitialPlacements = findViewById(R.id.button_interstitial_placements)
            buttonRewardedPlacements = findViewById(R.id.button_rewarded_placements)
            buttonBannerPlacements = findViewById(R.id.button_banner_placements)
            
            buttonReinitializeSDK = findViewById(R.id.button_reinitialize_sdk)
            
            memoryDebugStatus = findViewById(R.id.memory_debug_status)
            switchMemoryLimitInit = findViewById(R.id.switch_memory_limit_init)
            switchMemoryLimitShow = findViewById(R.id.switch_memory_limit_show)
            switchMemoryLimitCache = findViewById(R.id.switch_memory_limit_cache)
            switchMemoryConfigEnabled = findViewById(R.id.switch_memory_config_enabled)
            editTextMemoryInitThreshold = findViewById(R.id.edittext_memory_init_threshold)
            editTextMemoryShowInterstitialThreshold = findViewById(R.id.edittext_memory_show_interstitial_threshold)
            editTextMemoryShowRewardedThreshold = findViewById(R.id.edittext_memory_show_rewarded_threshold)
            editTextMemoryShowBannerThreshold = findViewById(R.id.edittext_memory_show_banner_threshold)
            
            placementsContainer = findViewById(R.id.placements_container)
            placementsEmptyState = findViewById(R.id.placements_empty_state)
            
            // Labels show the enum constant names, for example "Position: TOP_BOTTOM" and "Size:
            // BANNER" with the defaults.
            bannerPositionButton.text = "Position: ${selectedBannerPosition.name}"
            bannerSizeButton.text = "Size: ${selectedBannerSize.name}"
            
            // Runs after the three placement TextViews are assigned, because it writes to them.
            updatePlacementTexts()
            
            // Spinners are set up before the change listeners are attached.
            setupConfigurationSpinners()
            setupMemoryConfigurationChangeListeners()
            setupSimpleConfigurationChangeListeners()
            
            Log.d("DebugActivity", "Views initialized successfully")
            
        } catch (e: Exception) {
            Log.e("DebugActivity", "Error initializing views: ${e.message}")
            showToast("Error initializing debug UI: ${e.message}")
        }
    }
    
}
