/*
 * Runs a full-screen debug screen for a WildlifeAdsManager, split into five tabs: ad test actions,
 * a log of recorded analytics events, live memory readings and limits, an editor for the whole
 * WildAdsConfig, and a read-only list of per-placement rule states. showDebugOverlay stores the
 * manager in a static field and starts the activity. onCreate picks it up, binds views and
 * listeners, and starts a coroutine that polls the manager's debug snapshot every two seconds to
 * keep the load and show buttons in step. Configuration edits go either into the currentConfig
 * field, through dialogs that replace it with copies, or into form views that only
 * captureCurrentUIConfiguration reads back. Every user edit calls markConfigurationChanged, which
 * reveals the apply button; applying snapshots the form, asks for confirmation, and hands the
 * result to the memory monitor and then to the manager, while isPopulatingUI must be raised
 * whenever code fills those views so that filling is not mistaken for an edit.
 */
package adsmanager.core.debug

import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerAdSize
import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.BannerSize
import adsmanager.core.api.DenialReason
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.LogLevel
import adsmanager.core.api.PlacementState
import adsmanager.core.R
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.analytics.DebugAnalyticsEvent
import adsmanager.core.analytics.DebugAnalyticsEventStore
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.ConfigValue
import adsmanager.core.configuration.IFullScreenPlacementConfig
import adsmanager.core.configuration.INullableFullScreenPlacementConfig
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.NullableBannerPlacementConfig
import adsmanager.core.configuration.NullableInterstitialPlacementConfig
import adsmanager.core.configuration.NullableRewardedPlacementConfig
import adsmanager.core.configuration.LevelPlayConfig
import adsmanager.core.configuration.MaxConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.MemoryConfig
import adsmanager.core.configuration.PlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.AdReward
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.MemoryMonitor
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.applovin.sdk.AppLovinSdk
import com.unity3d.mediation.LevelPlay
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Besides driving the screen, the class implements IAdsDelegate: its ad-cached callback enables
 * show buttons, the other callbacks only log, and evaluateDisplayAttempt lets every display
 * through.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {
    /**
     * Assigned once in onCreate from the companion field and never reset; once onCreate gets past
     * its null check, every isInitialized test on it in this class is true.
     */
    private lateinit var wildlifeAds: WildlifeAdsManager
    /**
     * A fresh MemoryMonitor per activity instance; it supplies the Memory tab readings and is
     * given every configuration that performSDKReinitialization applies.
     */
    private lateinit var memoryMonitor: IMemoryMonitor
    
    /**
     * Each load state starts as NOT_LOADED and the SDK as NOT_INITIALIZED, whatever state the
     * shared manager is actually in.
     *
     * Read by the NOT_LOADED branch of every button update.
     */
    private var sdkState = SDKInitState.NOT_INITIALIZED
    /**
     * Local mirror of whether a rewarded ad is ready; the refresh loop flips it between LOADED and
     * NOT_LOADED from the manager's snapshot, and updateRewardedButtonState turns it into button
     * states.
     */
    private var rewardedState = AdLoadState.NOT_LOADED
    /**
     * Same role as rewardedState for the interstitial controls, driven by the interstitialReady
     * flag of the snapshot.
     */
    private var interstitialState = AdLoadState.NOT_LOADED
    /**
     * The banner state is never read from the manager: only the load, show and hide handlers and
     * re-initialization change it.
     */
    private var bannerState = AdLoadState.NOT_LOADED
    /**
     * Passed to showBanner on each show tap; changed only through the position dialog, which also
     * rewrites the position button label.
     */
    private var selectedBannerPosition = BannerAutoPosition.TOP_BOTTOM
    /**
     * Chosen through the size dialog and shown on the size button label.
     */
    private var selectedBannerSize = BannerSize.BANNER
    
    // Current placement IDs (dynamic)
    private var rewardedPlacementId = "testPlacement"
    /**
     * Read at tap time by showInterstitialButtonTapped, so an edit through the placement dialog
     * takes effect on the next show without restarting anything.
     */
    private var interstitialPlacementId = "testPlacement"
    /**
     * Shown and editable like the other two IDs; changed only through editPlacementId.
     */
    private var bannerPlacementId = "test_placement"
    
    /**
     * Tab headers in the same order as the indices showTab uses: ad units 0, analytics 1, memory
     * 2, app info (configuration) 3, placement states 4.
     */
    private lateinit var tabAdUnits: TextView
    private lateinit var tabAnalytics: TextView
    private lateinit var tabMemory: TextView
    private lateinit var tabAppInfo: TextView
    private lateinit var tabPlacementStates: TextView
    
    /**
     * Content panels matching the tab headers; showTab keeps at most one of them VISIBLE, and
     * getCurrentVisibleTab recovers the index from which one is.
     */
    private lateinit var adUnitsContent: View
    private lateinit var analyticsContent: View
    private lateinit var memoryContent: View
    private lateinit var appInfoContent: View
    private lateinit var placementStatesContent: View
    
    /**
     * Every branch of updateSDKButtonState disables this button, so it serves only as a status
     * label for sdkState.
     */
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
    /**
     * Finishes the activity; the manager reference kept in the companion object stays set.
     */
    private lateinit var closeButton: TextView
    
    /**
     * Tapping one of these opens editPlacementId for its ad type; updatePlacementTexts rewrites
     * all three labels after an edit.
     */
    private lateinit var rewardedPlacementText: TextView
    private lateinit var interstitialPlacementText: TextView
    private lateinit var bannerPlacementText: TextView
    
    /**
     * Each bar is visible only while its state is LOADING, or INITIALIZING for the SDK bar.
     */
    private lateinit var sdkProgressBar: ProgressBar
    private lateinit var rewardedProgressBar: ProgressBar
    private lateinit var interstitialProgressBar: ProgressBar
    private lateinit var bannerProgressBar: ProgressBar
    
    /**
     * Holds one inflated row per analytics event; loadAnalyticsEvents empties and rebuilds it from
     * DebugAnalyticsEventStore on each visit to the analytics tab.
     */
    private lateinit var eventsContainer: LinearLayout
    /**
     * Visible exactly when eventsContainer has no children; updateAnalyticsEmptyState is the only
     * place that sets it.
     */
    private lateinit var emptyState: View
    private lateinit var clearEventsButton: Button
    
    /**
     * Configuration shown in the configuration controls.
     *
     * Reading this before it is assigned throws; onSaveAdUnits catches that and shows it as a save
     * error.
     */
    private lateinit var currentConfig: WildAdsConfig
    
    /**
     * Items are MediationId names in declaration order, so a selected position doubles as an index
     * into MediationId.values().
     */
    private lateinit var spinnerMediation: Spinner
    
    /**
     * Items follow LogLevel declaration order; captureCurrentUIConfiguration indexes
     * LogLevel.values() with the selected position.
     */
    private lateinit var spinnerLogLevel: Spinner
    
    /**
     * The LevelPlay switches and app key are filled from currentConfig.levelPlayConfig and read
     * back into a LevelPlayConfig when changes are applied.
     */
    private lateinit var switchTestMode: SwitchCompat
    private lateinit var switchDebugNetworks: SwitchCompat
    private lateinit var editTextAppKey: EditText
    private lateinit var switchLaunchTestSuite: SwitchCompat
    /**
     * Starts the LevelPlay test suite directly; it is separate from the launch-test-suite switch
     * above, which is a configuration value.
     */
    private lateinit var buttonLaunchTestSuite: Button
    /**
     * Opens the AppLovin MAX mediation debugger for the application context.
     */
    private lateinit var buttonLaunchMediationDebugger: Button
    
    /**
     * Filled from currentConfig.maxConfig; a blank key here makes captureCurrentUIConfiguration
     * keep the existing MAX section untouched.
     */
    private lateinit var editTextMaxSdkKey: EditText
    private lateinit var switchMaxVerboseLogging: SwitchCompat
    
    // LevelPlay Ad Units buttons
    private lateinit var buttonLevelPlayRewardedUnits: Button
    /**
     * Each opens showAdUnitListEditor for its ad type with LevelPlay as the mediation.
     */
    private lateinit var buttonLevelPlayInterstitialUnits: Button
    private lateinit var buttonLevelPlayBannerUnits: Button
    
    // MAX Ad Units buttons
    private lateinit var buttonMaxRewardedUnits: Button
    /**
     * Same editor as the LevelPlay buttons, but reading and writing the ad unit lists of
     * currentConfig.maxConfig.
     */
    private lateinit var buttonMaxInterstitialUnits: Button
    private lateinit var buttonMaxBannerUnits: Button
    
    /**
     * populateConfigurationUI blanks these inputs and turns the switch off whenever a LevelPlay
     * section exists, and their edits mark the configuration as changed.
     */
    private lateinit var switchApsEnabled: SwitchCompat
    private lateinit var editTextApsAppKey: EditText
    private lateinit var editTextApsInterstitialId: EditText
    private lateinit var editTextApsRewardedId: EditText
    private lateinit var editTextApsBannerId: EditText
    
    /**
     * The global buttons open showGlobalPlacementConfigEditor and the placement buttons open
     * showSpecificPlacementsEditor, each for one ad type; both editors write into currentConfig on
     * save.
     */
    private lateinit var buttonGlobalInterstitialConfig: Button
    private lateinit var buttonGlobalRewardedConfig: Button
    private lateinit var buttonGlobalBannerConfig: Button
    private lateinit var buttonInterstitialPlacements: Button
    private lateinit var buttonRewardedPlacements: Button
    private lateinit var buttonBannerPlacements: Button
    
    /**
     * Tapping it runs refreshConfigurationFromManager, which reloads currentConfig from the
     * manager and discards pending edits; it does not push a configuration.
     */
    private lateinit var buttonReinitializeSDK: Button
    /**
     * Hidden until markConfigurationChanged shows it; applying or refreshing the configuration
     * hides it again.
     */
    private lateinit var applyChangesButton: Button
    
    /**
     * Rewritten every two seconds by the Memory tab updater with free and used megabytes and a
     * usage percentage, coloured by free memory.
     */
    private lateinit var memoryDebugStatus: TextView
    /**
     * These three switches write process-wide static flags on MemoryMonitor at once, independent
     * of the configuration and of the apply button.
     */
    private lateinit var switchMemoryLimitInit: SwitchCompat
    private lateinit var switchMemoryLimitShow: SwitchCompat
    private lateinit var switchMemoryLimitCache: SwitchCompat
    /**
     * Part of the memory section of the configuration; its value and the four thresholds below are
     * read back only after loadMemoryConfiguration has filled them.
     */
    private lateinit var switchMemoryConfigEnabled: SwitchCompat
    private lateinit var editTextMemoryInitThreshold: EditText
    private lateinit var editTextMemoryShowInterstitialThreshold: EditText
    private lateinit var editTextMemoryShowRewardedThreshold: EditText
    private lateinit var editTextMemoryShowBannerThreshold: EditText
    
    /**
     * Receives one card per PlacementState when the placement states tab is shown;
     * placementsEmptyState is shown instead when there are none.
     */
    private lateinit var placementsContainer: LinearLayout
    private lateinit var placementsEmptyState: View
    
    /**
     * Flags that track configuration editing state.
     *
     * Set while fields are filled from code, so every listener below skips
     * markConfigurationChanged; without it, loading values would itself count as a user change.
     *
     * True while views are being set from currentConfig, and kept true for 100 ms afterwards.
     */
    private var isPopulatingUI = false
    /**
     * Set by loadMemoryConfiguration; while false, captureCurrentUIConfiguration keeps
     * currentConfig.memoryConfig instead of reading the memory fields, which would still be empty
     * and parse as zero thresholds.
     */
    private var memoryConfigurationLoaded = false
    /**
     * Set once populateConfigurationUI has placed the spinners on the configured values; before
     * that both spinners sit at position 0 and capture uses the log level and mediation from
     * currentConfig instead.
     */
    private var configurationSpinnersLoaded = false
    /**
     * Lets markConfigurationChanged touch the apply button only on the first edit; cleared when
     * changes are applied or refreshed from the manager.
     */
    private var hasConfigurationChanges = false
    /**
     * The first visit to the configuration tab loads from the manager; later visits only
     * repopulate views from currentConfig, so dialog edits survive tab switches. Re-initialization
     * resets it so the next visit reads the manager again.
     */
    private var configurationLoaded = false

    /**
     * lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
     * which ends every loop launched in this class.
     */
    private val scope = lifecycleScope
    
    companion object {
        /**
         * Log tag; most log calls in this class pass the same text as a literal.
         */
        private const val TAG = "DebugActivity"
        private const val EXTRA_ADS_MANAGER_INITIALIZED = "ads_manager_initialized"
        
        // Manager handed over by showDebugOverlay and picked up in onCreate
        private var sharedAdsManager: WildlifeAdsManager? = null
        
        /**
         * Entry point for opening the screen: the manager goes into the static field and onCreate
         * reads it from there, finishing at once if the field is empty.
         */
        fun showDebugOverlay(context: Context, adsManager: WildlifeAdsManager) {
            // Any non-activity context makes the call a silent no-op: no field is set and nothing
            // is started.
            if (context !is Activity) {
                return
            }
            
            // Overwrites any manager stored by an earlier call; the field is never cleared, so it
            // stays set after the screen closes.
            sharedAdsManager = adsManager
            
            val intent = Intent(context, DebugActivity::class.java)
            // With CLEAR_TOP, a DebugActivity already in the task has the activities above it
            // removed instead of gaining a second copy on top.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            intent.putExtra("ads_manager_initialized", true)
            
            context.startActivity(intent)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The layout must provide every ID that initializeViews looks up; a failed lookup is
        // caught there and reported.
        setContentView(R.layout.activity_debug)
        
        memoryMonitor = MemoryMonitor(this)
        // Requires showDebugOverlay to have stored a manager first. If the activity is started any
        // other way, or recreated after the process was restarted, the field is null and the
        // screen closes.
        wildlifeAds = sharedAdsManager ?: run {
            finish()
            return
        }
        
        // Order matters: views must be bound before listeners are attached and before
        // autoInitializeSDK, whose button updates read the lateinit view fields.
        initializeViews()
        
        setupTabListeners()
        
        // Marks the SDK as initialized and starts the two-second refresh loop; it calls nothing on
        // the manager to initialize it.
        autoInitializeSDK()
        
        // Applies the tab styling and visibility from code, showing the ad units panel whatever
        // the layout declared.
        showTab(0)
        
        // Fills the analytics list up front; showTab(1) rebuilds it on every visit, so events
        // recorded later still appear.
        loadAnalyticsEvents()
        
        Log.d("DebugActivity", "Debug Activity created with fullscreen overlay")
    }
    
    /**
     * Binds every lateinit view field, then sets the banner labels, placement texts, spinner
     * adapters and change listeners. Any exception stops at that point and becomes a log line plus
     * a toast, so fields after the failing lookup stay unassigned and the first later access to
     * one throws.
     */
    private fun initializeViews() {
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
            
            // Button labels start from the default position and size and are rewritten only by the
            // selection dialogs.
            bannerPositionButton.text = "Position: ${selectedBannerPosition.name}"
            bannerSizeButton.text = "Size: ${selectedBannerSize.name}"
            
            updatePlacementTexts()
            
            // The spinners get their adapters before the listener setup below, which calls
            // setSelection(0, false) and needs position 0 to exist.
            setupConfigurationSpinners()
            // Both listener setups run after the views are bound and rely on isPopulatingUI to
            // ignore programmatic changes.
            setupMemoryConfigurationChangeListeners()
            setupSimpleConfigurationChangeListeners()
            
            Log.d("DebugActivity", "Views initialized successfully")
            
        } catch (e: Exception) {
            Log.e("DebugActivity", "Error initializing views: ${e.message}")
            showToast("Error initializing debug UI: ${e.message}")
        }
    }
    
    /**
     * Attaches every click and switch listener. Handlers read fields at tap time, so later changes
     * to placement IDs, banner position or currentConfig are picked up without reattaching; a
     * failure partway is logged and toasted, leaving later controls without listeners.
     */
    private fun setupTabListeners() {
        try {
            // Setup tab click listeners
            tabAdUnits.setOnClickListener { showTab(0) }
            tabAnalytics.setOnClickListener { showTab(1) }
            tabMemory.setOnClickListener { showTab(2) }
            tabAppInfo.setOnClickListener { showTab(3) }
            tabPlacementStates.setOnClickListener { showTab(4) }
            
            // Setup ad unit button listeners
            rewardedLoadButton.setOnClickListener { loadRewardedButtonTapped(it) }
            // Show handlers call the manager directly; the show buttons are enabled only while the
            // local state is LOADED or after adCached.
            rewardedShowButton.setOnClickListener { showRewardedButtonTapped(it) }
            
            interstitialLoadButton.setOnClickListener { loadInterstitialButtonTapped(it) }
            interstitialShowButton.setOnClickListener { showInterstitialButtonTapped(it) }
            
            // The banner load button only flips local state; showBanner and destroyBanner are the
            // calls that reach the manager.
            bannerLoadButton.setOnClickListener { loadBannerButtonTapped(it) }
            bannerShowButton.setOnClickListener { showBannerButtonTapped(it) }
            bannerHideButton.setOnClickListener { hideBannerButtonTapped(it) }
            bannerPositionButton.setOnClickListener { selectBannerPositionButtonTapped(it) }
            bannerSizeButton.setOnClickListener { selectBannerSizeButtonTapped(it) }

            
            // Setup placement editing
            rewardedPlacementText.setOnClickListener {
                // The callback stores the new ID and repaints the three labels; editPlacementId
                // invokes it only for a non-blank entry.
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
            // These switch listeners are not gated by isPopulatingUI: when
            // initializeMemorySwitches sets a different checked value, the listener runs, writes
            // the same value back to MemoryMonitor and shows its toast.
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
            // Both tools are launched through their SDK entry points; a thrown exception becomes a
            // toast rather than a crash.
            buttonLaunchTestSuite.setOnClickListener { launchLevelPlayTestSuite() }
            buttonLaunchMediationDebugger.setOnClickListener { launchMaxMediationDebugger() }
            
            // Setup configuration listeners
            buttonLevelPlayRewardedUnits.setOnClickListener { 
                // Ad unit editors edit a working copy and write it into currentConfig only on Save
                // Changes; nothing reaches the manager until Apply.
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
            buttonGlobalInterstitialConfig.setOnClickListener { 
                // Global editors replace the whole global placement config for their ad type in
                // currentConfig on save.
                showGlobalPlacementConfigEditor(AdType.INTERSTITIAL)
            }
            buttonGlobalRewardedConfig.setOnClickListener { 
                showGlobalPlacementConfigEditor(AdType.REWARDED)
            }
            buttonGlobalBannerConfig.setOnClickListener { 
                showGlobalPlacementConfigEditor(AdType.BANNER)
            }
            buttonInterstitialPlacements.setOnClickListener { 
                // Per-placement editors replace the whole placement map for their ad type in
                // currentConfig on save.
                showSpecificPlacementsEditor(AdType.INTERSTITIAL)
            }
            buttonRewardedPlacements.setOnClickListener { 
                showSpecificPlacementsEditor(AdType.REWARDED)
            }
            buttonBannerPlacements.setOnClickListener { 
                showSpecificPlacementsEditor(AdType.BANNER)
            }
            // This button reloads from the manager rather than re-initializing; Apply is the path
            // that pushes a configuration.
            buttonReinitializeSDK.setOnClickListener { refreshConfigurationFromManager() }
            // Apply captures the form and asks for confirmation before re-initializing.
            applyChangesButton.setOnClickListener { applyConfigurationChanges() }
            closeButton.setOnClickListener { finish() }
            
            Log.d(TAG, "Tab listeners setup successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up tab listeners: ${e.message}")
            showToast("Error setting up UI listeners: ${e.message}")
        }
    }
    
    // Tab management
    private fun showTab(tabIndex: Int) {
        // Reset all tabs
        tabAdUnits.setTextColor(getColor(android.R.color.darker_gray))
        tabAnalytics.setTextColor(getColor(android.R.color.darker_gray))
        tabMemory.setTextColor(getColor(android.R.color.darker_gray))
        tabAppInfo.setTextColor(getColor(android.R.color.darker_gray))
        tabPlacementStates.setTextColor(getColor(android.R.color.darker_gray))
        tabAdUnits.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabAnalytics.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabMemory.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabAppInfo.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabPlacementStates.setTypeface(null, android.graphics.Typeface.NORMAL)

        // Hide all content
        adUnitsContent.visibility = View.GONE
        analyticsContent.visibility = View.GONE
        memoryContent.visibility = View.GONE
        appInfoContent.visibility = View.GONE
        placementStatesContent.visibility = View.GONE

        // Show selected tab and content
        when (tabIndex) {
            // Only the selected header turns bold black and only its panel becomes visible; an
            // index outside 0 to 4 leaves every panel hidden, since all were hidden above.
            0 -> {
                tabAdUnits.setTextColor(getColor(android.R.color.black))
                tabAdUnits.setTypeface(null, android.graphics.Typeface.BOLD)
                adUnitsContent.visibility = View.VISIBLE
            }
            1 -> {
                tabAnalytics.setTextColor(getColor(android.R.color.black))
                tabAnalytics.setTypeface(null, android.graphics.Typeface.BOLD)
                analyticsContent.visibility = View.VISIBLE
                // Analytics are rebuilt from the shared store on every visit, so events recorded
                // while the tab was hidden appear.
                loadAnalyticsEvents()
            }
            2 -> {
                tabMemory.setTextColor(getColor(android.R.color.black))
                tabMemory.setTypeface(null, android.graphics.Typeface.BOLD)
                memoryContent.visibility = View.VISIBLE
                // Switches first, then thresholds, then the updater, whose loop checks this
                // panel's visibility set just above. Each visit starts another loop; a loop stops
                // at its next check once a different tab is showing.
                initializeMemorySwitches()
                loadMemoryConfiguration()
                startAutoMemoryStatusUpdates()
            }
            3 -> {
                tabAppInfo.setTextColor(getColor(android.R.color.black))
                tabAppInfo.setTypeface(null, android.graphics.Typeface.BOLD)
                appInfoContent.visibility = View.VISIBLE
                // The first visit loads from the manager; later visits repopulate from
                // currentConfig so dialog edits made since are shown, not overwritten by the
                // manager's copy.
                if (!configurationLoaded) {
                    loadCurrentConfiguration()
                } else {
                    // Raised before populating so the spinner, switch and text listeners skip
                    // markConfigurationChanged, and kept raised 100 ms longer so callbacks that
                    // arrive just after this pass are still ignored.
                    isPopulatingUI = true
                    populateConfigurationUI()
                    Handler(Looper.getMainLooper()).postDelayed({
                        isPopulatingUI = false
                    }, 100)
                }
            }
            4 -> {
                tabPlacementStates.setTextColor(getColor(android.R.color.black))
                tabPlacementStates.setTypeface(null, android.graphics.Typeface.BOLD)
                placementStatesContent.visibility = View.VISIBLE
                // Placement states are a snapshot from the manager, re-read on each visit to this
                // tab.
                loadPlacementStates()
            }
        }
    }
    
    /**
     * Sets sdkState to INITIALIZED without calling the manager and starts the refresh loop. The
     * FAILED branch can run only if starting the loop throws, since startPeriodicStateRefresh
     * returns as soon as it has launched its own coroutine.
     */
    private fun autoInitializeSDK() {
        // sdkState leaves NOT_INITIALIZED here, so the loop is started at most once per activity
        // instance.
        if (sdkState == SDKInitState.NOT_INITIALIZED) {
            sdkState = SDKInitState.INITIALIZED
            updateSDKButtonState()
            lifecycleScope.launch {
                try {
                    startPeriodicStateRefresh()
                } catch (e: Exception) {
                    sdkState = SDKInitState.FAILED
                    updateSDKButtonState()
                }
            }
        }
    }
    
    // Periodic state refresh - every 2 seconds while the ads manager is set
    private fun startPeriodicStateRefresh() {
        // Polls every two seconds: refreshes the SDK label and syncs the rewarded and interstitial
        // states with the manager, waiting five seconds after an exception. The loop condition
        // stays true once wildlifeAds is set, so the loop ends only when lifecycleScope is
        // cancelled at destroy.
        lifecycleScope.launch {
            while (this@DebugActivity::wildlifeAds.isInitialized) {
                try {
                    updateSDKButtonState()
                    refreshAdStatesFromWildlifeAds()
                    // Example: a rewarded ad that becomes ready just after a poll shows up on the
                    // buttons within about two seconds.
                    delay(2000)
                } catch (e: Exception) {
                    log("Error refreshing ad states: ${e.message}")
                    delay(5000) // Wait longer on error
                }
            }
        }
    }

    // Sync the cached ad states with the ads manager's availability
    private fun refreshAdStatesFromWildlifeAds() {
        // Moves each cached state only across the LOADED boundary: ready with any other state
        // becomes LOADED, and not ready while LOADED becomes NOT_LOADED. LOADING or FAILED with
        // nothing ready stay as they are, and button updates run only on an actual change.
        // Example: interstitialState FAILED with interstitialReady true gives LOADED, enabling
        // Show and labelling Load as Reload.
        if (this::wildlifeAds.isInitialized) {
            // First check and update interstitial
            val interstitialAvailable = wildlifeAds.debugSnapshot().interstitialReady
            if (interstitialAvailable && interstitialState != AdLoadState.LOADED) {
                interstitialState = AdLoadState.LOADED
                runOnUiThread { updateInterstitialButtonState() }
                log("Interstitial ad state refreshed: LOADED")
            } else if (!interstitialAvailable && interstitialState == AdLoadState.LOADED) {
                interstitialState = AdLoadState.NOT_LOADED
                runOnUiThread { updateInterstitialButtonState() }
                log("Interstitial ad state refreshed: NOT_LOADED")
            }

            // Then check and update rewarded
            val rewardedAvailable = wildlifeAds.debugSnapshot().rewardedReady
            // A separate debugSnapshot call feeds this check, so the two ad types are read from
            // two snapshots rather than one.
            if (rewardedAvailable && rewardedState != AdLoadState.LOADED) {
                rewardedState = AdLoadState.LOADED
                runOnUiThread { updateRewardedButtonState() }
                log("Rewarded ad state refreshed: LOADED")
            } else if (!rewardedAvailable && rewardedState == AdLoadState.LOADED) {
                rewardedState = AdLoadState.NOT_LOADED
                runOnUiThread { updateRewardedButtonState() }
                log("Rewarded ad state refreshed: NOT_LOADED")
            }
        }
    }
    
    /**
     * Launches the LevelPlay Test Suite for debugging and testing ad functionality
     */
    private fun launchLevelPlayTestSuite() {
        // LevelPlay.launchTestSuite receives this activity as its context; any exception it throws
        // is reported as a toast.
        try {
            log("Launching LevelPlay Test Suite...")
            showToast("Launching LevelPlay Test Suite...")
            LevelPlay.launchTestSuite(this)
        } catch (e: Exception) {
            log("Failed to launch LevelPlay Test Suite: ${e.message}")
            showToast("Failed to launch Test Suite: ${e.message}")
        }
    }
    
    /**
     * Launches the AppLovin MAX Mediation Debugger for testing ad sources and configurations
     */
    private fun launchMaxMediationDebugger() {
        try {
            log("Launching AppLovin MAX Mediation Debugger...")
            showToast("Launching MAX Mediation Debugger...")
            // The mediation debugger is opened through the AppLovinSdk instance for the
            // application context rather than this activity.
            AppLovinSdk.getInstance(applicationContext).showMediationDebugger()
        } catch (e: Exception) {
            log("Failed to launch MAX Mediation Debugger: ${e.message}")
            showToast("Failed to launch Mediation Debugger: ${e.message}")
        }
    }
    
    /**
     * Shows a rewarded ad using WildlifeAdsManager
     */
    fun showRewardedButtonTapped(view: View) {
        // Create a test reward
        val reward = AdReward("test_rv", 1)

        // Shows at the editable rewardedPlacementId; the local reward object only feeds the close
        // log line. The last lambda receives an optional error and opens a dialog only when it is
        // non-null, and runOnUiThread lets that work whichever thread delivers the callback. No
        // load state changes here; the refresh loop picks up readiness changes later.
        wildlifeAds.showRewardedAd(
            rewardedPlacementId,
            null,
            null,
            { _: AdOpportunityData ->
                log("Rewarded ad closed with reward type: ${reward.type} and amount: ${reward.amount}")
            },
            { _: AdOpportunityData, error: AdError? ->
                if (error != null) {
                    runOnUiThread {
                        showErrorDialog("Rewarded Ad Error", "Failed to show rewarded ad: ${error.message}", "🎁")
                    }
                }
            }
        )
    }
    
    // Called when the interstitial show button is tapped
    fun showInterstitialButtonTapped(view: View) {
        // Same flow as the rewarded show with one callback fewer: close is only logged and a
        // non-null error opens a dialog.
        wildlifeAds.showInterstitialAd(
            interstitialPlacementId,
            null,
            { _: AdOpportunityData ->
                log("Interstitial ad closed")
            },
            { _: AdOpportunityData, error: AdError? ->
                if (error != null) {
                    runOnUiThread {
                        showErrorDialog("Interstitial Ad Error", "Failed to show interstitial ad: ${error.message}", "\ud83c\udfaf")
                    }
                }
            }
        )
    }

    // Called when the load banner button is tapped
    fun loadBannerButtonTapped(view: View) {
        // Marks the banner LOADING, waits one second on the main-thread coroutine and then marks
        // it LOADED so Show becomes available; the manager is not called in this handler. A tap
        // while LOADING is ignored.
        if (::wildlifeAds.isInitialized) {
            if (bannerState != AdLoadState.LOADING) {
                bannerState = AdLoadState.LOADING
                updateBannerButtonState()
                log("Loading banner ad...")

                lifecycleScope.launch {
                    try {
                        // Wait a second before marking the banner as ready
                        delay(1000)
                        bannerState = AdLoadState.LOADED
                        showToast("Banner ready to show")
                        log("Banner ad ready")
                    } catch (e: Exception) {
                        bannerState = AdLoadState.FAILED
                        showErrorDialog("Banner Load Error", "Failed to prepare banner ad: ${e.message ?: "Unknown error"}", "\ud83d\udcf1")
                    }
                    // Runs on both paths so the buttons reflect LOADED or FAILED.
                    updateBannerButtonState()
                }
            }
        }
    }

    // Called when the show banner button is tapped
    fun showBannerButtonTapped(view: View) {
        try {
            // On success the state becomes LOADED, which enables Hide; if showBanner throws, the
            // state is left as it was and the dialog shows the error.
            wildlifeAds.showBanner(selectedBannerPosition)
            bannerState = AdLoadState.LOADED
            showToast("Banner shown at ${selectedBannerPosition.name}")
        } catch (e: Exception) {
            showErrorDialog("Banner Ad Error", "Failed to show banner ad: ${e.message ?: "Unknown error"}", "\ud83d\udcf1")
        }
        // Runs whether or not the show succeeded.
        updateBannerButtonState()
    }
    
    // Called when the hide banner button is tapped
    fun hideBannerButtonTapped(view: View) {
        // The manager takes the banner off screen and destroys it; the local state follows.
        wildlifeAds.destroyBanner()
        bannerState = AdLoadState.NOT_LOADED
        updateBannerButtonState()
        log("Banner destroyed")
    }

    // Called when the banner size button is tapped
    fun selectBannerSizeButtonTapped(view: View) {
        // Lists every BannerSize with a readable label; the when must cover each enum value, so
        // adding a size requires adding its label here.
        val sizes = BannerSize.values()
        val sizeNames = sizes.map { size ->
            when (size) {
                BannerSize.BANNER -> "BANNER (320x50)"
                BannerSize.LARGE -> "LARGE (320x100)"
                BannerSize.MEDIUM_RECTANGLE -> "MEDIUM RECTANGLE (300x250)"
                BannerSize.SMART -> "SMART (Full width x 50)"
            }
        }.toTypedArray()

        // Pre-checks the current choice; the index is always found since the selection comes from
        // the same values array.
        val currentIndex = sizes.indexOf(selectedBannerSize)

        android.app.AlertDialog.Builder(this)
            .setTitle("Select Banner Size")
            .setSingleChoiceItems(sizeNames, currentIndex) { dialog, which ->
                selectedBannerSize = sizes[which]
                bannerSizeButton.text = "Size: ${sizes[which].name}"
                log("Banner size changed to: ${sizes[which]}")
                // Picking an item applies it and closes the dialog at once; Cancel leaves the
                // selection unchanged.
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
    
    // Called when the banner position button is tapped
    fun selectBannerPositionButtonTapped(view: View) {
        // Uses the raw enum names as labels, so a new BannerAutoPosition appears here without code
        // changes.
        val positions = BannerAutoPosition.values()
        val positionNames = positions.map { it.name }.toTypedArray()

        val currentIndex = positions.indexOf(selectedBannerPosition)

        android.app.AlertDialog.Builder(this)
            .setTitle("Select Banner Position")
            .setSingleChoiceItems(positionNames, currentIndex) { dialog, which ->
                selectedBannerPosition = positions[which]
                bannerPositionButton.text = "Position: ${positions[which].name}"
                log("Banner position changed to: ${positions[which]}")
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // Update placement text views
    private fun updatePlacementTexts() {
        // Posted to the UI thread so the placement edit callbacks can call it from anywhere; each
        // label is the current ID behind an edit marker.
        runOnUiThread {
            rewardedPlacementText.text = "\u270f\ufe0f $rewardedPlacementId"
            interstitialPlacementText.text = "\u270f\ufe0f $interstitialPlacementId"
            bannerPlacementText.text = "\u270f\ufe0f $bannerPlacementId"
        }
    }

    // Dialog to edit placement ID; only non-blank values are passed to onUpdate
    private fun editPlacementId(adTypeName: String, currentId: String, onUpdate: (String) -> Unit) {
        // Pre-fills and selects the current ID so typing replaces it.
        val editText = EditText(this).apply {
            setText(currentId) // Pre-fill with current placement ID
            hint = "Enter placement ID"
            selectAll() // Select all text so user can easily replace it
        }

        val alert = androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("\u270f\ufe0f Edit $adTypeName Placement ID")
            .setMessage("Enter the placement ID to use when showing $adTypeName ads:")
            .setView(editText)
            .setPositiveButton("Save") { _, _ ->
                val newPlacementId = editText.text.toString().trim()
                // The entry is trimmed first; a blank result closes the dialog with no change and
                // no message.
                if (newPlacementId.isNotEmpty()) {
                    onUpdate(newPlacementId)
                }
            }
            .setNegativeButton("Cancel", null)
            .create()

        alert.show()
    }

    // Update SDK button state
    private fun updateSDKButtonState() {
        // Every state disables the button; only the label and spinner differ, with the spinner
        // shown while INITIALIZING.
        runOnUiThread {
            when (sdkState) {
                SDKInitState.NOT_INITIALIZED -> {
                    sdkLoadButton.text = "Initialize SDK"
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.GONE
                }
                SDKInitState.INITIALIZING -> {
                    sdkLoadButton.text = "Initializing..."
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.VISIBLE
                }
                SDKInitState.INITIALIZED -> {
                    sdkLoadButton.text = "SDK Initialized \u2713"
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.GONE
                }
                SDKInitState.FAILED -> {
                    sdkLoadButton.text = "Initialization Failed"
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Turns rewardedState into button states: Show is enabled only in LOADED, Load is disabled
     * while LOADING and, in NOT_LOADED, enabled only when sdkState is INITIALIZED. Example: LOADED
     * shows Reload with both buttons enabled; FAILED shows Retry with Show disabled.
     */
    private fun updateRewardedButtonState() {
        runOnUiThread {
            when (rewardedState) {
                AdLoadState.NOT_LOADED -> {
                    rewardedLoadButton.text = "Load"
                    rewardedLoadButton.isEnabled = sdkState == SDKInitState.INITIALIZED
                    rewardedShowButton.isEnabled = false
                    rewardedProgressBar.visibility = View.GONE
                }
                AdLoadState.LOADING -> {
                    rewardedLoadButton.text = "Loading..."
                    rewardedLoadButton.isEnabled = false
                    rewardedShowButton.isEnabled = false
                    rewardedProgressBar.visibility = View.VISIBLE
                }
                AdLoadState.LOADED -> {
                    rewardedLoadButton.text = "Reload"
                    rewardedLoadButton.isEnabled = true
                    rewardedShowButton.isEnabled = true
                    rewardedProgressBar.visibility = View.GONE
                }
                AdLoadState.FAILED -> {
                    rewardedLoadButton.text = "Retry"
                    rewardedLoadButton.isEnabled = true
                    rewardedShowButton.isEnabled = false
                    rewardedProgressBar.visibility = View.GONE
                }
            }
        }
    }
    
    /**
     * Same table as the rewarded buttons, applied to the interstitial controls and
     * interstitialState.
     */
    private fun updateInterstitialButtonState() {
        runOnUiThread {
            when (interstitialState) {
                AdLoadState.NOT_LOADED -> {
                    interstitialLoadButton.text = "Load"
                    interstitialLoadButton.isEnabled = sdkState == SDKInitState.INITIALIZED
                    interstitialShowButton.isEnabled = false
                    interstitialProgressBar.visibility = View.GONE
                }
                AdLoadState.LOADING -> {
                    interstitialLoadButton.text = "Loading..."
                    interstitialLoadButton.isEnabled = false
                    interstitialShowButton.isEnabled = false
                    interstitialProgressBar.visibility = View.VISIBLE
                }
                AdLoadState.LOADED -> {
                    interstitialLoadButton.text = "Reload"
                    interstitialLoadButton.isEnabled = true
                    interstitialShowButton.isEnabled = true
                    interstitialProgressBar.visibility = View.GONE
                }
                AdLoadState.FAILED -> {
                    interstitialLoadButton.text = "Retry"
                    interstitialLoadButton.isEnabled = true
                    interstitialShowButton.isEnabled = false
                    interstitialProgressBar.visibility = View.GONE
                }
            }
        }
    }
    
    /**
     * Same table again for the banner, with Hide following Show: both are enabled only in LOADED.
     */
    private fun updateBannerButtonState() {
        runOnUiThread {
            when (bannerState) {
                AdLoadState.NOT_LOADED -> {
                    bannerLoadButton.text = "Load"
                    bannerLoadButton.isEnabled = sdkState == SDKInitState.INITIALIZED
                    bannerShowButton.isEnabled = false
                    bannerHideButton.isEnabled = false
                    bannerProgressBar.visibility = View.GONE
                }
                AdLoadState.LOADING -> {
                    bannerLoadButton.text = "Loading..."
                    bannerLoadButton.isEnabled = false
                    bannerShowButton.isEnabled = false
                    bannerHideButton.isEnabled = false
                    bannerProgressBar.visibility = View.VISIBLE
                }
                AdLoadState.LOADED -> {
                    bannerLoadButton.text = "Reload"
                    bannerLoadButton.isEnabled = true
                    bannerShowButton.isEnabled = true
                    bannerHideButton.isEnabled = true
                    bannerProgressBar.visibility = View.GONE
                }
                AdLoadState.FAILED -> {
                    bannerLoadButton.text = "Retry"
                    bannerLoadButton.isEnabled = true
                    bannerShowButton.isEnabled = false
                    bannerHideButton.isEnabled = false
                    bannerProgressBar.visibility = View.GONE
                }
            }
        }
    }
    
    // MARK: - Analytics Events
    
    private fun loadAnalyticsEvents() {
        // Reads the shared event store and rebuilds the list in store order, formatting each
        // timestamp as hours, minutes and seconds in the device locale.
        val events = DebugAnalyticsEventStore.shared.events
        // Rows are cleared first so repeated visits do not duplicate events.
        eventsContainer.removeAllViews()
        if (events.isEmpty()) {
            updateAnalyticsEmptyState()
            return
        }
        
        // A new formatter per call keeps the SimpleDateFormat confined to this call.
        val timeFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        for (event in events) {
            val timestamp = timeFormatter.format(event.timestamp)
            addAnalyticsEvent(event, timestamp)
        }
        updateAnalyticsEmptyState()
    }
    
    /**
     * Called after every add or clear so the placeholder tracks the row count.
     */
    private fun updateAnalyticsEmptyState() {
        if (eventsContainer.childCount == 0) {
            emptyState.visibility = View.VISIBLE
        } else {
            emptyState.visibility = View.GONE
        }
    }

    /**
     * Inflates one event row without attaching it, fills name, time and parameter count, then adds
     * it; view lookups use safe calls, so a row layout missing an ID simply leaves that field out.
     */
    private fun addAnalyticsEvent(event: DebugAnalyticsEvent, timeString: String) {
        val eventView = LayoutInflater.from(this).inflate(
            R.layout.debug_item_analytics_event,
            eventsContainer,
            false
        )

        // Set event data
        eventView.findViewById<TextView>(R.id.eventName)?.text = event.eventName
        eventView.findViewById<TextView>(R.id.eventTime)?.text = timeString
        eventView.findViewById<TextView>(R.id.eventParamsCount)?.text =
            "${event.parameters.size} params"

        // Find and set ad type information - show whenever available
        val eventAdTypeView = eventView.findViewById<TextView>(R.id.eventAdType)
        // Prefers the type parameter and falls back to placement_ad_type; a value that is not a
        // String counts as absent and hides the label.
        val adType = (event.parameters["type"] as? String)
            ?: (event.parameters["placement_ad_type"] as? String)
        if (adType != null) {
            // Capitalize first letter
            val capitalizedAdType = if (adType.isNotEmpty()) {
                // Example: interstitial becomes Ad Type: Interstitial; an empty string is shown as
                // it is.
                adType.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
            } else {
                adType
            }
            eventAdTypeView?.text = "Ad Type: $capitalizedAdType"
            eventAdTypeView?.visibility = View.VISIBLE
        } else {
            eventAdTypeView?.visibility = View.GONE
        }

        // Set click listener for event details
        eventView.setOnClickListener {
            showAnalyticsEventDetails(event)
        }

        eventsContainer.addView(eventView)
        updateAnalyticsEmptyState()
    }

    /**
     * Opens AnalyticsEventDetailsActivity with the event's name, timestamp, parameter count, cache
     * attempt ID and a Bundle of parameters. If building or starting the intent throws, for
     * example when that activity cannot be found, the details are shown in a dialog instead.
     */
    private fun showAnalyticsEventDetails(event: DebugAnalyticsEvent) {
        try {
            // Create intent to launch AnalyticsEventDetailsActivity
            val intent = Intent(this, AnalyticsEventDetailsActivity::class.java)
            intent.putExtra("event_name", event.eventName)
            // The timestamp travels as epoch milliseconds taken from its time field.
            intent.putExtra("event_timestamp", event.timestamp.time)
            intent.putExtra("parameter_count", event.parameters.size)
            intent.putExtra("cache_attempt_id", event.cacheAttemptId)

            // Pass parameters as Bundle for individual parameter display
            val parametersBundle = Bundle()
            // Primitive types keep their Bundle type; anything else is stored as its toString
            // text.
            event.parameters.forEach { (key, value) ->
                when (value) {
                    is String -> parametersBundle.putString(key, value)
                    is Int -> parametersBundle.putInt(key, value)
                    is Long -> parametersBundle.putLong(key, value)
                    is Double -> parametersBundle.putDouble(key, value)
                    is Float -> parametersBundle.putFloat(key, value)
                    is Boolean -> parametersBundle.putBoolean(key, value)
                    else -> parametersBundle.putString(key, value.toString())
                }
            }
            intent.putExtra("parameters", parametersBundle)

            // Launch the details activity
            startActivity(intent)
        } catch (e: Exception) {
            log("Failed to launch AnalyticsEventDetailsActivity: ${e.message}")
            // Fallback to simple dialog
            val details = buildString {
                append("Event: ${event.eventName}\n")
                append("Parameters (${event.parameters.size}):\n")
                event.parameters.forEach { (key, value) ->
                    append("  $key: $value\n")
                }
            }
            // The fallback lists each parameter as key and value, one per line.
            showErrorDialog("Event Details", details, "📈")
        }
    }

    /**
     * Clears the shared store as well as the rows, so a later visit to the tab cannot bring the
     * events back.
     */
    private fun clearAnalyticsEvents() {
        val analyticsStore = DebugAnalyticsEventStore.shared

        // Clear stored events and the debug interface
        analyticsStore.clearEvents()
        eventsContainer.removeAllViews()
        updateAnalyticsEmptyState()
        showToast("Analytics events cleared")
    }


    /**
     * Derives the active tab from panel visibility in header order; with no panel visible it
     * reports 0. The memory updater loop uses it to stop once its tab is no longer showing.
     */
    private fun getCurrentVisibleTab(): Int {
        return when {
            adUnitsContent.visibility == View.VISIBLE -> 0
            analyticsContent.visibility == View.VISIBLE -> 1
            memoryContent.visibility == View.VISIBLE -> 2
            appInfoContent.visibility == View.VISIBLE -> 3
            placementStatesContent.visibility == View.VISIBLE -> 4
            else -> 0
        }
    }

    /**
     * Both adapters list enum names in declaration order; populateConfigurationUI and
     * captureCurrentUIConfiguration convert between positions and enum values on that basis.
     */
    private fun setupConfigurationSpinners() {
        try {
            // Setup mediation id spinner
            val mediationItems = MediationId.values().map { it.name }.toTypedArray()
            val mediationAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                mediationItems
            )
            mediationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerMediation.adapter = mediationAdapter

            // Setup log level spinner
            val logLevelItems = LogLevel.values().map { it.name }.toTypedArray()
            val logLevelAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                logLevelItems
            )
            logLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerLogLevel.adapter = logLevelAdapter

            log("Configuration spinners setup completed")
        } catch (e: Exception) {
            log("Error setting up configuration spinners: ${e.message}")
        }
    }

    /**
     * One shared watcher serves the four threshold fields; only afterTextChanged acts, and it
     * ignores changes made while isPopulatingUI is raised.
     */
    private fun setupMemoryConfigurationChangeListeners() {
        try {
            // Memory configuration text fields
            val memoryTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // TextWatcher callbacks fire synchronously inside setText, so fills done while
                    // the flag is raised are skipped.
                    if (!isPopulatingUI) {
                        markConfigurationChanged()
                    }
                }
            }

            // Add text watchers to memory configuration fields
            editTextMemoryInitThreshold.addTextChangedListener(memoryTextWatcher)
            editTextMemoryShowInterstitialThreshold.addTextChangedListener(memoryTextWatcher)
            editTextMemoryShowRewardedThreshold.addTextChangedListener(memoryTextWatcher)
            editTextMemoryShowBannerThreshold.addTextChangedListener(memoryTextWatcher)

            // Memory configuration switch
            switchMemoryConfigEnabled.setOnCheckedChangeListener { _, _ ->
                if (!isPopulatingUI) {
                    markConfigurationChanged()
                }
            }

            log("Memory configuration change listeners setup completed")
        } catch (e: Exception) {
            log("Error setting up memory configuration change listeners: ${e.message}")
        }
    }

    /**
     * Attaches change listeners to the LevelPlay, APS, spinner and switch controls; each one calls
     * markConfigurationChanged unless isPopulatingUI is raised.
     */
    private fun setupSimpleConfigurationChangeListeners() {
        try {
            // Main configuration text fields
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (!isPopulatingUI) {
                        markConfigurationChanged()
                    }
                }
            }

            editTextAppKey.addTextChangedListener(textWatcher)
            editTextApsAppKey.addTextChangedListener(textWatcher)
            editTextApsInterstitialId.addTextChangedListener(textWatcher)
            editTextApsRewardedId.addTextChangedListener(textWatcher)
            editTextApsBannerId.addTextChangedListener(textWatcher)

            // Settle the initial selection before the listeners attach, so the first layout does
            // not report it as a selection.
            spinnerLogLevel.setSelection(0, false)
            spinnerMediation.setSelection(0, false)

            // Log level spinner
            spinnerLogLevel.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    // Fires for any selection change, including the one populateConfigurationUI
                    // makes; isPopulatingUI keeps that one from counting as an edit.
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        if (!isPopulatingUI) {
                            markConfigurationChanged()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }

            spinnerMediation.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        if (!isPopulatingUI) {
                            markConfigurationChanged()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }

            // Test mode switch
            switchTestMode.setOnCheckedChangeListener { _, _ ->
                if (!isPopulatingUI) {
                    markConfigurationChanged()
                }
            }
            switchDebugNetworks.setOnCheckedChangeListener { _, _ ->
                if (!isPopulatingUI) {
                    markConfigurationChanged()
                }
            }

            // Launch Test Suite switch
            switchLaunchTestSuite.setOnCheckedChangeListener { _, _ ->
                if (!isPopulatingUI) {
                    markConfigurationChanged()
                }
            }

            // APS configuration
            switchApsEnabled.setOnCheckedChangeListener { _, _ ->
                if (!isPopulatingUI) {
                    markConfigurationChanged()
                }
            }


            log("Simple configuration change listeners setup completed")
        } catch (e: Exception) {
            log("Error setting up simple configuration change listeners: ${e.message}")
        }
    }

    /**
     * Loads currentConfig from the manager and fills the configuration views under isPopulatingUI.
     * The coroutine runs on the main thread, so runOnUiThread here runs its block at once. A null
     * adsConfig throws at the non-null assertion and the catch falls back to WildAdsConfig(true)
     * defaults.
     */
    private fun loadCurrentConfiguration() {
        scope.launch {
            try {
                log("🔄 Loading current SDK configuration...")
                
                // Mark the UI as being populated
                isPopulatingUI = true
                
                // Get the current configuration from the manager or create default
                currentConfig = if (this@DebugActivity::wildlifeAds.isInitialized) {
                    // The manager's configuration object becomes currentConfig; later edits
                    // replace currentConfig with copies rather than changing it.
                    wildlifeAds.adsConfig!!
                } else {
                    WildAdsConfig(true)
                }
                
                // Populate the UI on the main thread
                runOnUiThread {
                    populateConfigurationUI()
                    
                    // Set only after the views are filled, so showTab(3) repopulates from
                    // currentConfig from now on.
                    configurationLoaded = true
                    log("📈 Configuration loaded and UI populated")
                }
            } catch (e: Exception) {
                log("💥 Exception in loadCurrentConfiguration: ${e.message}")
                // Fallback: populate UI with default values on UI thread
                runOnUiThread {
                    currentConfig = WildAdsConfig(true)
                    populateConfigurationUI()
                    // The fallback also marks the configuration loaded, so later visits keep the
                    // defaults rather than asking the manager again.
                    configurationLoaded = true
                }
            } finally {
                // Clear the populating flag after a short delay
                runOnUiThread {
                    // Lowering the flag 100 ms later, not at once, keeps listener callbacks that
                    // arrive just after population from marking the configuration changed.
                    Handler(Looper.getMainLooper()).postDelayed({
                        isPopulatingUI = false
                    }, 100)
                }
            }
        }
    }

    /**
     * Pushes currentConfig into the configuration views: spinners, LevelPlay and MAX fields, and
     * the APS fields. Callers raise isPopulatingUI first, since each setSelection, isChecked or
     * setText can call a change listener; if currentConfig is not yet assigned, the first access
     * throws and ends up as a toast.
     */
    private fun populateConfigurationUI() {
        try {
            // Set log level spinner
            spinnerLogLevel.setSelection(LogLevel.entries.indexOf(currentConfig.logLevel))
        
            // Set mediation spinner
            spinnerMediation.setSelection(MediationId.entries.indexOf(currentConfig.mediation))
            // From here on capture trusts the spinner positions instead of currentConfig's values.
            configurationSpinnersLoaded = true
        
            // Populate LevelPlay config
            currentConfig.levelPlayConfig?.let { levelPlayConfig ->
                switchTestMode.isChecked = levelPlayConfig.testMode
                switchDebugNetworks.isChecked = levelPlayConfig.enabledDebugAdNetworks
                editTextAppKey.setText(levelPlayConfig.appKey)
                switchLaunchTestSuite.isChecked = levelPlayConfig.launchTestSuite
            } ?: run {
                // Set defaults when LevelPlay config is null
                switchTestMode.isChecked = false
                switchDebugNetworks.isChecked = false
                editTextAppKey.setText("")
                switchLaunchTestSuite.isChecked = false
            }
        
            // Populate MAX config
            currentConfig.maxConfig?.let { maxConfig ->
                editTextMaxSdkKey.setText(maxConfig.sdkKey)
                switchMaxVerboseLogging.isChecked = maxConfig.verboseLogging
            } ?: run {
                // With no MAX section the key stays blank, and capture then keeps the section
                // absent, since a blank key keeps whatever exists.
                editTextMaxSdkKey.setText("")
                switchMaxVerboseLogging.isChecked = false
            }
        
            // Clear the APS fields when a LevelPlay config is present
            currentConfig.levelPlayConfig?.let {
                // Only runs when a LevelPlay section exists; with none, the APS fields keep
                // whatever they already show.
                editTextApsAppKey.setText("")
                editTextApsInterstitialId.setText("")
                editTextApsRewardedId.setText("")
                editTextApsBannerId.setText("")
                switchApsEnabled.isChecked = false
            }
        
            log("Configuration UI populated successfully")
        } catch (e: Exception) {
            log("Error populating configuration UI: ${e.message}")
            showToast("Error loading configuration UI: ${e.message}")
        }
    }


    /**
     * Capture current UI state and build configuration
     * This reads ALL values from UI components to build a complete configuration
     */
    private fun captureCurrentUIConfiguration(): WildAdsConfig {
        // Builds the configuration to apply from the form, on top of currentConfig. A blank
        // LevelPlay app key or MAX SDK key keeps that section exactly as in currentConfig,
        // ignoring its switches. Example: app key blank, test mode switched on and an existing
        // LevelPlay section gives the old section with its old test mode. Any exception returns
        // currentConfig unchanged.
        return try {
            // Get log level from UI
            val logLevel = if (configurationSpinnersLoaded) LogLevel.values()[spinnerLogLevel.selectedItemPosition] else currentConfig.logLevel

            
            // Get mediation config from UI switches
            val testMode = switchTestMode.isChecked
            val debugNetworks = switchDebugNetworks.isChecked

            // Get LevelPlay settings from UI
            val levelPlayAppKey = editTextAppKey.text.toString()
            val launchTestSuite = switchLaunchTestSuite.isChecked

            // Get Max settings from inputs
            val maxSdkKey = editTextMaxSdkKey.text.toString()
            val maxVerboseLogging = switchMaxVerboseLogging.isChecked

            // Get APS settings from UI
            val apsEnabled = switchApsEnabled.isChecked
            val apsAppKey = editTextApsAppKey.text.toString()


            // Get APS credentials from UI
            val apsInterstitialId = editTextApsInterstitialId.text.toString()
            val apsRewardedVideoId = editTextApsRewardedId.text.toString()
            val apsBannerId = editTextApsBannerId.text.toString()

            // Get memory config from UI
            val memoryConfigEnabled = switchMemoryConfigEnabled.isChecked
            val memoryInitThresholdStr = editTextMemoryInitThreshold.text.toString()
            val memoryShowInterstitialThresholdStr = editTextMemoryShowInterstitialThreshold.text.toString()
            val memoryShowRewardedThresholdStr = editTextMemoryShowRewardedThreshold.text.toString()
            val memoryShowBannerThresholdStr = editTextMemoryShowBannerThreshold.text.toString()

            // An empty or non-numeric threshold is stored as 0 (no limit)
            val memoryInitThresholdConfig = memoryInitThresholdStr.toIntOrNull() ?: 0
            // Example: 512 gives 512, while an empty field or 5x gives 0.
            val memoryShowInterstitialThresholdConfig = memoryShowInterstitialThresholdStr.toIntOrNull() ?: 0
            val memoryShowRewardedThresholdConfig = memoryShowRewardedThresholdStr.toIntOrNull() ?: 0
            val memoryShowBannerThresholdConfig = memoryShowBannerThresholdStr.toIntOrNull() ?: 0

            // Memory config is rebuilt from the UI once the Memory tab has been filled; until then
            // the current one is kept. Thresholds are kept even when the switch is off.
            val memoryConfig = if (!memoryConfigurationLoaded) currentConfig.memoryConfig else currentConfig.memoryConfig.copy(
                enabled = memoryConfigEnabled,
                minimumMemoryToInitSdk = memoryInitThresholdConfig,
                minimumMemoryToShowInterstitial = memoryShowInterstitialThresholdConfig,
                minimumMemoryToShowRewarded = memoryShowRewardedThresholdConfig,
                minimumMemoryToShowBanner = memoryShowBannerThresholdConfig
            )

            val currentLevelPlayConfig = currentConfig.levelPlayConfig


            log("Edit appKey: $levelPlayAppKey, currentAppKey: ${currentLevelPlayConfig?.appKey}")
            log("🔄 Capturing memory config from UI: enabled=$memoryConfigEnabled")
            log("Memory thresholds - Init:${memoryInitThresholdStr.toIntOrNull()}, ShowInt:${memoryShowInterstitialThresholdStr.toIntOrNull()}, ShowRwd:${memoryShowRewardedThresholdStr.toIntOrNull()}")
            
            // Build LevelPlay config (always create it with current or edited data)
            val levelPlayConfig: LevelPlayConfig? = if (levelPlayAppKey.isNotEmpty()) {
                // copy keeps the ad unit lists and every other existing field and replaces only
                // the four edited ones; with no existing section, a new LevelPlayConfig gets the
                // same four values and the constructor defaults for the rest.
                currentLevelPlayConfig?.copy(
                    appKey = levelPlayAppKey,
                    testMode = testMode,
                    launchTestSuite = launchTestSuite,
                    enabledDebugAdNetworks = debugNetworks
                ) ?: LevelPlayConfig(
                    appKey = levelPlayAppKey,
                    testMode = testMode,
                    launchTestSuite = launchTestSuite,
                    enabledDebugAdNetworks = debugNetworks,
                )
            } else {
                // Keep existing config if no app key was entered
                currentConfig.levelPlayConfig
            }
            
            // Build MAX config (always create it with current or edited data)
            val maxConfig: MaxConfig? = if (maxSdkKey.isNotEmpty()) {
                val currentMaxConfig = currentConfig.maxConfig
                // Same merge for MAX: the SDK key and verbose flag replace the existing ones, and
                // ad unit lists saved through the editor are kept.
                currentMaxConfig?.copy(
                    sdkKey = maxSdkKey,
                    verboseLogging = maxVerboseLogging
                ) ?: MaxConfig(
                    sdkKey = maxSdkKey,
                    verboseLogging = maxVerboseLogging,
                )
            } else {
                // Keep existing config if no SDK key was entered
                currentConfig.maxConfig
            }
            
            // Get selected mediation
            val selectedMediationIndex = spinnerMediation.selectedItemPosition
            // Before populateConfigurationUI has run, the spinner still shows position 0, so the
            // configured mediation is kept. After that the position picks the enum; position -1,
            // meaning nothing selected, falls back to LEVEL_PLAY.
            val selectedMediation = if (!configurationSpinnersLoaded) {
                currentConfig.mediation
            } else if (selectedMediationIndex >= 0 && selectedMediationIndex < MediationId.values().size) {
                MediationId.values()[selectedMediationIndex]
            } else {
                MediationId.LEVEL_PLAY
            }
            // The copy below carries the global and per-placement configs through from
            // currentConfig, so edits the dialogs already saved there are part of the result.
            log("🔧 Selected mediation: $selectedMediation")
            
            // Create new configuration from current UI state
            currentConfig.copy(
                mediation = selectedMediation,
                logLevel = logLevel,
                levelPlayConfig = levelPlayConfig,
                maxConfig = maxConfig,
                testMediationConfig = currentConfig.testMediationConfig,
                globalInterstitialPlacementConfig = currentConfig.globalInterstitialPlacementConfig,
                globalRewardedPlacementConfig = currentConfig.globalRewardedPlacementConfig,
                globalBannerPlacementConfig = currentConfig.globalBannerPlacementConfig,
                interstitialPlacementConfigs = currentConfig.interstitialPlacementConfigs,
                rewardedPlacementConfigs = currentConfig.rewardedPlacementConfigs,
                bannerPlacementConfigs = currentConfig.bannerPlacementConfigs,
                memoryConfig = memoryConfig
            )
        } catch (e: Exception) {
            log("Error capturing UI configuration: ${e.message}")
            currentConfig // Return existing config if parsing fails
        }
    }
    
    /**
     * Perform the SDK re-initialization process using a fresh configuration.
     */
    private fun performSDKReinitialization(newConfig: WildAdsConfig) {
        // Runs the apply step: reset local ad states, tell the memory monitor, hand the config to
        // the manager, then record it as currentConfig. Because currentConfig is replaced only
        // after updateConfig returns, a throw leaves the previous configuration in place and shows
        // FAILED.
        lifecycleScope.launch {
            try {
                // Reset all ad states since we're reloading config
                log("Starting SDK re-initialization process...")
                // All ad states drop to NOT_LOADED first; after a restart nothing counts as ready
                // until the refresh loop sees it.
                sdkState = SDKInitState.INITIALIZING
                rewardedState = AdLoadState.NOT_LOADED
                interstitialState = AdLoadState.NOT_LOADED
                bannerState = AdLoadState.NOT_LOADED

                // Update UI to show initialization progress
                runOnUiThread {
                    // With sdkState INITIALIZING, the NOT_LOADED branches disable every Load
                    // button until the restart finishes.
                    updateSDKButtonState()
                    updateRewardedButtonState()
                    updateInterstitialButtonState()
                    updateBannerButtonState()
                }

                // Update memory monitor with new configuration
                memoryMonitor.onConfigurationChanged(newConfig)

                // Update the ads manager configuration and re-initialize
                wildlifeAds.updateConfig(newConfig)

                // Store the new configuration
                currentConfig = newConfig

                log("SDK re-initialization completed successfully")

                // Reset configuration loaded state
                configurationLoaded = false

                // Update completion state
                runOnUiThread {
                    // INITIALIZED re-enables the Load buttons through the NOT_LOADED branches.
                    sdkState = SDKInitState.INITIALIZED
                    updateSDKButtonState()
                    updateRewardedButtonState()
                    updateInterstitialButtonState()
                    updateBannerButtonState()
                    showToast("✅ SDK re-initialized successfully!")
                }

            } catch (e: Exception) {
                log("💥 SDK re-initialization failed: ${e.message}")

                // Update UI to show failure state
                runOnUiThread {
                    // On failure the ad states stay NOT_LOADED and, with sdkState FAILED, the Load
                    // buttons remain disabled.
                    sdkState = SDKInitState.FAILED
                    updateSDKButtonState()

                    // Show error dialog for re-initialization failure
                    showErrorDialog("Re-initialization Failed", "Failed to re-initialize SDK: ${e.message}", "❌")
                }
            }
        }
    }

    // Helper methods
    private fun refreshMemoryDebugStatus() {
        // Reads free and used megabytes and the used percentage from the memory monitor and writes
        // a one-line summary. Example: 150 MB free is below 200 but not below 100, so the line
        // gets the warning colour.
        lifecycleScope.launch {
            try {
                val freeMemory = memoryMonitor.getDeviceFreeMemoryMB()
                val usedMemory = memoryMonitor.getDeviceUsedMemoryMB()
                val usedPercentage = memoryMonitor.getUsedMemoryPercentage()

                // The percentage is formatted with one decimal in the default locale, so the
                // separator can be a comma on some devices.
                val statusText = "Free: ${freeMemory}MB | Used: ${usedMemory}MB (${"%.1f".format(usedPercentage)}%)"
                memoryDebugStatus.text = statusText

                // Color code the status based on critical thresholds
                val color = when {
                    freeMemory < 100 -> Color.parseColor("#D32F2F")  // Critical - Red
                    freeMemory < 200 -> Color.parseColor("#F57C00")  // Warning - Orange
                    else -> Color.parseColor("#388E3C")              // Good - Green
                }
                memoryDebugStatus.setTextColor(color)

            } catch (e: Exception) {
                log("Failed to refresh memory debug status: ${e.message}")
                memoryDebugStatus.text = "Error: ${e.message}"
                memoryDebugStatus.setTextColor(Color.parseColor("#D32F2F"))
            }
        }
    }

    /**
     * Show a short toast on the UI thread
     */
    private fun showToast(message: String) {
        // Posts the toast to the UI thread so background callers can use it; the log line below is
        // written at once on the calling thread, so it can appear before the toast.
        runOnUiThread {
            Toast.makeText(this@DebugActivity, message, Toast.LENGTH_SHORT).show()
        }
        // Log the toast message for visibility in logs
        Log.d("DebugActivity", "Toast: $message")
    }

    /**
     * Simple logging helper
     */
    private fun log(message: String) {
        // All messages go to the warning level under the fixed tag, whatever their severity.
        Log.w("DebugActivity", message)
    }

    /**
     * Show error dialog to user - for critical errors that need user awareness
     */
    private fun showErrorDialog(title: String, message: String, emoji: String = "❌") {
        // Builds the dialog on the UI thread; if building or showing throws, the title and message
        // fall back to a toast.
        runOnUiThread {
            try {
                androidx.appcompat.app.AlertDialog.Builder(this@DebugActivity)
                    .setTitle("$emoji $title")
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setCancelable(true)
                    .show()
            } catch (e: Exception) {
                // Fallback to toast if dialog fails
                log("Failed to show error dialog: ${e.message}")
                showToast("$title: $message")
            }
        }
    }

    /**
     * Initialize memory monitoring switches with current static values
     */
    private fun initializeMemorySwitches() {
        // Reflects the process-wide MemoryMonitor flags, which other code can change between
        // visits.
        switchMemoryLimitInit.isChecked = MemoryMonitor.shouldMemoryLimitOnInit
        switchMemoryLimitShow.isChecked = MemoryMonitor.shouldMemoryLimitOnShowForAdType
        switchMemoryLimitCache.isChecked = MemoryMonitor.shouldMemoryLimitOnCacheForAdType

        log("Memory switches initialized with current static values")
    }

    /**
     * Start periodic memory status updates for the Memory tab (only when visible)
     */
    private fun startAutoMemoryStatusUpdates() {
        // Updates the memory line every two seconds while the memory panel is visible and exits at
        // the first check that finds another tab. Example: leaving the tab one second after an
        // update ends the loop at the next check, about a second later.
        lifecycleScope.launch {
            while (true) {
                // Only refresh while the Memory tab (index 2) is visible
                val currentTab = getCurrentVisibleTab()

                if (currentTab == 2) { // Memory tab
                    try {
                        // refreshMemoryDebugStatus launches its own coroutine, so failures inside
                        // it are handled there rather than by this catch.
                        refreshMemoryDebugStatus()
                        delay(2000) // Update every 2 seconds when visible
                    } catch (e: Exception) {
                        log("Error in auto memory status updates: ${e.message}")
                        delay(5000) // Wait longer on error
                    }
                } else {
                    // Memory tab is no longer visible, stop updates
                    log("Auto memory status updates stopped (left Memory tab)")
                    break
                }
            }
        }
    }

    /**
     * Load current memory configuration into UI
     */
    private fun loadMemoryConfiguration() {
        // Fills the memory switch and the four threshold fields from currentConfig.memoryConfig,
        // loading currentConfig from the manager first when nothing has assigned it yet.
        try {
            if (!::currentConfig.isInitialized) {
                // This branch runs when the memory tab is opened before the configuration tab has
                // ever loaded.
                log("⚠️ currentConfig not initialized, loading default config first")
                currentConfig = if (::wildlifeAds.isInitialized) {
                    // A null manager config falls back to WildAdsConfig(true) defaults here, the
                    // same defaults loadCurrentConfiguration reaches through its catch.
                    wildlifeAds.adsConfig ?: WildAdsConfig(true)
                } else {
                    WildAdsConfig(true)
                }
            }

            val memoryConfig = currentConfig.memoryConfig
            log("Loading memory configuration: enabled=${memoryConfig.enabled}")

            // Text watchers and checked listeners run synchronously inside setText and isChecked,
            // so raising the flag around these calls and clearing it in finally is enough; no
            // delay is needed.
            isPopulatingUI = true

            switchMemoryConfigEnabled.isChecked = memoryConfig.enabled

            editTextMemoryInitThreshold.setText(memoryConfig.minimumMemoryToInitSdk.toString())
            editTextMemoryShowInterstitialThreshold.setText(memoryConfig.minimumMemoryToShowInterstitial.toString())
            editTextMemoryShowRewardedThreshold.setText(memoryConfig.minimumMemoryToShowRewarded.toString())
            editTextMemoryShowBannerThreshold.setText(memoryConfig.minimumMemoryToShowBanner.toString())
            // Only now does capture read the memory fields instead of keeping the configured
            // memory section.
            memoryConfigurationLoaded = true

            log("Memory configuration loaded and UI populated")

        } catch (e: Exception) {
            log("Error loading memory configuration: ${e.message}")
            showToast("Error loading memory config: ${e.message}")
        } finally {
            // Cleared at once even on error, so user edits after this call count as changes.
            isPopulatingUI = false
        } }

    /**
     * Unwraps each ConfigValue argument with value into the matching field of a
     * NullableInterstitialPlacementConfig.
     */
    private fun createInterstitialPlacementConfig(
        placementId: String,
        adType: AdType,
        enabled: ConfigValue<Boolean>,
        maxImpressionsPerDay: ConfigValue<Int>,
        maxImpressionsPerDayEnabled: ConfigValue<Boolean>,
        enabledOnFirstSession: ConfigValue<Boolean>,
        enabledForPayingUser: ConfigValue<Boolean>,
        minIntervalBetweenImpressions: ConfigValue<Int>,
        shouldResetImpressionTimer: ConfigValue<Boolean>,
        enableTimerBetweenImpressions: ConfigValue<Boolean>,
        delayToShowAd: ConfigValue<Int>,
        enableFallbackToRewarded: ConfigValue<Boolean>,
        adTypeSwapConfig: AdSwapConfig?
    ): NullableInterstitialPlacementConfig {
        return NullableInterstitialPlacementConfig(
            enabled = enabled.value,
            maxImpressionsPerDay = maxImpressionsPerDay.value,
            maxImpressionsPerDayEnabled = maxImpressionsPerDayEnabled.value,
            enabledOnFirstSession = enabledOnFirstSession.value,
            enabledForPayingUser = enabledForPayingUser.value,
            minIntervalBetweenImpressions = minIntervalBetweenImpressions.value,
            shouldResetImpressionTimer = shouldResetImpressionTimer.value,
            enableTimerBetweenImpressions = enableTimerBetweenImpressions.value,
            enableFallbackToRewarded = enableFallbackToRewarded.value,
            adTypeSwapConfig = adTypeSwapConfig,
            delayToShowAd = delayToShowAd.value
        )
    }

    /**
     * Same unwrapping for a rewarded placement, with the reward callback delay as the extra field.
     */
    private fun createRewardedPlacementConfig(
        placementId: String,
        adType: AdType,
        enabled: ConfigValue<Boolean>,
        maxImpressionsPerDay: ConfigValue<Int>,
        maxImpressionsPerDayEnabled: ConfigValue<Boolean>,
        enabledOnFirstSession: ConfigValue<Boolean>,
        enabledForPayingUser: ConfigValue<Boolean>,
        minIntervalBetweenImpressions: ConfigValue<Int>,
        shouldResetImpressionTimer: ConfigValue<Boolean>,
        enableTimerBetweenImpressions: ConfigValue<Boolean>,
        delayToShowAd: ConfigValue<Int>,
        enableFallbackToInterstitial: ConfigValue<Boolean>,
        adTypeSwapConfig: AdSwapConfig?,
        delayToTriggerRewardCallback: ConfigValue<Int>
    ): NullableRewardedPlacementConfig {
        return NullableRewardedPlacementConfig(
            enabled = enabled.value,
            maxImpressionsPerDay = maxImpressionsPerDay.value,
            maxImpressionsPerDayEnabled = maxImpressionsPerDayEnabled.value,
            enabledOnFirstSession = enabledOnFirstSession.value,
            enabledForPayingUser = enabledForPayingUser.value,
            minIntervalBetweenImpressions = minIntervalBetweenImpressions.value,
            shouldResetImpressionTimer = shouldResetImpressionTimer.value,
            enableTimerBetweenImpressions = enableTimerBetweenImpressions.value,
            enableFallbackToInterstitial = enableFallbackToInterstitial.value,
            adTypeSwapConfig = adTypeSwapConfig,
            delayToShowAd = delayToShowAd.value,
            delayToTriggerRewardCallback = delayToTriggerRewardCallback.value
        )
    }

    private fun createBannerPlacementConfig(
        placementId: String,
        adType: AdType,
        enabled: ConfigValue<Boolean>,
        maxImpressionsPerDay: ConfigValue<Int>,
        maxImpressionsPerDayEnabled: ConfigValue<Boolean>,
        enabledOnFirstSession: ConfigValue<Boolean>,
        enabledForPayingUser: ConfigValue<Boolean>,
        minIntervalBetweenImpressions: ConfigValue<Int>,
        shouldResetImpressionTimer: ConfigValue<Boolean>,
        enableTimerBetweenImpressions: ConfigValue<Boolean>
    ): NullableBannerPlacementConfig {
        // Banner placements have no impression cap or timer, so those values are not stored.
        return NullableBannerPlacementConfig(
            enabled = enabled.value,
            enabledOnFirstSession = enabledOnFirstSession.value,
            enabledForPayingUser = enabledForPayingUser.value,
        )
    }



    /**
     * Show ad unit list editor dialog with in-dialog controls
     */
    private fun showAdUnitListEditor(adType: AdType, mediationId: MediationId) {
        // Opens a dialog listing the ad units of one ad type for one mediation. Edits, additions
        // and deletions go to a working copy; Save Changes hands it to onSaveAdUnits, and Cancel
        // drops it.
        try {
            val mediationName = mediationId.name
            log("🔧 Opening ad unit list editor for $adType ($mediationName)")

            // Get title for the dialog
            val adTypeCapitalized = when (adType) {
                AdType.REWARDED -> "Rewarded"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.BANNER -> "Banner"
            }

            // Display names for the title; other mediation IDs show their raw enum name.
            val mediationDisplayName = when (mediationId) {
                MediationId.LEVEL_PLAY -> "LevelPlay"
                MediationId.MAX -> "MAX"
                else -> mediationId.name
            }

            // Get current units list
            val currentUnits: MutableList<AdUnitConfig> = when (mediationId) {
                // toMutableList makes the working copy, so deleting or editing rows leaves
                // currentConfig untouched until save. A missing section, or a mediation other than
                // LevelPlay and MAX, starts from an empty list.
                MediationId.LEVEL_PLAY -> {
                    when (adType) {
                        AdType.REWARDED -> currentConfig.levelPlayConfig?.rewardedAdUnitsConfigs?.toMutableList() ?: mutableListOf()
                        AdType.INTERSTITIAL -> currentConfig.levelPlayConfig?.interstitialAdUnitsConfigs?.toMutableList() ?: mutableListOf()
                        AdType.BANNER -> currentConfig.levelPlayConfig?.bannerAdUnitsConfigs?.toMutableList() ?: mutableListOf()
                    }
                }
                MediationId.MAX -> {
                    when (adType) {
                        AdType.REWARDED -> currentConfig.maxConfig?.rewardedAdUnits?.toMutableList() ?: mutableListOf()
                        AdType.INTERSTITIAL -> currentConfig.maxConfig?.interstitialAdUnits?.toMutableList() ?: mutableListOf()
                        AdType.BANNER -> currentConfig.maxConfig?.bannerAdUnits?.toMutableList() ?: mutableListOf()
                    }
                }
                else -> mutableListOf()
            }

            log("🔧 Opening ${adTypeCapitalized} ad unit editor with ${currentUnits.size} existing units")
            log("Existing units: ${currentUnits.map { it.adUnitId }}")

            // Create dialog layout programmatically
            LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, null)
            val context = this@DebugActivity

            // Main dialog container
            val mainScrollView = ScrollView(context)
            val mainLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
            }

            // Title
            val titleText = TextView(context).apply {
                // The count in the title is rewritten by refreshUnitsList whenever the list
                // changes.
                text = "$mediationDisplayName $adTypeCapitalized Ad Units (${currentUnits.size})"
                textSize = 18f
                setTypeface(null, android.graphics.Typeface.BOLD)
                setPadding(0, 0, 0, 24)
            }
            mainLayout.addView(titleText)

            // Add New Unit section
            val addButton = Button(context).apply {
                text = "➕ Add New $adTypeCapitalized Unit"
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = 16
                }
            }

            mainLayout.addView(addButton)

            // Container for the units list
            val unitsListScrollView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            mainLayout.addView(unitsListScrollView)

            // Set up add button click
            addButton.setOnClickListener {
                // Adding goes through showAdUnitEditor with index -1; the list and title are
                // redrawn only after the editor's Save.
                onAddAdUnitClicked(adType, context, currentUnits, unitsListScrollView, titleText, mediationDisplayName, adTypeCapitalized, it)
            }

            // Refresh units list UI
            refreshUnitsList(unitsListScrollView, currentUnits, titleText, mediationDisplayName, adTypeCapitalized, context)

            // Wrap the layout in the scroll view
            mainScrollView.addView(mainLayout)

            // Create and show dialog
            androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("$mediationDisplayName $adTypeCapitalized Ad Units")
                .setView(mainScrollView)
                .setPositiveButton("Save Changes") { dialog, which ->
                    onSaveAdUnits(currentUnits, context, mediationId, adType, mediationDisplayName, adTypeCapitalized, dialog, which)
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error showing ad unit list editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open ad unit list editor: ${e.message}", "⚠️")
        }
    }

    // MARK: - Private Update Functions

    private fun refreshUnitsList(
        layout: LinearLayout,
        units: MutableList<AdUnitConfig>,
        titleView: TextView,
        mediationName: String,
        adType: String,
        activity: DebugActivity
    ) {
        // Rebuilds every row from the list, so the index each row's buttons capture always matches
        // the list position at the time of drawing.
        layout.removeAllViews()

        units.forEachIndexed { index, unit ->
            val unitView = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                background = resources.getDrawable(android.R.drawable.dialog_holo_light_frame, null)
                setPadding(16, 16, 16, 16)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = 8
                }

                // Unit info
                val infoText = TextView(activity).apply {
                    text = "ID: ${unit.adUnitId}\nEnabled: ${unit.isEnabled}"
                    textSize = 12f
                }
                addView(infoText)

                // Action buttons
                val buttonsLayout = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = 8
                    }
                }

                val editButton = Button(activity).apply {
                    text = "✏️ Edit"
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    ).apply {
                        marginEnd = 8
                    }
                    setOnClickListener {
                        // Edits replace the item at this row's index and redraw the list when the
                        // editor saves.
                        activity.showAdUnitEditor(unit, index, units) {
                            // Refresh the list after editing
                            activity.refreshUnitsList(
                                layout,
                                units,
                                titleView,
                                mediationName,
                                adType,
                                activity
                            )
                        }
                    }
                }
                buttonsLayout.addView(editButton)

                val deleteButton = Button(activity).apply {
                    text = "🗑️"
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    backgroundTintList = resources.getColorStateList(
                        android.R.color.holo_red_light,
                        null
                    )
                    setOnClickListener {
                        // Removes by index and redraws at once, so later rows get new indices.
                        // Example: deleting index 1 from [a, b, c] leaves [a, c], and the redraw
                        // gives c's row index 1.
                        val removedUnit = units.removeAt(index)
                        activity.log("🗑️ Removed ad unit: ${removedUnit.adUnitId}")
                        
                        // Log current state after deletion
                        val currentUnits = units.map { it.adUnitId }
                        activity.log("📝 Current units list after delete: $currentUnits")
                        
                        activity.refreshUnitsList(
                            layout,
                            units,
                            titleView,
                            mediationName,
                            adType,
                            activity
                        )
                    }
                }
                buttonsLayout.addView(deleteButton)

                addView(buttonsLayout)
            }
            layout.addView(unitView)
        }

        titleView.text = "$mediationName $adType Ad Units (${units.size})"
    }

    /**
     * Starts the add flow with a placeholder unit whose ID is new_unit_ followed by the current
     * millisecond clock; nothing joins the list unless the editor is saved, and an untouched ID
     * field saves the placeholder ID.
     */
    private fun onAddAdUnitClicked(
        adType: AdType,
        activity: DebugActivity,
        units: MutableList<AdUnitConfig>,
        layout: LinearLayout,
        titleView: TextView,
        mediationName: String,
        adTypeStr: String,
        button: View
    ) {
        val newUnit = AdUnitConfig(
            adUnitId = "new_unit_${System.currentTimeMillis()}"
        )
        activity.showAdUnitEditor(newUnit, -1, units) {
            // Refresh the list after adding
            activity.refreshUnitsList(
                layout,
                units,
                titleView,
                mediationName,
                adTypeStr,
                activity
            )
        }
    }

    /**
     * Writes the working list into the matching ad unit list of currentConfig, through copies of
     * the config and of its mediation section. It only updates currentConfig and marks it changed;
     * the manager sees it after Apply.
     */
    private fun onSaveAdUnits(
        units: MutableList<AdUnitConfig>,
        activity: DebugActivity,
        mediationId: MediationId,
        adType: AdType,
        mediationName: String,
        adTypeStr: String,
        dialog: DialogInterface,
        which: Int
    ) {
        try {
            // Copy the units into a new list
            val currentUnits = units.toList()
            // Each branch copies the section with a safe-call copy, so a missing section stays
            // null instead of being created; the check below relies on this.
            val newConfig = when (mediationId) {
                MediationId.MAX -> {
                    when (adType) {
                        AdType.BANNER -> activity.currentConfig.copy(
                            maxConfig = activity.currentConfig.maxConfig?.copy(
                                bannerAdUnits = currentUnits
                            )
                        )

                        AdType.INTERSTITIAL -> activity.currentConfig.copy(
                            maxConfig = activity.currentConfig.maxConfig?.copy(
                                interstitialAdUnits = currentUnits
                            )
                        )

                        AdType.REWARDED -> activity.currentConfig.copy(
                            maxConfig = activity.currentConfig.maxConfig?.copy(
                                rewardedAdUnits = currentUnits
                            )
                        )
                    }
                }

                MediationId.LEVEL_PLAY -> {
                    when (adType) {
                        AdType.BANNER -> activity.currentConfig.copy(
                            levelPlayConfig = activity.currentConfig.levelPlayConfig?.copy(
                                bannerAdUnitsConfigs = currentUnits
                            )
                        )

                        AdType.INTERSTITIAL -> activity.currentConfig.copy(
                            levelPlayConfig = activity.currentConfig.levelPlayConfig?.copy(
                                interstitialAdUnitsConfigs = currentUnits
                            )
                        )

                        AdType.REWARDED -> activity.currentConfig.copy(
                            levelPlayConfig = activity.currentConfig.levelPlayConfig?.copy(
                                rewardedAdUnitsConfigs = currentUnits
                            )
                        )
                    }
                }

                else -> activity.currentConfig
            }

            // A null section after the copy means it was null before, so there was nothing to
            // attach the list to and nothing is saved. Example: no MAX section and three units
            // edited gives the error dialog, and currentConfig stays as it was.
            if ((mediationId == MediationId.MAX && newConfig.maxConfig == null) ||
                (mediationId == MediationId.LEVEL_PLAY && newConfig.levelPlayConfig == null)) {
                activity.showErrorDialog("Save Error", "$mediationName has no configuration yet, so the ad units were not saved.", "💾")
                return
            }

            // Assigning currentConfig is what makes the list stick; the dialog's working copy is
            // not read again.
            activity.currentConfig = newConfig
            activity.log("💾 Saved ${currentUnits.size} $mediationName $adTypeStr ad units to configuration")
            activity.log("Units: ${currentUnits.map { it.adUnitId }}")
            activity.markConfigurationChanged()
            activity.showToast("$mediationName $adTypeStr ad units updated (${currentUnits.size} units)")
        } catch (e: Exception) {
            activity.log("❌ Error saving ad units: ${e.message}")
            activity.showErrorDialog("Save Error", "Failed to save ad units: ${e.message}", "💾")
        }
    }

    // MARK: - Ad Unit Editor

    private fun showAdUnitEditor(
        unit: AdUnitConfig,
        index: Int,
        unitsList: MutableList<AdUnitConfig>,
        onUpdate: () -> Unit
    ) {
        // Create dialog layout
        val editorLayout = LinearLayout(this@DebugActivity).apply {
            // Shows an ID field and an enabled switch for one ad unit. An index of -1 means add,
            // and Save appends; any other index makes Save replace that position in the caller's
            // list. Only Save changes the list, after which onUpdate redraws it.
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }

        // Ad Unit ID field
        val idLabel = TextView(this@DebugActivity).apply {
            text = "Ad Unit ID"
            textSize = 14f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }
        editorLayout.addView(idLabel)

        val idEditText = EditText(this@DebugActivity).apply {
            setText(unit.adUnitId)
            hint = "Enter ad unit ID"
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 16
            }
        }
        editorLayout.addView(idEditText)

        // Enabled switch
        val enabledLayout = LinearLayout(this@DebugActivity).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 16
            }
        }

        val enabledLabel = TextView(this@DebugActivity).apply {
            text = "Enabled"
            textSize = 14f
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        }
        enabledLayout.addView(enabledLabel)

        val enabledSwitch = SwitchCompat(this@DebugActivity).apply {
            isChecked = unit.isEnabled
        }
        enabledLayout.addView(enabledSwitch)
        editorLayout.addView(enabledLayout)

        // Wrap in ScrollView
        val scrollView = ScrollView(this@DebugActivity).apply {
            addView(editorLayout)
        }

        AlertDialog.Builder(this@DebugActivity)
            .setTitle(if (index == -1) "Add New Ad Unit" else "Edit Ad Unit")
            .setView(scrollView)
            .setPositiveButton("Save") { _, _ ->
                try {
                    // copy keeps any other AdUnitConfig fields from the unit being edited.
                    val newUnit = unit.copy(
                        adUnitId = idEditText.text.toString().let {
                            // A blank ID field keeps the previous ID rather than saving an empty
                            // one; the text is not trimmed, so a single space is saved as it is.
                            if (it.isEmpty()) unit.adUnitId else it
                        },
                        isEnabled = enabledSwitch.isChecked,
                    )

                    if (index == -1) {
                        unitsList.add(newUnit)
                        log("➕ Added new ad unit: ${newUnit.adUnitId}")
                    } else {
                        unitsList[index] = newUnit
                        log("✏️ Updated ad unit at index $index: ${newUnit.adUnitId}")
                    }
                    
                    // Log current state of units list
                    val currentUnits = unitsList.map { it.adUnitId }
                    log("📝 Current units list after edit: $currentUnits")
                    
                    onUpdate()
                    showToast("Ad unit ${if (index == -1) "added" else "updated"}")
                } catch (e: Exception) {
                    showErrorDialog("Save Error", "Failed to save ad unit: ${e.message}", "⚠️")
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Edits the global placement config of one ad type. Every field starts from the current global
     * value or a default; Save copies the typed global config with the form values, writes it into
     * currentConfig and marks it changed. Banner globals take only the enabled, first-session and
     * paying-user switches, although the dialog shows all the common rows.
     */
    private fun showGlobalPlacementConfigEditor(adType: AdType) {
        try {
            val adTypeName = when (adType) {
                AdType.BANNER -> "Banner"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.REWARDED -> "Rewarded"
            }

            // Each branch returns the concrete global type; the casts further down depend on
            // INTERSTITIAL pairing with InterstitialPlacementConfig and REWARDED with
            // RewardedPlacementConfig.
            val globalConfig = when (adType) {
                AdType.BANNER -> currentConfig.globalBannerPlacementConfig
                AdType.INTERSTITIAL -> currentConfig.globalInterstitialPlacementConfig
                AdType.REWARDED -> currentConfig.globalRewardedPlacementConfig
            }
            // Banner globals hold only the switches; the other rows show the full-screen defaults.
            val globalFields = placementFields(globalConfig)

            val scrollView = ScrollView(this)
            val container = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
            }

            val titleText = TextView(this).apply {
                text = "$adTypeName Global Placement Configuration"
                textSize = 18f
                setTypeface(null, android.graphics.Typeface.BOLD)
                setPadding(0, 0, 0, 24)
            }
            container.addView(titleText)

            // Enabled
            val enabledSwitch = SwitchCompat(this)
            // Rows are added before their values are set; these switches carry no listeners, so
            // the order has no effect.
            addConfigRow(container, "Enabled", enabledSwitch)
            enabledSwitch.isChecked = (globalFields.enabled ?: true)

            // Max impressions per day
            val maxImpressionsInput = EditText(this).apply {
                // Int.MAX_VALUE stands for no cap, matching the field's hint, and shows as an
                // empty field. Example: a cap of 5 shows 5; a missing field, as for banners, also
                // shows empty.
                val maxImpressions = (globalFields.maxImpressionsPerDay ?: Int.MAX_VALUE)
                setText(if (maxImpressions == Int.MAX_VALUE) "" else maxImpressions.toString())
                hint = "Leave empty for unlimited"
                inputType = android.text.InputType.TYPE_CLASS_NUMBER
            }
            addConfigRow(container, "Max Impressions Per Day", maxImpressionsInput)

            // Max impressions enabled
            val maxImpressionsEnabledSwitch = SwitchCompat(this)
            addConfigRow(container, "Max Impressions Enabled", maxImpressionsEnabledSwitch)
            maxImpressionsEnabledSwitch.isChecked = (globalFields.maxImpressionsPerDayEnabled ?: false)

            // Enabled on first session
            val enabledOnFirstSessionSwitch = SwitchCompat(this)
            addConfigRow(container, "Enabled on First Session", enabledOnFirstSessionSwitch)
            enabledOnFirstSessionSwitch.isChecked = (globalFields.enabledOnFirstSession ?: true)

            // Enabled for paying user
            val enabledForPayingUserSwitch = SwitchCompat(this)
            addConfigRow(container, "Enabled for Paying User", enabledForPayingUserSwitch)
            enabledForPayingUserSwitch.isChecked = (globalFields.enabledForPayingUser ?: true)

            // Min interval between impressions
            val minIntervalInput = EditText(this).apply {
                // A missing interval, as for banners, shows 10.
                val minInterval = (globalFields.minIntervalBetweenImpressions ?: 10)
                setText(minInterval.toString())
                hint = "Seconds between impressions"
                inputType = android.text.InputType.TYPE_CLASS_NUMBER
            }
            addConfigRow(container, "Min Interval Between Impressions", minIntervalInput)

            // Reset impression timer
            val resetImpressionTimerSwitch = SwitchCompat(this)
            addConfigRow(container, "Reset Impression Timer", resetImpressionTimerSwitch)
            resetImpressionTimerSwitch.isChecked = (globalFields.shouldResetImpressionTimer ?: true)

            // Enable timer between impressions
            val enableTimerBetweenImpressionsSwitch = SwitchCompat(this)
            addConfigRow(container, "Enable Timer Between Impressions", enableTimerBetweenImpressionsSwitch)
            enableTimerBetweenImpressionsSwitch.isChecked = (globalFields.enableTimerBetweenImpressions ?: true)

            // Delay to show ad (only for Interstitial and Rewarded)
            val delayToShowAdInput: EditText? = if (adType != AdType.BANNER) {
                EditText(this).apply {
                    // Reads delayToShowAd from whichever concrete full-screen type the global
                    // config is; any other type shows 0.
                    val delay = when {
                        globalConfig is InterstitialPlacementConfig -> globalConfig.delayToShowAd
                        globalConfig is RewardedPlacementConfig -> globalConfig.delayToShowAd
                        else -> 0
                    }
                    setText(delay.toString())
                    hint = "Delay in seconds before showing ad"
                    inputType = android.text.InputType.TYPE_CLASS_NUMBER
                }
            } else null
            if (delayToShowAdInput != null) {
                addConfigRow(container, "Delay to Show Ad (seconds)", delayToShowAdInput)
            }

            // Ad type specific configuration
            var enableFallbackToInterstitialSwitch: SwitchCompat? = null
            // These stay null for banners; the interstitial and rewarded branches always assign
            // them before the save code reads them.
            var adSwapEnabledSwitch: SwitchCompat? = null
            var thresholdTypeSpinner: Spinner? = null
            var percentageThresholdValueInput: EditText? = null
            var fixedThresholdValueInput: EditText? = null
            // Shared by the blocked networks button and the save step, so edits made in the
            // sub-dialog are saved with the rest.
            val blockedNetworksList = mutableListOf<String>()
            var delayToTriggerRewardCallbackInput: EditText? = null

            // The casts in these branches throw if the global config is not the expected type, and
            // the outer catch reports it as an editor error.
            when (adType) {
                AdType.INTERSTITIAL -> {
                    val interstitialConfig = globalConfig as InterstitialPlacementConfig
                    enableFallbackToInterstitialSwitch = SwitchCompat(this)
                    addConfigRow(container, "Enable Fallback to Rewarded", enableFallbackToInterstitialSwitch)
                    enableFallbackToInterstitialSwitch.isChecked = interstitialConfig.enableFallbackToRewarded

                    // Ad swap configuration
                    val swapTitle = TextView(this).apply {
                        text = "Ad Swap Configuration"
                        textSize = 16f
                        setTypeface(null, android.graphics.Typeface.BOLD)
                        setPadding(0, 24, 0, 12)
                    }
                    container.addView(swapTitle)

                    adSwapEnabledSwitch = SwitchCompat(this)
                    addConfigRow(container, "Ad Swap Enabled", adSwapEnabledSwitch)
                    adSwapEnabledSwitch.isChecked = interstitialConfig.adTypeSwapConfig.enabled

                    // Threshold Type Spinner
                    thresholdTypeSpinner = Spinner(this).apply {
                        val thresholdOptions = arrayOf("Percentage", "Fixed", "Percentage and Fixed")
                        val adapter = ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_item, thresholdOptions)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        this.adapter = adapter
                        val currentThresholdType = interstitialConfig.adTypeSwapConfig.thresholdType
                        // Spinner positions follow the option order: 0 percentage, 1 fixed, 2
                        // both; updateAdSwapConfig maps them back the same way.
                        setSelection(when (currentThresholdType) {
                            SwapThresholdType.PERCENTAGE -> 0
                            SwapThresholdType.FIXED -> 1
                            SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                        })
                    }
                    addConfigRow(container, "Threshold Type", thresholdTypeSpinner)

                    // Percentage Threshold Value
                    percentageThresholdValueInput = EditText(this).apply {
                        setText(interstitialConfig.adTypeSwapConfig.percentageThresholdValue.toString())
                        hint = "0.15"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Percentage Threshold Value", percentageThresholdValueInput)

                    // Fixed Threshold Value
                    fixedThresholdValueInput = EditText(this).apply {
                        setText(interstitialConfig.adTypeSwapConfig.fixedThresholdValue.toString())
                        hint = "0.0"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Fixed Threshold Value", fixedThresholdValueInput)

                    // Blocked Ad Networks
                    blockedNetworksList.addAll(interstitialConfig.adTypeSwapConfig.blockedAdNetworkNames)
                    val networksButton = Button(this).apply {
                        text = "📝 Blocked Networks (${blockedNetworksList.size})"
                        setOnClickListener {
                            // The editor's result replaces the list contents in place and
                            // refreshes the count on the button.
                            showBlockedNetworksEditor(blockedNetworksList) { newList: List<String> ->
                                blockedNetworksList.clear()
                                blockedNetworksList.addAll(newList)
                                text = "📝 Blocked Networks (${blockedNetworksList.size})"
                            }
                        }
                    }
                    addConfigRow(container, "Blocked Ad Networks", networksButton)
                }

                AdType.REWARDED -> {
                    val rewardedConfig = globalConfig as RewardedPlacementConfig
                    enableFallbackToInterstitialSwitch = SwitchCompat(this)
                    addConfigRow(container, "Enable Fallback to Interstitial", enableFallbackToInterstitialSwitch)
                    enableFallbackToInterstitialSwitch.isChecked = rewardedConfig.enableFallbackToInterstitial

                    // Delay to trigger reward callback
                    delayToTriggerRewardCallbackInput = EditText(this).apply {
                        setText(rewardedConfig.delayToTriggerRewardCallback.toString())
                        hint = "Delay in seconds before triggering reward callback"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    }
                    addConfigRow(container, "Delay to Trigger Reward Callback (seconds)", delayToTriggerRewardCallbackInput)

                    // Ad swap configuration
                    val swapTitle = TextView(this).apply {
                        text = "Ad Swap Configuration"
                        textSize = 16f
                        setTypeface(null, android.graphics.Typeface.BOLD)
                        setPadding(0, 24, 0, 12)
                    }
                    container.addView(swapTitle)

                    adSwapEnabledSwitch = SwitchCompat(this)
                    addConfigRow(container, "Ad Swap Enabled", adSwapEnabledSwitch)
                    adSwapEnabledSwitch.isChecked = rewardedConfig.adTypeSwapConfig.enabled

                    // Threshold Type Spinner
                    thresholdTypeSpinner = Spinner(this).apply {
                        val thresholdOptions = arrayOf("Percentage", "Fixed", "Percentage and Fixed")
                        val adapter = ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_item, thresholdOptions)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        this.adapter = adapter
                        val currentThresholdType = rewardedConfig.adTypeSwapConfig.thresholdType
                        setSelection(when (currentThresholdType) {
                            SwapThresholdType.PERCENTAGE -> 0
                            SwapThresholdType.FIXED -> 1
                            SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                        })
                    }
                    addConfigRow(container, "Threshold Type", thresholdTypeSpinner)

                    // Percentage Threshold Value
                    percentageThresholdValueInput = EditText(this).apply {
                        setText(rewardedConfig.adTypeSwapConfig.percentageThresholdValue.toString())
                        hint = "0.15"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Percentage Threshold Value", percentageThresholdValueInput)

                    // Fixed Threshold Value
                    fixedThresholdValueInput = EditText(this).apply {
                        setText(rewardedConfig.adTypeSwapConfig.fixedThresholdValue.toString())
                        hint = "0.0"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Fixed Threshold Value", fixedThresholdValueInput)

                    // Blocked Ad Networks
                    blockedNetworksList.addAll(rewardedConfig.adTypeSwapConfig.blockedAdNetworkNames)
                    val networksButton = Button(this).apply {
                        text = "📝 Blocked Networks (${blockedNetworksList.size})"
                        setOnClickListener {
                            showBlockedNetworksEditor(blockedNetworksList) { newList: List<String> ->
                                blockedNetworksList.clear()
                                blockedNetworksList.addAll(newList)
                                text = "📝 Blocked Networks (${blockedNetworksList.size})"
                            }
                        }
                    }
                    addConfigRow(container, "Blocked Ad Networks", networksButton)
                }

                AdType.BANNER -> {
                    // Banner has only the common options
                }
            }

            scrollView.addView(container)

            AlertDialog.Builder(this)
                .setTitle("$adTypeName Global Configuration")
                .setView(scrollView)
                .setPositiveButton("Save Changes") { _, _ ->
                    try {
                        // Update the global config
                        when (adType) {
                            AdType.BANNER -> {
                                // Banner save keeps every other field of the current banner global
                                // and replaces the three switches.
                                val bannerConfig = globalConfig as BannerPlacementConfig
                                currentConfig = currentConfig.copy(
                                    globalBannerPlacementConfig = bannerConfig.copy(
                                        enabled = enabledSwitch.isChecked,
                                        enabledOnFirstSession = enabledOnFirstSessionSwitch.isChecked,
                                        enabledForPayingUser = enabledForPayingUserSwitch.isChecked,
                                    )
                                )
                            }
                            // Parsing on save: an empty or non-numeric cap becomes Int.MAX_VALUE,
                            // an empty interval 0 and an empty delay 0. Example: cap left empty
                            // and interval 15 save no cap and 15 seconds.
                            AdType.INTERSTITIAL -> {
                                val interstitialConfig = globalConfig as InterstitialPlacementConfig
                                currentConfig = currentConfig.copy(
                                    globalInterstitialPlacementConfig = interstitialConfig.copy(
                                        enabled = enabledSwitch.isChecked,
                                        maxImpressionsPerDay = maxImpressionsInput.text.toString().toIntOrNull() ?: Int.MAX_VALUE,
                                        enabledOnFirstSession = enabledOnFirstSessionSwitch.isChecked,
                                        enabledForPayingUser = enabledForPayingUserSwitch.isChecked,
                                        maxImpressionsPerDayEnabled = maxImpressionsEnabledSwitch.isChecked,
                                        minIntervalBetweenImpressions = minIntervalInput.text.toString().toIntOrNull() ?: 0,
                                        shouldResetImpressionTimer = resetImpressionTimerSwitch.isChecked,
                                        enableTimerBetweenImpressions = enableTimerBetweenImpressionsSwitch.isChecked,
                                        delayToShowAd = delayToShowAdInput?.text.toString().toIntOrNull() ?: 0,
                                        enableFallbackToRewarded = enableFallbackToInterstitialSwitch?.isChecked ?: false,
                                        adTypeSwapConfig = updateAdSwapConfig(
                                            interstitialConfig.adTypeSwapConfig,
                                            adSwapEnabledSwitch ?: SwitchCompat(this),
                                            thresholdTypeSpinner ?: Spinner(this),
                                            percentageThresholdValueInput ?: EditText(this),
                                            fixedThresholdValueInput ?: EditText(this),
                                            blockedNetworksList
                                        )
                                    )
                                )
                            }
                            // Rewarded save uses the same parsing and also reads the reward
                            // callback delay, where an empty field saves 0.
                            AdType.REWARDED -> {
                                val rewardedConfig = globalConfig as RewardedPlacementConfig
                                currentConfig = currentConfig.copy(
                                    globalRewardedPlacementConfig = rewardedConfig.copy(
                                        enabled = enabledSwitch.isChecked,
                                        maxImpressionsPerDay = maxImpressionsInput.text.toString().toIntOrNull() ?: Int.MAX_VALUE,
                                        enabledOnFirstSession = enabledOnFirstSessionSwitch.isChecked,
                                        enabledForPayingUser = enabledForPayingUserSwitch.isChecked,
                                        maxImpressionsPerDayEnabled = maxImpressionsEnabledSwitch.isChecked,
                                        minIntervalBetweenImpressions = minIntervalInput.text.toString().toIntOrNull() ?: 0,
                                        shouldResetImpressionTimer = resetImpressionTimerSwitch.isChecked,
                                        enableTimerBetweenImpressions = enableTimerBetweenImpressionsSwitch.isChecked,
                                        delayToShowAd = delayToShowAdInput?.text.toString().toIntOrNull() ?: 0,
                                        enableFallbackToInterstitial = enableFallbackToInterstitialSwitch?.isChecked ?: false,
                                        delayToTriggerRewardCallback = delayToTriggerRewardCallbackInput?.text.toString().toIntOrNull() ?: 0,
                                        adTypeSwapConfig = updateAdSwapConfig(
                                            rewardedConfig.adTypeSwapConfig,
                                            adSwapEnabledSwitch ?: SwitchCompat(this),
                                            thresholdTypeSpinner ?: Spinner(this),
                                            percentageThresholdValueInput ?: EditText(this),
                                            fixedThresholdValueInput ?: EditText(this),
                                            blockedNetworksList
                                        )
                                    )
                                )
                            }
                        }

                        // Save this config for future sessions
                        markConfigurationChanged()

                        // The click listener runs on the main thread, so the toast is shown
                        // directly.
                        Toast.makeText(this, "Global $adTypeName configuration updated!", Toast.LENGTH_SHORT).show()
                        log("Global $adTypeName configuration updated and config rebuilt")
                    } catch (e: Exception) {
                        log("Error updating global $adTypeName configuration: ${e.message}")
                        showErrorDialog("Update Error", "Failed to update global $adTypeName configuration: ${e.message}", "⚠️")
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        } catch (e: Exception) {
            log("Error showing global placement config editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open global placement config editor: ${e.message}", "⚠️")
        }
    }

    /**
     * Applies the swap form onto an existing AdSwapConfig, or onto AdSwapConfig(false) when there
     * is none, keeping any fields the form does not cover. Unknown spinner positions become
     * PERCENTAGE; an unparsable percentage becomes 0.15 and an unparsable fixed value 0.0.
     * Example: position 1 with 0.2 and an empty fixed field gives FIXED, 0.2 and 0.0.
     */
    private fun updateAdSwapConfig(
        currentConfig: AdSwapConfig?,
        adSwapEnabledSwitch: SwitchCompat,
        thresholdTypeSpinner: Spinner,
        percentageThresholdValueInput: EditText,
        fixedThresholdValueInput: EditText,
        blockedNetworksList: List<String>
    ): AdSwapConfig {
        // The parameter named currentConfig shadows the activity field, so only the swap config
        // passed in is read here.
        return (currentConfig ?: AdSwapConfig(false)).copy(
            enabled = adSwapEnabledSwitch.isChecked,
            thresholdType = when (thresholdTypeSpinner.selectedItemPosition) {
                0 -> SwapThresholdType.PERCENTAGE
                1 -> SwapThresholdType.FIXED
                2 -> SwapThresholdType.PERCENTAGE_AND_FIXED
                else -> SwapThresholdType.PERCENTAGE
            },
            percentageThresholdValue = percentageThresholdValueInput.text.toString().toDoubleOrNull() ?: 0.15,
            fixedThresholdValue = fixedThresholdValueInput.text.toString().toDoubleOrNull() ?: 0.0,
            blockedAdNetworkNames = blockedNetworksList
        )
    }
    
    // Saves the values entered in the global placement editor dialog; the views are read
    // when the dialog's confirm button is pressed.
    private fun saveGlobalPlacementConfig(
        placement: PlacementConfig,
        adType: AdType,
        displayName: String,
        enabledSwitch: SwitchCompat,
        minSessionInput: EditText,
        limitSwitch: SwitchCompat,
        preloadSwitch: SwitchCompat,
        backoffSwitch: SwitchCompat,
        backoffInput: EditText,
        disableInSpecialSwitch: SwitchCompat,
        purchaseSwitch: SwitchCompat,
        limitInput: EditText?,
        globalDialogSwapSwitch: SwitchCompat?,
        globalDialogSwapSpinner: Spinner?,
        globalDialogSwapPriorities: Collection<String>,
        globalDialogSwapPercentageInput: EditText?,
        globalDialogSwapFixedInput: EditText?,
        globalDialogRewardedInterstitialHelperSwitch: SwitchCompat?,
        globalDialogRewardedValueInput: EditText?
    ) {
        // Each text field is parsed only if non-empty: empty gives ConfigValue.Null, while
        // non-numeric text throws NumberFormatException from toInt and lands in the catch as a
        // save error dialog.
        try {
            // Parse form inputs
            val newEnabled = ConfigValue.Value(enabledSwitch.isChecked)
            val newMinSession = if (minSessionInput.text.toString().isNotEmpty()) {
                ConfigValue.Value(minSessionInput.text.toString().toInt())
            } else ConfigValue.Null
            val newLimitEnabled = ConfigValue.Value(limitSwitch.isChecked)
            val newPreloadEnabled = ConfigValue.Value(preloadSwitch.isChecked)
            val newBackoffEnabled = ConfigValue.Value(backoffSwitch.isChecked)
            val newBackoffValue = if (backoffInput.text.toString().isNotEmpty()) {
                ConfigValue.Value(backoffInput.text.toString().toInt())
            } else ConfigValue.Null
            val newDisableInSpecialEnabled = ConfigValue.Value(disableInSpecialSwitch.isChecked)
            val newPurchaseEnabled = ConfigValue.Value(purchaseSwitch.isChecked)
            val newLimitValue = if (limitInput != null && limitInput.text.toString().isNotEmpty()) {
                ConfigValue.Value(limitInput.text.toString().toInt())
            } else ConfigValue.Null

            val newPlacementConfig = when (adType) {
                AdType.REWARDED -> {
                    // A swap config is built only when the swap switch exists and is on; otherwise
                    // it is null.
                    val swapConfig = globalDialogSwapSwitch?.let { swapSwitchView ->
                        if (swapSwitchView.isChecked) {
                            // Positions 0 and 1 map to PERCENTAGE and FIXED; any other position,
                            // including none, maps to PERCENTAGE_AND_FIXED.
                            val swapType = when (globalDialogSwapSpinner?.selectedItemPosition) {
                                0 -> SwapThresholdType.PERCENTAGE
                                1 -> SwapThresholdType.FIXED
                                else -> SwapThresholdType.PERCENTAGE_AND_FIXED
                            }
                            
                            // An empty priority collection becomes ConfigValue.Null, which the
                            // constructor call below replaces with an empty list.
                            val priorities = if (globalDialogSwapPriorities.isNotEmpty()) {
                                ConfigValue.Value(globalDialogSwapPriorities.toList())
                            } else {
                                ConfigValue.Null
                            }
                            
                            // Unparsable threshold text becomes ConfigValue.Null and then the
                            // default in the constructor call: 0.15 for the percentage and 0.01
                            // for the fixed value.
                            val percentageThreshold = globalDialogSwapPercentageInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val fixedThreshold = globalDialogSwapFixedInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val rewardedPlacementsEnabled = globalDialogSwapSwitch?.isChecked ?: false
                            
                            AdSwapConfig(
                                rewardedPlacementsEnabled,
                                swapType,
                                fixedThreshold.value ?: 0.01,
                                percentageThreshold.value ?: 0.15,
                                priorities.value ?: emptyList()
                            )
                        } else {
                            null
                        }
                    }
                    
                    val newRewardedInterstitialSwapEnabled = ConfigValue.Value(globalDialogRewardedInterstitialHelperSwitch?.isChecked ?: false)

                    val newRewardedValue = if (globalDialogRewardedValueInput?.text.toString().isNotEmpty()) {
                        ConfigValue.Value(globalDialogRewardedValueInput?.text.toString().toInt())
                    } else ConfigValue.Null

                    createRewardedPlacementConfig(
                        placement.placementId, // Preserve placement ID
                        adType,
                        newEnabled,
                        newMinSession,
                        newLimitEnabled,
                        newPreloadEnabled,
                        newBackoffEnabled,
                        newBackoffValue,
                        newDisableInSpecialEnabled,
                        newPurchaseEnabled,
                        newLimitValue,
                        newRewardedInterstitialSwapEnabled,
                        swapConfig,
                        newRewardedValue
                    )
                }

                AdType.INTERSTITIAL -> {
                    // Same swap rules as the rewarded branch.
                    val swapConfig = globalDialogSwapSwitch?.let { swapSwitchView ->
                        if (swapSwitchView.isChecked) {
                            val swapType = when (globalDialogSwapSpinner?.selectedItemPosition) {
                                0 -> SwapThresholdType.PERCENTAGE
                                1 -> SwapThresholdType.FIXED
                                else -> SwapThresholdType.PERCENTAGE_AND_FIXED
                            }
                            
                            val priorities = if (globalDialogSwapPriorities.isNotEmpty()) {
                                ConfigValue.Value(globalDialogSwapPriorities.toList())
                            } else {
                                ConfigValue.Null
                            }
                            
                            val percentageThreshold = globalDialogSwapPercentageInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val fixedThreshold = globalDialogSwapFixedInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val interstitialSwapEnabled = globalDialogSwapSwitch?.isChecked ?: false
                            
                            AdSwapConfig(
                                interstitialSwapEnabled,
                                swapType,
                                fixedThreshold.value ?: 0.01,
                                percentageThreshold.value ?: 0.15,
                                priorities.value ?: emptyList()
                            )
                        } else {
                            null
                        }
                    }

                    val newRewardedInterstitialSwapEnabled = ConfigValue.Value(globalDialogRewardedInterstitialHelperSwitch?.isChecked ?: false)
                    
                    createInterstitialPlacementConfig(
                        placement.placementId, // Preserve placement ID
                        adType,
                        newEnabled,
                        newMinSession,
                        newLimitEnabled,
                        newPreloadEnabled,
                        newBackoffEnabled,
                        newBackoffValue,
                        newDisableInSpecialEnabled,
                        newPurchaseEnabled,
                        newLimitValue,
                        newRewardedInterstitialSwapEnabled,
                        swapConfig
                    )
                }

                AdType.BANNER -> {
                    createBannerPlacementConfig(
                        placement.placementId, // Preserve placement ID
                        adType,
                        newEnabled,
                        newMinSession,
                        newLimitEnabled,
                        newPreloadEnabled,
                        newBackoffEnabled,
                        newBackoffValue,
                        newDisableInSpecialEnabled,
                        newPurchaseEnabled
                    )
                }
            }

            // Update the master config
            val newMasterConfig = when (adType) {
                // The nullable result is turned into a full config with toConfig, given the
                // current global config of that type.
                AdType.REWARDED -> {
                    currentConfig.copy(
                        globalRewardedPlacementConfig = (newPlacementConfig as NullableRewardedPlacementConfig).toConfig(currentConfig.globalRewardedPlacementConfig)
                    )
                }

                AdType.INTERSTITIAL -> {
                    currentConfig.copy(
                        globalInterstitialPlacementConfig = (newPlacementConfig as NullableInterstitialPlacementConfig).toConfig(currentConfig.globalInterstitialPlacementConfig)
                    )
                }

                AdType.BANNER -> {
                    currentConfig.copy(
                        globalBannerPlacementConfig = (newPlacementConfig as NullableBannerPlacementConfig).toConfig(currentConfig.globalBannerPlacementConfig)
                    )
                }
            }

            // Update local config and flag it as changed
            currentConfig = newMasterConfig
            markConfigurationChanged()

            showToast("$displayName global configuration updated")

        } catch (e: Exception) {
            log("Error saving global placement config: ${e.message}")
            showErrorDialog("Save Error", "Failed to save global placement configuration: ${e.message}", "⚠️")
        }
    }

    // =======================================
    // CONFIGURATION ROW HELPER
    // =======================================

    /**
     * The fields the placement editors show for every ad type, read from a global config or from a
     * placement's own (nullable) one; null where the config leaves a field unset or has no such
     * field (banners have no impression cap or timer).
     */
    private class PlacementFields(
        val enabled: Boolean?,
        val maxImpressionsPerDay: Int?,
        val maxImpressionsPerDayEnabled: Boolean?,
        val enabledOnFirstSession: Boolean?,
        val enabledForPayingUser: Boolean?,
        val minIntervalBetweenImpressions: Int?,
        val shouldResetImpressionTimer: Boolean?,
        val enableTimerBetweenImpressions: Boolean?,
    )

    /**
     * Maps any placement config to the common PlacementFields. Full-screen configs fill every
     * field, banner configs only the three switches, and any other object gives all nulls, so
     * callers fall back to global values or their own defaults. Example: a
     * NullableInterstitialPlacementConfig whose enabled is null yields enabled null.
     */
    private fun placementFields(config: Any?): PlacementFields = when (config) {
        is IFullScreenPlacementConfig -> PlacementFields(
            config.enabled, config.maxImpressionsPerDay, config.maxImpressionsPerDayEnabled, config.enabledOnFirstSession,
            config.enabledForPayingUser, config.minIntervalBetweenImpressions, config.shouldResetImpressionTimer,
            config.enableTimerBetweenImpressions,
        )
        is INullableFullScreenPlacementConfig -> PlacementFields(
            config.enabled, config.maxImpressionsPerDay, config.maxImpressionsPerDayEnabled, config.enabledOnFirstSession,
            config.enabledForPayingUser, config.minIntervalBetweenImpressions, config.shouldResetImpressionTimer,
            config.enableTimerBetweenImpressions,
        )
        is BannerPlacementConfig ->
            PlacementFields(config.enabled, null, null, config.enabledOnFirstSession, config.enabledForPayingUser, null, null, null)
        is NullableBannerPlacementConfig ->
            PlacementFields(config.enabled, null, null, config.enabledOnFirstSession, config.enabledForPayingUser, null, null, null)
        else -> PlacementFields(null, null, null, null, null, null, null, null)
    }

    /**
     * Adds one labelled row to container and returns it. Text fields get a vertical row with the
     * label above and the field at full width; any other control sits to the right of a label that
     * takes the remaining width.
     */
    private fun addConfigRow(container: LinearLayout, label: String, inputView: View): LinearLayout {
        val row = LinearLayout(this).apply {
            orientation = if (inputView is EditText) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 16
            }
        }

        val labelView = TextView(this).apply {
            text = label
            textSize = 14f
            setTypeface(null, android.graphics.Typeface.BOLD)

            if (inputView is EditText) {
                setPadding(0, 0, 0, 8)
            } else {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
        }

        row.addView(labelView)

        if (inputView is EditText) {
            // Replaces the text field's layout params so it fills the row width.
            inputView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        row.addView(inputView)
        container.addView(row)
        return row
    }
    
    /**
     * Edits the map of per-placement configs for one ad type. The dialog works on a mutable copy:
     * adding, editing and deleting change only the copy, Save Changes writes it back into
     * currentConfig, and Cancel discards it.
     */
    private fun showSpecificPlacementsEditor(adType: AdType) {
        try {
            val typeName = when (adType) {
                AdType.REWARDED -> "Rewarded"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.BANNER -> "Banner"
            }

            // toMutableMap keeps insertion order, so new placements are listed after existing
            // ones.
            val currentPlacements: MutableMap<String, Any> = when (adType) {
                AdType.REWARDED -> (currentConfig.rewardedPlacementConfigs ?: emptyMap()).toMutableMap()
                AdType.INTERSTITIAL -> (currentConfig.interstitialPlacementConfigs ?: emptyMap()).toMutableMap()
                AdType.BANNER -> (currentConfig.bannerPlacementConfigs ?: emptyMap()).toMutableMap()
            }

            val scrollView = ScrollView(this)
            val container = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
            }

            // Header showing the placement count
            val headerView = TextView(this).apply {
                text = "$typeName Specific Placements (${currentPlacements.size})"
                textSize = 18f
                setTypeface(null, Typeface.BOLD)
                setPadding(0, 0, 0, 24)
            }.also { container.addView(it) }

            // Current placements list
            val placementsContainer = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
            }

            // Add New Placement Button
            Button(this).apply {
                text = "➕ Add New $typeName Placement"
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 16 }
                setOnClickListener {
                    val input = EditText(this@DebugActivity).apply {
                        hint = "Enter placement ID"
                    }
                    AlertDialog.Builder(this@DebugActivity)
                        .setTitle("Add New $typeName Placement")
                        .setView(input)
                        .setPositiveButton("Create") { _, _ ->
                            val placementId = input.text.toString().trim()
                            // The ID is trimmed; a blank ID or one already in the map gives a
                            // toast and changes nothing.
                            if (placementId.isNotEmpty() && !currentPlacements.containsKey(placementId)) {
                                // A new placement starts with an all-default nullable config, so
                                // every field falls back to the global config until edited.
                                val defaultConfig = when (adType) {
                                    AdType.REWARDED -> NullableRewardedPlacementConfig()
                                    AdType.INTERSTITIAL -> NullableInterstitialPlacementConfig()
                                    AdType.BANNER -> NullableBannerPlacementConfig()
                                }
                                currentPlacements[placementId] = defaultConfig
                                refreshPlacementsList(placementsContainer, currentPlacements, headerView, typeName, this@DebugActivity, adType)
                                showToast("Created placement: $placementId")
                            } else {
                                showToast("Invalid or duplicate placement ID")
                            }
                        }
                        .setNegativeButton("Cancel", null)
                        .show()
                }
            }.also { container.addView(it) }

            container.addView(placementsContainer)

            refreshPlacementsList(placementsContainer, currentPlacements, headerView, typeName, this, adType)

            scrollView.addView(container)

            AlertDialog.Builder(this)
                .setTitle("$typeName Specific Placements")
                .setView(scrollView)
                .setPositiveButton("Save Changes") { _, _ ->
                    val updatedConfig = when (adType) {
                        // Values of the wrong type for this ad type are replaced by an empty
                        // default config rather than failing the cast.
                        AdType.REWARDED -> currentConfig.copy(rewardedPlacementConfigs = currentPlacements.mapValues { it.value as? NullableRewardedPlacementConfig ?: NullableRewardedPlacementConfig() })
                        AdType.INTERSTITIAL -> currentConfig.copy(interstitialPlacementConfigs = currentPlacements.mapValues { it.value as? NullableInterstitialPlacementConfig ?: NullableInterstitialPlacementConfig() })
                        AdType.BANNER -> currentConfig.copy(bannerPlacementConfigs = currentPlacements.mapValues { it.value as? NullableBannerPlacementConfig ?: NullableBannerPlacementConfig() })
                    }
                    currentConfig = updatedConfig
                    // Nothing reaches the manager here; the apply button applies it.
                    markConfigurationChanged()
                    showToast("$typeName specific placements updated")
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error showing specific placements editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open specific placements editor: ${e.message}", "⚠️")
        }
    }

    /**
     * Rebuilds one card per placement with its ID, enabled flag and daily cap, then updates the
     * header count. Unset fields show as enabled and Unlimited, while a cap stored as
     * Int.MAX_VALUE is printed as the number. Edit and delete change the map by placement ID and
     * redraw.
     */
    private fun refreshPlacementsList(
        container: LinearLayout,
        placements: MutableMap<String, Any>,
        headerView: TextView,
        typeName: String,
        activity: DebugActivity,
        adType: AdType
    ) {
        container.removeAllViews()
        
        placements.forEach { (placementId, config) ->
            LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                background = resources.getDrawable(android.R.drawable.dialog_holo_light_frame, null)
                setPadding(16, 16, 16, 16)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = 8
                }

                // Placement info
                TextView(activity).apply {
                    text = "Placement ID: $placementId\n" +
                           "Enabled: ${placementFields(config).enabled ?: true}\n" +
                           "Max Daily: ${placementFields(config).maxImpressionsPerDay ?: "Unlimited"}"
                    textSize = 12f
                }.also { addView(it) }

                // Actions
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = 8 }

                    Button(activity).apply {
                        text = "✏️ Edit"
                        layoutParams = LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 8 }
                        setOnClickListener {
                            // The editor's result replaces the map entry for this ID and the list
                            // is redrawn from the map.
                            activity.showPlacementConfigEditor(placementId, config, adType) { updatedConfig ->
                                placements[placementId] = updatedConfig
                                refreshPlacementsList(container, placements, headerView, typeName, activity, adType)
                            }
                        }
                    }.also { addView(it) }

                    Button(activity).apply {
                        text = "🗑️"
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        setOnClickListener {
                            placements.remove(placementId)
                            refreshPlacementsList(container, placements, headerView, typeName, activity, adType)
                        }
                        backgroundTintList = resources.getColorStateList(android.R.color.holo_red_light, null)
                    }.also { addView(it) }
                }.also { addView(it) }

            }.also { container.addView(it) }
        }

        // Update header
        headerView.text = "$typeName Specific Placements (${placements.size})"
    }
    
    /**
     * Editor for one placement's config, opened from the per-placement list. Each field starts
     * from the placement's own value, then the global value for the type, then a built-in default.
     * Save builds a new nullable config with every field set from the form, so the placement stops
     * inheriting those fields from the global config; only the swap section can stay null.
     * originalConfig must match adType, since the ad-specific branches cast it.
     */
    @SuppressLint("SetTextI18n")
    
    private fun showPlacementConfigEditor(placementId: String, originalConfig: Any, adType: AdType, onUpdate: (Any) -> Unit) {
        try {
            val adTypeName = when (adType) {
                AdType.REWARDED -> "Rewarded"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.BANNER -> "Banner"
            }

            val globalConfig = when (adType) {
                AdType.REWARDED -> currentConfig.globalRewardedPlacementConfig
                AdType.INTERSTITIAL -> currentConfig.globalInterstitialPlacementConfig
                AdType.BANNER -> currentConfig.globalBannerPlacementConfig
            }
            // An unset placement field shows the global value; banners hold only the switches.
            val originalFields = placementFields(originalConfig)
            val globalFields = placementFields(globalConfig)

            // Create scrollable layout
            val scrollView = ScrollView(this)
            val layout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
            }

            // Title and Placement ID
            val title = TextView(this).apply {
                text = "$adTypeName Placement Configuration"
                textSize = 18f
                setTypeface(null, Typeface.BOLD)
                setPadding(0, 0, 0, 24)
            }
            layout.addView(title)

            val placementIdText = TextView(this).apply {
                text = "Placement ID: $placementId"
                textSize = 16f
                setTypeface(null, Typeface.BOLD)
                setPadding(0, 0, 0, 16)
                setTextColor(getColor(android.R.color.holo_blue_light))
            }
            layout.addView(placementIdText)

            // Configuration fields for the specific placement type
            val enabledSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enabled", enabledSwitch)
            // Example: placement enabled null and global enabled false shows the switch off; with
            // both null it shows on.
            val enabledValue = originalFields.enabled ?: globalFields.enabled ?: true
            enabledSwitch.isChecked = enabledValue

            val maxImpressionsEditText = EditText(this)
            val defaultMaxImpressions = originalFields.maxImpressionsPerDay ?: globalFields.maxImpressionsPerDay ?: Int.MAX_VALUE
            // No cap, stored as Int.MAX_VALUE, shows as an empty field.
            maxImpressionsEditText.setText(if (defaultMaxImpressions == Int.MAX_VALUE) "" else "$defaultMaxImpressions")
            maxImpressionsEditText.hint = "Leave empty for unlimited"
            maxImpressionsEditText.inputType = InputType.TYPE_CLASS_NUMBER
            addConfigRow(layout, "Max Impressions Per Day", maxImpressionsEditText)

            val maxImpressionsPerDayEnabledSwitch = SwitchCompat(this)
            addConfigRow(layout, "Max Impressions Enabled", maxImpressionsPerDayEnabledSwitch)
            val maxImpressionsPerDayEnabledValue = originalFields.maxImpressionsPerDayEnabled ?: globalFields.maxImpressionsPerDayEnabled ?: false
            maxImpressionsPerDayEnabledSwitch.isChecked = maxImpressionsPerDayEnabledValue

            val enabledOnFirstSessionSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enabled on First Session", enabledOnFirstSessionSwitch)
            val enabledOnFirstSessionValue = originalFields.enabledOnFirstSession ?: globalFields.enabledOnFirstSession ?: true
            enabledOnFirstSessionSwitch.isChecked = enabledOnFirstSessionValue

            val enabledForPayingUserSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enabled for Paying User", enabledForPayingUserSwitch)
            val enabledForPayingUserValue = originalFields.enabledForPayingUser ?: globalFields.enabledForPayingUser ?: true
            enabledForPayingUserSwitch.isChecked = enabledForPayingUserValue

            val minIntervalEditText = EditText(this)
            val minIntervalValue = originalFields.minIntervalBetweenImpressions ?: globalFields.minIntervalBetweenImpressions ?: 10
            minIntervalEditText.setText("$minIntervalValue")
            minIntervalEditText.hint = "Seconds between impressions"
            minIntervalEditText.inputType = InputType.TYPE_CLASS_NUMBER
            addConfigRow(layout, "Min Interval Between Impressions", minIntervalEditText)

            val shouldResetImpressionTimerSwitch = SwitchCompat(this)
            addConfigRow(layout, "Reset Impression Timer", shouldResetImpressionTimerSwitch)
            val shouldResetImpressionTimerValue = originalFields.shouldResetImpressionTimer ?: globalFields.shouldResetImpressionTimer ?: true
            shouldResetImpressionTimerSwitch.isChecked = shouldResetImpressionTimerValue

            val enableTimerBetweenImpressionsSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enable Timer Between Impressions", enableTimerBetweenImpressionsSwitch)
            val enableTimerBetweenImpressionsValue = originalFields.enableTimerBetweenImpressions ?: globalFields.enableTimerBetweenImpressions ?: true
            enableTimerBetweenImpressionsSwitch.isChecked = enableTimerBetweenImpressionsValue

            // Delay to Show Ad (for interstitial and rewarded)
            var delayToShowAdEditText: EditText? = null
            if (adType != AdType.BANNER) {
                delayToShowAdEditText = EditText(this)
                // A null placement delay falls back to the global delay of the same type; a config
                // of another type shows 0.
                val delayValue = when (originalConfig) {
                    is NullableInterstitialPlacementConfig -> originalConfig.delayToShowAd ?: (globalConfig as InterstitialPlacementConfig).delayToShowAd
                    is NullableRewardedPlacementConfig -> originalConfig.delayToShowAd ?: (globalConfig as RewardedPlacementConfig).delayToShowAd
                    else -> 0
                }
                delayToShowAdEditText?.setText("$delayValue")
                delayToShowAdEditText?.hint = "Delay in seconds before showing ad"
                delayToShowAdEditText?.inputType = InputType.TYPE_CLASS_NUMBER
                addConfigRow(layout, "Delay to Show Ad (seconds)", delayToShowAdEditText!!)
            }

            // Ad-specific fields
            var enableFallbackSwitch: SwitchCompat? = null
            var enableAdSwapSwitch: SwitchCompat? = null
            var thresholdTypeSpinner: Spinner? = null
            var percentageThresholdEditText: EditText? = null
            var fixedThresholdEditText: EditText? = null
            // Filled from the placement's swap config or the global one and edited in place by the
            // blocked networks button.
            var blockedNetworksList: MutableList<String> = mutableListOf()
            var delayToTriggerRewardCallbackEditText: EditText? = null

            // The casts in these branches throw ClassCastException when originalConfig or the
            // global config has another type, and the outer catch turns that into an error dialog.
            when (adType) {
                AdType.REWARDED -> {
                    val rewardedOriginal = originalConfig as NullableRewardedPlacementConfig
                    val rewardedGlobal = globalConfig as RewardedPlacementConfig

                    enableFallbackSwitch = SwitchCompat(this)
                    addConfigRow(layout, "Enable Fallback to Interstitial", enableFallbackSwitch)
                    val enableFallbackValue = rewardedOriginal.enableFallbackToInterstitial ?: rewardedGlobal.enableFallbackToInterstitial
                    enableFallbackSwitch.isChecked = enableFallbackValue

                    // Reward callback delay
                    delayToTriggerRewardCallbackEditText = EditText(this)
                    val delayValue = rewardedOriginal.delayToTriggerRewardCallback ?: rewardedGlobal.delayToTriggerRewardCallback
                    delayToTriggerRewardCallbackEditText.setText("$delayValue")
                    delayToTriggerRewardCallbackEditText.hint = "Delay in seconds before triggering reward callback"
                    delayToTriggerRewardCallbackEditText.inputType = InputType.TYPE_CLASS_NUMBER
                    addConfigRow(layout, "Delay to Trigger Reward Callback (seconds)", delayToTriggerRewardCallbackEditText)

                    // Ad Swap Configuration for Rewarded
                    val adSwapTitle = TextView(this).apply {
                        text = "Ad Swap Configuration"
                        textSize = 16f
                        setTypeface(null, Typeface.BOLD)
                        setPadding(0, 24, 0, 12)
                    }
                    layout.addView(adSwapTitle)

                    enableAdSwapSwitch = SwitchCompat(this)
                    addConfigRow(layout, "Ad Swap Enabled", enableAdSwapSwitch)
                    // The switch reflects the placement's swap config when it has one, otherwise
                    // the global one.
                    val adSwapConfig = rewardedOriginal.adTypeSwapConfig ?: rewardedGlobal.adTypeSwapConfig
                    enableAdSwapSwitch.isChecked = adSwapConfig.enabled

                    thresholdTypeSpinner = Spinner(this)
                    val thresholdAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                        arrayOf("Percentage", "Fixed", "Percentage and Fixed"))
                    thresholdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    thresholdTypeSpinner.adapter = thresholdAdapter
                    val currentThresholdType = rewardedOriginal.adTypeSwapConfig?.thresholdType ?: rewardedGlobal.adTypeSwapConfig.thresholdType
                    val thresholdIndex = when (currentThresholdType) {
                        SwapThresholdType.PERCENTAGE -> 0
                        SwapThresholdType.FIXED -> 1
                        SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                    }
                    thresholdTypeSpinner.setSelection(thresholdIndex)
                    addConfigRow(layout, "Threshold Type", thresholdTypeSpinner)

                    percentageThresholdEditText = EditText(this)
                    val percentageValue = rewardedOriginal.adTypeSwapConfig?.percentageThresholdValue ?: rewardedGlobal.adTypeSwapConfig.percentageThresholdValue
                    percentageThresholdEditText.setText("$percentageValue")
                    percentageThresholdEditText.hint = "0.15"
                    percentageThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Percentage Threshold Value", percentageThresholdEditText)

                    fixedThresholdEditText = EditText(this)
                    val fixedValue = rewardedOriginal.adTypeSwapConfig?.fixedThresholdValue ?: rewardedGlobal.adTypeSwapConfig.fixedThresholdValue
                    fixedThresholdEditText.setText("$fixedValue")
                    fixedThresholdEditText.hint = "0.0"
                    fixedThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Fixed Threshold Value", fixedThresholdEditText)

                    // Blocked networks editor for rewarded
                    blockedNetworksList = (rewardedOriginal.adTypeSwapConfig?.blockedAdNetworkNames ?: rewardedGlobal.adTypeSwapConfig.blockedAdNetworkNames ?: emptyList()).toMutableList()
                    val blockedNetworksButton = Button(this).apply {
                        text = "📝 Blocked Networks (${blockedNetworksList.size})"
                        setOnClickListener {
                            showBlockedNetworksEditor(blockedNetworksList) { updated ->
                                blockedNetworksList.clear()
                                blockedNetworksList.addAll(updated)
                                text = "📝 Blocked Networks (${blockedNetworksList.size})"
                            }
                        }
                    }
                    addConfigRow(layout, "Blocked Ad Networks", blockedNetworksButton)
                }

                AdType.INTERSTITIAL -> {
                    val interstitialOriginal = originalConfig as NullableInterstitialPlacementConfig
                    val interstitialGlobal = globalConfig as InterstitialPlacementConfig

                    enableFallbackSwitch = SwitchCompat(this)
                    addConfigRow(layout, "Enable Fallback to Rewarded", enableFallbackSwitch)
                    val enableFallbackValue = interstitialOriginal.enableFallbackToRewarded ?: interstitialGlobal.enableFallbackToRewarded
                    enableFallbackSwitch.isChecked = enableFallbackValue

                    // Ad Swap Configuration for Interstitial
                    val adSwapTitle = TextView(this).apply {
                        text = "Ad Swap Configuration"
                        textSize = 16f
                        setTypeface(null, Typeface.BOLD)
                        setPadding(0, 24, 0, 12)
                    }
                    layout.addView(adSwapTitle)

                    enableAdSwapSwitch = SwitchCompat(this)
                    addConfigRow(layout, "Ad Swap Enabled", enableAdSwapSwitch)
                    val adSwapConfig = interstitialOriginal.adTypeSwapConfig ?: interstitialGlobal.adTypeSwapConfig
                    enableAdSwapSwitch.isChecked = adSwapConfig.enabled

                    thresholdTypeSpinner = Spinner(this)
                    val thresholdAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                        arrayOf("Percentage", "Fixed", "Percentage and Fixed"))
                    thresholdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    thresholdTypeSpinner.adapter = thresholdAdapter
                    val currentThresholdType = interstitialOriginal.adTypeSwapConfig?.thresholdType ?: interstitialGlobal.adTypeSwapConfig.thresholdType
                    val thresholdIndex = when (currentThresholdType) {
                        SwapThresholdType.PERCENTAGE -> 0
                        SwapThresholdType.FIXED -> 1
                        SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                    }
                    thresholdTypeSpinner.setSelection(thresholdIndex)
                    addConfigRow(layout, "Threshold Type", thresholdTypeSpinner)

                    percentageThresholdEditText = EditText(this)
                    val percentageValue = interstitialOriginal.adTypeSwapConfig?.percentageThresholdValue ?: interstitialGlobal.adTypeSwapConfig.percentageThresholdValue
                    percentageThresholdEditText.setText("$percentageValue")
                    percentageThresholdEditText.hint = "0.15"
                    percentageThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Percentage Threshold Value", percentageThresholdEditText)

                    fixedThresholdEditText = EditText(this)
                    val fixedValue = interstitialOriginal.adTypeSwapConfig?.fixedThresholdValue ?: interstitialGlobal.adTypeSwapConfig.fixedThresholdValue
                    fixedThresholdEditText.setText("$fixedValue")
                    fixedThresholdEditText.hint = "0.0"
                    fixedThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Fixed Threshold Value", fixedThresholdEditText)

                    blockedNetworksList = (interstitialOriginal.adTypeSwapConfig?.blockedAdNetworkNames ?: interstitialGlobal.adTypeSwapConfig.blockedAdNetworkNames ?: emptyList()).toMutableList()
                    val blockedNetworksButton = Button(this).apply {
                        text = "📝 Blocked Networks (${blockedNetworksList.size})"
                        setOnClickListener {
                            showBlockedNetworksEditor(blockedNetworksList) { updated ->
                                blockedNetworksList.clear()
                                blockedNetworksList.addAll(updated)
                                text = "📝 Blocked Networks (${blockedNetworksList.size})"
                            }
                        }
                    }
                    addConfigRow(layout, "Blocked Ad Networks", blockedNetworksButton)
                }

                AdType.BANNER -> {
                    // Banners have no ad-specific fields
                }
            }

            scrollView.addView(layout)

            AlertDialog.Builder(this)
                .setTitle("$adTypeName Placement '$placementId'")
                .setView(scrollView)
                .setPositiveButton("Save Changes") { _, _ ->
                    // Always create a new PlacementConfig - never return null

                    // Read all switch values from UI
                    val shouldEnableFallback = enableFallbackSwitch?.isChecked ?: false
                    val shouldEnableAdSwap = enableAdSwapSwitch?.isChecked ?: false
                    val shouldEnableEnabledWithFallback = enabledSwitch.isChecked
                    val shouldEnableMaxImpressionPerDay = maxImpressionsPerDayEnabledSwitch.isChecked
                    val shouldEnableFirstSession = enabledOnFirstSessionSwitch.isChecked
                    val shouldEnableForPayingUser = enabledForPayingUserSwitch.isChecked
                    val shouldResetImpressionTimer = shouldResetImpressionTimerSwitch.isChecked
                    val shouldEnableTimerBetweenImpressions = enableTimerBetweenImpressionsSwitch.isChecked

                    // Parse numeric values from EditText fields
                    val maxImpressionsPerDayValue = maxImpressionsEditText.text.toString().toIntOrNull() ?: Int.MAX_VALUE
                    // Blank or non-numeric fields save as: cap Int.MAX_VALUE, interval 30,
                    // threshold type PERCENTAGE, percentage 0.15, fixed 0.0, show delay 0 and
                    // reward delay 2.
                    val minIntervalValue = minIntervalEditText.text.toString().toIntOrNull() ?: 30
                    val thresholdTypeValue = when (thresholdTypeSpinner?.selectedItemPosition) {
                        0 -> SwapThresholdType.PERCENTAGE
                        1 -> SwapThresholdType.FIXED
                        2 -> SwapThresholdType.PERCENTAGE_AND_FIXED
                        else -> SwapThresholdType.PERCENTAGE
                    }
                    val percentageThresholdValue = percentageThresholdEditText?.text.toString().toDoubleOrNull() ?: 0.15
                    val fixedThresholdValue = fixedThresholdEditText?.text.toString().toDoubleOrNull() ?: 0.0
                    val blockedNetworks = blockedNetworksList.toList()

                    val delaySecondValue = delayToShowAdEditText?.text?.toString()?.toIntOrNull() ?: 0

                    // Only rewarded placements carry a reward callback delay; other types get
                    // null.
                    val delayToTriggerRewardCallbackValue = when (adType) {
                        AdType.REWARDED -> {
                            delayToTriggerRewardCallbackEditText?.text.toString().toIntOrNull() ?: 2
                        }
                        else -> null
                    }


                    // Handle each ad type separately with explicit value setting
                    val resultConfig = when (adType) {
                        AdType.REWARDED -> {
                            // The global config is read again at save time. The placement swap
                            // section drops to null only when the swap switch is off, type,
                            // percentage, fixed value and blocked list all equal the global ones,
                            // and the global swap is also disabled. Comparisons use the parsed
                            // numbers, so 0.150 matches 0.15 while a blank field never matches.
                            val rewardedGlobal = currentConfig.globalRewardedPlacementConfig

                            // Determine if we should clear the entire adTypeSwapConfig
                            // Clear it if: ad swap is disabled AND all fields match global defaults
                            val shouldClearPlacementLevelAdSwap = !shouldEnableAdSwap &&
                                thresholdTypeSpinner?.selectedItemPosition == when (rewardedGlobal.adTypeSwapConfig.thresholdType) {
                                    SwapThresholdType.PERCENTAGE -> 0
                                    SwapThresholdType.FIXED -> 1
                                    SwapThresholdType.PERCENTAGE_AND_FIXED -> 2

                            } &&
                                percentageThresholdEditText?.text.toString().toDoubleOrNull() == rewardedGlobal.adTypeSwapConfig.percentageThresholdValue &&
                                fixedThresholdEditText?.text.toString().toDoubleOrNull() == rewardedGlobal.adTypeSwapConfig.fixedThresholdValue &&
                                blockedNetworksList == rewardedGlobal.adTypeSwapConfig.blockedAdNetworkNames

                            // Build adTypeSwapConfig only if not clearing it
                            val adTypeSwapConfig = if (shouldClearPlacementLevelAdSwap && !rewardedGlobal.adTypeSwapConfig.enabled) {
                                // A null swap config inherits the global one, so it is used only
                                // when the global config matches the form exactly.
                                null // Explicitly clear - will inherit from global
                            } else {
                                AdSwapConfig(
                                    enabled = shouldEnableAdSwap,
                                    thresholdType = thresholdTypeValue,
                                    percentageThresholdValue = percentageThresholdValue,
                                    fixedThresholdValue = fixedThresholdValue,
                                    blockedAdNetworkNames = blockedNetworks
                                )
                            }

                            // Every field is written explicitly from the form, so the saved
                            // placement no longer defers to the global values it was displaying.
                            NullableRewardedPlacementConfig(
                                enabled = shouldEnableEnabledWithFallback,
                                maxImpressionsPerDay = maxImpressionsPerDayValue,
                                maxImpressionsPerDayEnabled = shouldEnableMaxImpressionPerDay,
                                minIntervalBetweenImpressions = minIntervalValue,
                                enabledOnFirstSession = shouldEnableFirstSession,
                                enabledForPayingUser = shouldEnableForPayingUser,
                                shouldResetImpressionTimer = shouldResetImpressionTimer,
                                delayToTriggerRewardCallback = delayToTriggerRewardCallbackValue,
                                enableFallbackToInterstitial = shouldEnableFallback,
                                enableTimerBetweenImpressions = shouldEnableTimerBetweenImpressions,
                                delayToShowAd = delaySecondValue,
                                adTypeSwapConfig = adTypeSwapConfig
                            )
                        }

                        AdType.INTERSTITIAL -> {
                            // Same rules as the rewarded branch, against the interstitial global
                            // config.
                            val interstitialGlobal = currentConfig.globalInterstitialPlacementConfig

                            // Determine if we should clear the entire adTypeSwapConfig
                            val shouldClearPlacementLevelAdSwap = !shouldEnableAdSwap &&
                                thresholdTypeSpinner?.selectedItemPosition == when (interstitialGlobal.adTypeSwapConfig.thresholdType) {
                                    SwapThresholdType.PERCENTAGE -> 0
                                    SwapThresholdType.FIXED -> 1
                                    SwapThresholdType.PERCENTAGE_AND_FIXED -> 2

                            } &&
                                percentageThresholdEditText?.text.toString().toDoubleOrNull() == interstitialGlobal.adTypeSwapConfig.percentageThresholdValue &&
                                fixedThresholdEditText?.text.toString().toDoubleOrNull() == interstitialGlobal.adTypeSwapConfig.fixedThresholdValue &&
                                blockedNetworksList == interstitialGlobal.adTypeSwapConfig.blockedAdNetworkNames

                            // Build adTypeSwapConfig only if not clearing it
                            val adTypeSwapConfig = if (shouldClearPlacementLevelAdSwap && !interstitialGlobal.adTypeSwapConfig.enabled) {
                                // A null swap config inherits the global one, so it is used only
                                // when the global config matches the form exactly.
                                null // Explicitly clear - will inherit from global
                            } else {
                                AdSwapConfig(
                                    enabled = shouldEnableAdSwap,
                                    thresholdType = thresholdTypeValue,
                                    percentageThresholdValue = percentageThresholdValue,
                                    fixedThresholdValue = fixedThresholdValue,
                                    blockedAdNetworkNames = blockedNetworks
                                )
                            }

                            NullableInterstitialPlacementConfig(
                                enabled = shouldEnableEnabledWithFallback,
                                maxImpressionsPerDay = maxImpressionsPerDayValue,
                                maxImpressionsPerDayEnabled = shouldEnableMaxImpressionPerDay,
                                minIntervalBetweenImpressions = minIntervalValue,
                                enabledOnFirstSession = shouldEnableFirstSession,
                                enabledForPayingUser = shouldEnableForPayingUser,
                                shouldResetImpressionTimer = shouldResetImpressionTimer,
                                enableFallbackToRewarded = shouldEnableFallback,
                                enableTimerBetweenImpressions = shouldEnableTimerBetweenImpressions,
                                delayToShowAd = delaySecondValue,
                                adTypeSwapConfig = adTypeSwapConfig
                            )
                        }

                        AdType.BANNER -> {
                            // Banners keep only the three switches; the other rows of the form are
                            // ignored.
                            NullableBannerPlacementConfig(
                                enabled = shouldEnableEnabledWithFallback,
                                enabledOnFirstSession = shouldEnableFirstSession,
                                enabledForPayingUser = shouldEnableForPayingUser,
                            )
                        }
                    }

                    // Hands the result to the list dialog, which stores it in its working map;
                    // currentConfig changes only when that dialog is saved.
                    onUpdate(resultConfig)
                    log("📝 ${adType.name} placement '$placementId' updated")
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error showing placement config editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open placement config editor: ${e.message}", "⚠️")
        }
    }


    /**
     * Collects a placement form into ConfigValue arguments, passes them to the matching create
     * function, then reports the result to onSuccess and marks the configuration changed.
     */
    private fun savePlacementConfig(
        adType: AdType,
        placementName: String,
        enabledSwitch: SwitchCompat,
        intervalEdit: EditText,
        preloadSwitch: SwitchCompat,
        optionSwitch: SwitchCompat,
        isPositionBasedSwitch: SwitchCompat,
        positionIndicesEdit: EditText,
        shouldReloadSwitch: SwitchCompat,
        extraOptionSwitch: SwitchCompat,
        maxCapEdit: EditText?,
        isSwapAdSwitch: SwitchCompat?,
        swapThresholdSpinner: Spinner?,
        scheduledTimesList: List<String>,
        percentageEdit: EditText?,
        fixedValEdit: EditText?,
        useFBKeySwitch: SwitchCompat?,
        specificMaxCapEdit: EditText?,
        onSuccess: (Any) -> Unit
    ) {
        // Empty numeric fields become ConfigValue.Null; non-numeric ones throw from toInt and land
        // in the catch as a save error dialog, before onSuccess runs.
        try {
            // Convert all inputs to ConfigValue
            val enabledValue = ConfigValue.Value(enabledSwitch.isChecked)

            val intervalValue = if (intervalEdit.text.toString().isNotEmpty()) {
                ConfigValue.Value(intervalEdit.text.toString().toInt())
            } else ConfigValue.Null

            val preloadValue = ConfigValue.Value(preloadSwitch.isChecked)
            val optionValue = ConfigValue.Value(optionSwitch.isChecked)
            val isPositionBasedValue = ConfigValue.Value(isPositionBasedSwitch.isChecked)

            val indicesValue = if (positionIndicesEdit.text.toString().isNotEmpty()) {
                ConfigValue.Value(positionIndicesEdit.text.toString().toInt())
            } else ConfigValue.Null

            val shouldReloadValue = ConfigValue.Value(shouldReloadSwitch.isChecked)
            val extraOptionValue = ConfigValue.Value(extraOptionSwitch.isChecked)

            val maxCapValue = if (maxCapEdit != null && maxCapEdit.text.toString().isNotEmpty()) {
                ConfigValue.Value(maxCapEdit.text.toString().toInt())
            } else ConfigValue.Null

            // Ad swap settings
            val isSwapAdValue = isSwapAdSwitch?.isChecked ?: false
            // Positions 0 and 1 select PERCENTAGE and FIXED; anything else, including no spinner,
            // gives PERCENTAGE_AND_FIXED.
            val swapThresholdValue = when (swapThresholdSpinner?.selectedItemPosition) {
                0 -> SwapThresholdType.PERCENTAGE
                1 -> SwapThresholdType.FIXED
                else -> SwapThresholdType.PERCENTAGE_AND_FIXED
            }
            val scheduledTimesValue = if (scheduledTimesList.isNotEmpty()) {
                ConfigValue.Value(scheduledTimesList.toList())
            } else ConfigValue.Null
            val percentageValue = percentageEdit?.text?.toString()?.toDoubleOrNull()
                ?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
            val fixedValValue = fixedValEdit?.text?.toString()?.toDoubleOrNull()
                ?.let { ConfigValue.Value(it) } ?: ConfigValue.Null

            val newConfig = when (adType) {
                AdType.BANNER -> createBannerPlacementConfig(
                    placementName, adType, enabledValue, intervalValue,
                    preloadValue, optionValue, isPositionBasedValue, indicesValue, shouldReloadValue, extraOptionValue)
                AdType.INTERSTITIAL -> createInterstitialPlacementConfig(
                    placementName, adType, enabledValue, intervalValue,
                    preloadValue, optionValue, isPositionBasedValue, indicesValue, shouldReloadValue, extraOptionValue,
                    maxCapValue,
                    ConfigValue.Value(useFBKeySwitch?.isChecked ?: false),
                    if(isSwapAdValue) AdSwapConfig(isSwapAdValue, swapThresholdValue, fixedValValue.value ?: 0.01, percentageValue.value ?: 0.15, scheduledTimesValue.value ?: emptyList()) else null)

                AdType.REWARDED -> {
                    // A swap config exists only when the swap switch is on; missing thresholds
                    // default to 0.01 fixed and 0.15 percentage, and a missing list to an empty
                    // one.
                    val adSwapConfig = if(isSwapAdValue) AdSwapConfig(isSwapAdValue, swapThresholdValue, fixedValValue.value ?: 0.01, percentageValue.value ?: 0.15, scheduledTimesValue.value ?: emptyList()) else null
                    val specificMaxCapValue = if (specificMaxCapEdit?.text.toString().isNotEmpty()) {
                        ConfigValue.Value(specificMaxCapEdit?.text.toString().toInt())
                    } else ConfigValue.Null
                    createRewardedPlacementConfig(
                        placementName, adType, enabledValue, intervalValue,
                        preloadValue, optionValue, isPositionBasedValue, indicesValue, shouldReloadValue, extraOptionValue,
                        maxCapValue,
                        ConfigValue.Value(useFBKeySwitch?.isChecked ?: false),
                        adSwapConfig,
                        specificMaxCapValue)
                }
            }

            onSuccess(newConfig)
            markConfigurationChanged()
            showToast("Placement '$placementName' configuration updated")
            log("Updated placement configuration for: $placementName")

        } catch (e: Exception) {
            log("Error saving placement config: ${e.message}")
            showErrorDialog("Save Error", "Failed to save placement configuration: ${e.message}", "⚠️")
        }
    }

    /**
     * Mark configuration as changed and show apply button
     */
    private fun markConfigurationChanged() {
        // Only the first call after a reset touches the view; later calls return at once.
        if (!hasConfigurationChanges) {
            hasConfigurationChanges = true
            runOnUiThread {
                applyChangesButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Apply configuration changes and restart SDK
     */
    private fun applyConfigurationChanges() {
        // Captures the form when the button is tapped, before confirmation, so Apply sends that
        // snapshot. The change flag and button are reset as soon as re-initialization is launched,
        // whether or not it succeeds.
        try {
            // Capture current UI state
            val newConfig = captureCurrentUIConfiguration()

            log("🔄 Applying configuration changes and restarting SDK...")
            log("New config - TestMode: ${newConfig.levelPlayConfig?.testMode}, AppKey: ${newConfig.levelPlayConfig?.appKey}")

            AlertDialog.Builder(this)
                .setTitle("🔄 Apply Changes")
                .setMessage("Apply all configuration changes and restart the SDK?\n\nThis will restart the SDK with your current settings.")
                .setPositiveButton("Apply") { _, _ ->
                    performSDKReinitialization(newConfig)
                    hasConfigurationChanges = false
                    applyChangesButton.visibility = View.GONE
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error in applyConfigurationChanges: ${e.message}")
            showErrorDialog("Apply Changes Error", "Failed to apply configuration changes: ${e.message}", "🔄")
        }
    }

    /**
     * Refresh current configuration from manager
     */
    private fun refreshConfigurationFromManager() {
        // Asks for confirmation first, since the refresh replaces currentConfig and discards
        // pending edits.
        try {
            log("🔄 Refreshing configuration from ConfigurationManager...")

            AlertDialog.Builder(this)
                .setTitle("🔄 Refresh Configuration")
                .setMessage("Load the latest configuration from the server and update the UI?\n\nThis will discard any unsaved changes.")
                .setPositiveButton("Refresh") { _, _ ->
                    performConfigurationRefresh()
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error in refreshConfigurationFromManager: ${e.message}")
            showErrorDialog("Refresh Error", "Failed to refresh configuration: ${e.message}", "🔄")
        }
    }
    
    private fun performConfigurationRefresh() {
        // Replaces currentConfig with the manager's configuration, or WildAdsConfig(true) when
        // refreshConfigFromManager returns null, then repopulates the views and hides the apply
        // button. isPopulatingUI is raised throughout and lowered 100 ms after, as in
        // loadCurrentConfiguration.
        lifecycleScope.launch {
            try {
                log("Starting configuration refresh from manager...")

                isPopulatingUI  = true

                currentConfig = if (::wildlifeAds.isInitialized) {
                    refreshConfigFromManager(wildlifeAds) ?: WildAdsConfig(true)
                } else {
                    WildAdsConfig(true)
                }
                log("Configuration refreshed successfully")

                runOnUiThread {
                    populateConfigurationUI()
                    // Pending edits are discarded, so the change flag and apply button are reset.
                    hasConfigurationChanges = false
                    applyChangesButton.visibility = View.GONE

                    showToast("✅ Configuration refreshed from manager!")
                }

            } catch (e: Exception) {
                log("💥 Configuration refresh failed: ${e.message}")
                runOnUiThread {
                    showErrorDialog(
                        "Refresh Failed",
                        "Failed to refresh configuration: ${e.message}",
                        "❌"
                    )
                }
            } finally {
                runOnUiThread {
                    Handler(Looper.getMainLooper()).postDelayed({
                        isPopulatingUI = false
                    }, 100)
                }
            }
        }
    }

    /**
     * Never denies a display, whatever the ad type or ad unit.
     */
    override suspend fun evaluateDisplayAttempt(adType: AdType, adUnitId: String): DenialReason? {
        return null
    }

    /**
     * Enables the show controls for the cached ad type directly, without touching the state
     * fields; the next button update for that type resets the buttons from its state.
     */
    override fun adCached(adInfo: WildAdInfo) {
        val adType = adInfo.adType
        runOnUiThread {
            when (adType) {
                AdType.REWARDED -> {
                    rewardedShowButton.isEnabled = true
                    log("Rewarded ad loaded")
                }
                AdType.INTERSTITIAL -> {
                    interstitialShowButton.isEnabled = true
                    log("Interstitial ad loaded")
                }
                AdType.BANNER -> {
                    bannerShowButton.isEnabled = true
                    bannerHideButton.isEnabled = true
                    log("Banner ad loaded")
                }
            }
        }
        log("Ad cached: $adType")
    }

    /**
     * Nothing here touches views, so no thread switch is needed.
     */
    override fun adClosed(opportunityData: AdOpportunityData) {
        val adType = opportunityData.placementAdType
        when (adType) {
            AdType.REWARDED -> {
                log("Rewarded ad closed")
            }
            AdType.INTERSTITIAL -> {
                log("Interstitial ad closed")
            }
            AdType.BANNER -> {
                log("Banner ad closed")
            }
        }
        log("Ad closed: $adType, placement: ${opportunityData.placementId}")
    }

    /**
     * This and the remaining delegate callbacks only log; they change no state or view.
     */
    override fun adImpression(adInfo: WildAdInfo, placementId: String) {
        log("Ad impression info: $adInfo, placement: $placementId")
    }

    override fun adClicked(opportunityData: AdOpportunityData) {
        log("Ad clicked: ${opportunityData.placementAdType}, placement: ${opportunityData.placementId}")
    }

    override fun adRewarded(opportunityData: AdOpportunityData) {
        log("Ad rewarded, placement: ${opportunityData.placementId}")
    }

    override fun adDisplayed(opportunityData: AdOpportunityData) {
        log("Ad displayed: ${opportunityData.placementAdType}, placement: ${opportunityData.placementId}")
    }

    override fun adDisplayFailed(error: AdError, opportunityData: AdOpportunityData) {
        log("Ad display failed: ${opportunityData.placementAdType}, placement: ${opportunityData.placementId}, error: ${error.message}")
    }

    override fun bannerAdFailedToLoad(error: AdError, placementId: String) {
        log("Banner failed to load, placement: $placementId, error: ${error.message}")
    }

    override fun bannerAdShown(adInfo: WildAdInfo, placementId: String, size: BannerAdSize) {
        log("Banner shown, placement: $placementId, size: $size")
    }

    override fun bannerAdResized(adInfo: WildAdInfo, placementId: String, size: BannerAdSize) {
        log("Banner resized, placement: $placementId, size: $size")
    }

    override fun bannerAdLoaded(adInfo: WildAdInfo, placementId: String, size: BannerAdSize) {
        log("Banner loaded, placement: $placementId, size: $size")
    }


    // ===== Test Actions =====

    fun loadRewardedButtonTapped(view: View) {
    }

    fun loadInterstitialButtonTapped(view: View) {
    }

    // ===== Blocked Networks Editor =====

    private fun showBlockedNetworksEditor(currentList: List<String>, onUpdate: (List<String>) -> Unit) {
        // Edits a list as comma-separated text. Save splits on commas, trims each part and drops
        // empty ones; Clear All passes an empty list; Cancel leaves the list alone. Example: A, ,B
        // with surrounding spaces saves [A, B].
        val editText = EditText(this).apply {
            setText(currentList.joinToString(", "))
            hint = "Enter network names separated by commas (e.g., AdMob, Unity, IronSource)"
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
            maxLines = 5
            setPadding(16, 16, 16, 16)
        }

        val scrollView = android.widget.ScrollView(this).apply {
            addView(editText)
            // The height is in pixels and fixed so a long list scrolls inside the dialog.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                400 // Fixed height for scrollable area
            )
        }

        AlertDialog.Builder(this)
            .setTitle("📝 Edit Blocked Ad Networks")
            .setMessage("Enter the names of ad networks to block, separated by commas:")
            .setView(scrollView)
            .setPositiveButton("Save") { _, _ ->
                val input = editText.text.toString().trim()
                val networks = if (input.isEmpty()) {
                    emptyList()
                } else {
                    input.split(",")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                }
                onUpdate(networks)
                showToast("Blocked networks updated (${networks.size} networks)")
            }
            .setNegativeButton("Cancel", null)
            .setNeutralButton("Clear All") { _, _ ->
                onUpdate(emptyList())
                showToast("Blocked networks cleared")
            }
            .show()
    }

    // ===== Placements List =====

    private fun loadPlacementStates() {
        // Adds a card per PlacementState from the manager, or shows the empty placeholder when
        // there are none. An exception from the manager call comes before the clear, so the
        // previous cards stay and a toast reports it.
        try {
            log("Loading placement states...")
            val states = wildlifeAds.getAllPlacementStates()

            // Clear container
            placementsContainer.removeAllViews()

            if (states.isEmpty()) {
                placementsEmptyState.visibility = View.VISIBLE
                return
            }

            placementsEmptyState.visibility = View.GONE

            // Add placement cards
            states.forEach { state ->
                addPlacementStateCard(state)
            }

            log("Loaded ${states.size} placement states")
        } catch (e: Exception) {
            log("Error loading placement states: ${e.message}")
            showToast("Error loading placement states: ${e.message}")
        }
    }

    /**
     * Builds a clickable card with the placement ID, ad type, rule summary and impression count;
     * tapping opens showPlacementDetails with the same state snapshot.
     */
    private fun addPlacementStateCard(state: PlacementState) {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = resources.getDrawable(android.R.drawable.dialog_holo_light_frame, null)
            setPadding(16, 16, 16, 16)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 8
            }
            isClickable = true
            isFocusable = true
            background = resources.getDrawable(android.R.drawable.list_selector_background, null)

            // Make entire card clickable
            setOnClickListener {
                showPlacementDetails(state)
            }
        }

        // Placement ID
        card.addView(TextView(this).apply {
            text = "📍 ${state.id}"
            textSize = 14f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#000000"))
        })

        // Status row
        val statusRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 8
            }
        }

        // Ad Type
        statusRow.addView(TextView(this).apply {
            text = "Type: ${state.adType.name}"
            textSize = 12f
            setTextColor(Color.parseColor("#666666"))
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            layoutParams = params
        })

        // Failing rules indicator
        val failingRules = mutableListOf<String>()
        // Failing rules are collected in a fixed order. Example: a disabled placement over its
        // daily limit shows Disabled, Daily Limit in red; with none failing the green can-show
        // label appears.
        if (!state.enabled) failingRules.add("Disabled")
        if (!state.passesDailyLimitRule) failingRules.add("Daily Limit")
        if (!state.passesPayingUserRule) failingRules.add("Paying User")
        if (!state.passesFirstSessionRule) failingRules.add("First Session")
        if (!state.passesShowedAdRecentlyRule) failingRules.add("Interval Timer")

        statusRow.addView(TextView(this).apply {
            if (failingRules.isEmpty()) {
                text = "✅ Can Show"
                textSize = 12f
                setTextColor(Color.parseColor("#4CAF50"))
                setTypeface(null, Typeface.BOLD)
            } else {
                text = "❌ ${failingRules.joinToString(", ")}"
                textSize = 11f
                setTextColor(Color.parseColor("#F44336"))
            }
        })

        card.addView(statusRow)

        // Daily impressions info
        card.addView(TextView(this).apply {
            // Example: 3 impressions with a cap of 10 shows 3 / 10; a cap of Int.MAX_VALUE shows
            // the infinity sign.
            text = "Impressions: ${state.dailyImpressionCount} / ${
                if (state.maxImpressionsPerDay == Int.MAX_VALUE) "∞"
                else state.maxImpressionsPerDay
            }"
            textSize = 12f
            setTextColor(Color.parseColor("#666666"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 4
            }
        })

        // Add "Tap for details" indicator
        card.addView(TextView(this).apply {
            text = "Tap for details →"
            textSize = 11f
            setTextColor(Color.parseColor("#2196F3"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 8
            }
        })

        placementsContainer.addView(card)
    }

    /**
     * Shows all fields and rule results of one state snapshot in a dialog; it is not refreshed
     * while open.
     */
    private fun showPlacementDetails(state: PlacementState) {
        try {
            val scrollView = ScrollView(this)
            val layout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
            }

            // Header
            layout.addView(TextView(this).apply {
                text = "📍 Placement Details"
                textSize = 18f
                setTypeface(null, Typeface.BOLD)
                setPadding(0, 0, 0, 24)
            })

            // Basic info section
            addDetailRow(layout, "Placement ID", state.id)
            addDetailRow(layout, "Ad Type", state.adType.name)
            addDetailRow(layout, "Enabled", if (state.enabled) "Yes ✅" else "No ❌")
            addDetailRow(layout, "Daily Impressions", state.dailyImpressionCount.toString())
            addDetailRow(layout, "Max Impressions/Day", if (state.maxImpressionsPerDay == Int.MAX_VALUE) "Unlimited (∞)" else state.maxImpressionsPerDay.toString())
            addDetailRow(layout, "Max Impressions Enabled", if (state.maxImpressionsPerDayEnabled) "Yes ✅" else "No ❌")

            // Separator
            layout.addView(View(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    2
                ).apply {
                    topMargin = 16
                    bottomMargin = 16
                }
                setBackgroundColor(Color.parseColor("#E0E0E0"))
            })

            // Current status section
            layout.addView(TextView(this).apply {
                text = "📊 Current Status"
                textSize = 16f
                setTypeface(null, Typeface.BOLD)
                setPadding(0, 0, 0, 16)
            })

            // Rule: Ad enabled
            addStatusRow(layout, "Ad enabled", state.enabled, if (state.enabled) "Placement is enabled" else "Placement not enabled")

            // Rule: Daily limit
            addStatusRow(layout, "Daily Limit Rule", state.passesDailyLimitRule, if (state.passesDailyLimitRule) "Daily limit not reached" else "Daily impression limit reached")

            // Rule: Paying user
            addStatusRow(layout, "Paying User Rule", state.passesPayingUserRule, if (state.passesPayingUserRule) "Paying user rule allows ads" else "User is paying and ads are disabled for paying users")

            // Rule: First session
            addStatusRow(layout, "First Session Rule", state.passesFirstSessionRule, if (state.passesFirstSessionRule) "First session rule allows ads" else "First session and ads are disabled for first session")


            // Rule: Interval timer
            addStatusRow(layout, "Interval Timer Rule", state.passesShowedAdRecentlyRule, if (state.passesShowedAdRecentlyRule) "Interval timer allows showing ads" else "Minimum interval between ads not elapsed")

            scrollView.addView(layout)

            AlertDialog.Builder(this)
                .setTitle("Placement: ${state.id}")
                .setView(scrollView)
                .setPositiveButton("Close", null)
                .show()
        } catch (e: Exception) {
            log("Error showing placement details: ${e.message}")
            showErrorDialog("Details Error", "Failed to show placement details: ${e.message}", "⚠️")
        }
    }

    /**
     * Stacks a grey label above a bold value and adds the pair to container.
     */
    private fun addDetailRow(container: LinearLayout, label: String, value: String) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 12
            }
        }

        row.addView(TextView(this).apply {
            text = label
            textSize = 12f
            setTextColor(Color.parseColor("#666666"))
        })

        row.addView(TextView(this).apply {
            text = value
            textSize = 14f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#000000"))
            setPadding(0, 4, 0, 0)
        })

        container.addView(row)
    }

    /**
     * Adds a rule row with a coloured label, a pass or fail mark and a description, followed by a
     * one-pixel divider.
     */
    private fun addStatusRow(container: LinearLayout, label: String, isPassing: Boolean, description: String) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Layout params have no setPadding, so this call resolves to the enclosing row and
                // pads it 12 pixels top and bottom.
                setPadding(0, 12, 0, 12)
            }
        }

        val headerRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        headerRow.addView(TextView(this).apply {
            text = label
            textSize = 14f
            setTypeface(null, Typeface.BOLD)
            setTextColor(if (isPassing) Color.parseColor("#4CAF50") else Color.parseColor("#F44336"))
            val params = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            layoutParams = params
        })

        headerRow.addView(TextView(this).apply {
            text = if (isPassing) "✅" else "❌"
            textSize = 16f
        })

        row.addView(headerRow)

        row.addView(TextView(this).apply {
            text = description
            textSize = 12f
            setTextColor(Color.parseColor("#757575"))
            setPadding(0, 6, 0, 0)
        })

        container.addView(row)

        // Add divider
        container.addView(View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            )
            setBackgroundColor(Color.parseColor("#E0E0E0"))
        })
    }
}
