package adsmanager.core.debug

import adsmanager.core.IAdsDelegate
import adsmanager.core.configuration.ConfigValue
import adsmanager.core.configuration.LevelPlayConfig
import adsmanager.core.configuration.LogLevel
import adsmanager.core.configuration.MaxConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.MemoryConfig
import adsmanager.core.configuration.WildAdsConfig
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

class DebugActivity : AppCompatActivity(), IAdsDelegate {
    
    // UI Components
    private lateinit var spinnerMediation: Spinner

    private lateinit var spinnerLogLevel: Spinner
    private lateinit var switchTestMode: SwitchCompat
    private lateinit var switchDebugNetworks: SwitchCompat
    private lateinit var switchLaunchTestSuite: SwitchCompat
    
    // Input fields
    private lateinit var editTextAppKey: EditText
    private lateinit var editTextMaxSdkKey: EditText

    // MAX, APS and memory config UI
    private lateinit var switchMaxVerboseLogging: SwitchCompat
    private lateinit var switchApsEnabled: SwitchCompat
    private lateinit var editTextApsAppKey: EditText
    private lateinit var editTextApsInterstitialId: EditText
    private lateinit var editTextApsRewardedId: EditText
    private lateinit var editTextApsBannerId: EditText
    private lateinit var switchMemoryConfigEnabled: SwitchCompat
    private lateinit var editTextMemoryInitThreshold: EditText
    private lateinit var editTextMemoryShowInterstitialThreshold: EditText
    private lateinit var editTextMemoryShowRewardedThreshold: EditText
    private lateinit var editTextMemoryShowBannerThreshold: EditText
    
    // Current configuration
    private lateinit var currentConfig: WildAdsConfig
    
    /**
     * Capture current UI state and build configuration
     * This reads ALL values from UI components to build a complete configuration
     */
    private fun captureCurrentUIConfiguration(): WildAdsConfig {
        // Any exception in this block discards every UI edit, not just the failing field. The log
        // level spinner position indexes LogLevel.values() directly, so its entries must be in
        // enum order. A position outside that range, such as -1 with nothing selected, throws
        // here.
        return try {
            // Get log level from UI
            val logLevel = LogLevel.values()[spinnerLogLevel.selectedItemPosition]

            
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

            // Convert string thresholds to ConfigValue types
            val memoryInitThresholdConfig = memoryInitThresholdStr.toIntOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
            val memoryShowInterstitialThresholdConfig = memoryShowInterstitialThresholdStr.toIntOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
            val memoryShowRewardedThresholdConfig = memoryShowRewardedThresholdStr.toIntOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
            val memoryShowBannerThresholdConfig = memoryShowBannerThresholdStr.toIntOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null

            // Memory config is always rebuilt from the UI. Thresholds are kept even when the
            // switch is off.
            val memoryConfig = MemoryConfig(
                enabled = memoryConfigEnabled,
                initMemoryThreshold = memoryInitThresholdConfig,
                showInterstitialAdMemoryThreshold = memoryShowInterstitialThresholdConfig,
                showRewardedAdMemoryThreshold = memoryShowRewardedThresholdConfig,
                showBannerAdMemoryThreshold = memoryShowBannerThresholdConfig
            )

            // If the app key field is empty, the existing LevelPlay config is reused unchanged, so
            // the test mode, test suite and debug network switches are ignored. Otherwise copy
            // keeps the existing placements and replaces only these four fields. With no existing
            // config, placement lists start empty.
            val currentLevelPlayConfig = currentConfig.levelPlayConfig


            log("Edit appKey: $levelPlayAppKey, currentAppKey: ${currentLevelPlayConfig?.appKey}")
            log("🔄 Capturing memory config from UI: enabled=$memoryConfigEnabled")
            log("Memory thresholds - Init:${memoryInitThresholdStr.toIntOrNull()}, ShowInt:${memoryShowInterstitialThresholdStr.toIntOrNull()}, ShowRwd:${memoryShowRewardedThresholdStr.toIntOrNull()}")
            
            // Build LevelPlay config (always create it with current or edited data)
            val levelPlayConfig: LevelPlayConfig? = if (levelPlayAppKey.isNotEmpty()) {
                currentLevelPlayConfig?.copy(
                    appKey = levelPlayAppKey,
                    testMode = testMode,
                    launchTestSuite = launchTestSuite,
                    adaptersDebug = debugNetworks
                ) ?: LevelPlayConfig(
                    appKey = levelPlayAppKey,
                    testMode = testMode,
                    launchTestSuite = launchTestSuite,
                    adaptersDebug = debugNetworks,
                    interstitialPlacements = emptyList(),
                    rewardedPlacements = emptyList(),
                    bannerPlacements = emptyList()
                )
            } else {
                // Keep existing config if no app key was entered
                currentConfig.levelPlayConfig
            }
            
            // Build MAX config (always create it with current or edited data)
            val maxConfig: MaxConfig? = if (maxSdkKey.isNotEmpty()) {
                // Same rule as LevelPlay: an empty SDK key keeps the existing MAX config and
                // ignores the verbose switch. copy preserves testDeviceIds and placements.
                val currentMaxConfig = currentConfig.maxConfig
                currentMaxConfig?.copy(
                    maxSdkKey = maxSdkKey,
                    verbose = maxVerboseLogging
                ) ?: MaxConfig(
                    maxSdkKey = maxSdkKey,
                    verbose = maxVerboseLogging,
                    testDeviceIds = emptyList(),
                    interstitialPlacements = emptyList(),
                    rewardedPlacements = emptyList(),
                    bannerPlacements = emptyList()
                )
            } else {
                // Keep existing config if no SDK key was entered
                currentConfig.maxConfig
            }
            
            // Get selected mediation
            val selectedMediationIndex = spinnerMediation.selectedItemPosition
            // The mediation spinner must list entries in MediationId.values() order. An
            // out-of-range position, including -1 when nothing is selected, falls back to
            // LEVEL_PLAY instead of throwing.
            val selectedMediation = if (selectedMediationIndex >= 0 && selectedMediationIndex < MediationId.values().size) {
                MediationId.values()[selectedMediationIndex]
            } else {
                MediationId.LEVEL_PLAY
            }
            log("🔧 Selected mediation: $selectedMediation")
            
            // Create new configuration from current UI state
            WildAdsConfig(
                mediationId = selectedMediation,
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
            // Falling back to currentConfig means a failed capture behaves like a capture with no
            // changes.
            currentConfig // Return existing config if parsing fails
        }
    }
}
