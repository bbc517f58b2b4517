package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.ConfigValue
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.MemoryConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.WildAdsConfig
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton

/**
 * Debug screen that edits the ads configuration held in currentConfig. It also acts as the
 * IAdsDelegate.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {

    private lateinit var wildlifeAds: WildlifeAdsManager
    private lateinit var currentConfig: WildAdsConfig


    private lateinit var editTextMemoryInitThreshold: EditText
    private lateinit var editTextMemoryShowInterstitialThreshold: EditText
    private lateinit var editTextMemoryShowRewardedThreshold: EditText
    private lateinit var editTextMemoryShowBannerThreshold: EditText
    private var isPopulatingUI = false

    // Memory configuration UI
    private lateinit var switchMemoryConfigEnabled: SwitchCompat

    /**
     * Load current memory configuration into UI
     */
    private fun loadMemoryConfiguration() {
        try {
            // Guards against reading the lateinit property before it is assigned, which would
            // throw UninitializedPropertyAccessException. The manager's config is preferred, then
            // a default WildAdsConfig if the manager is missing or returns null.
            if (!::currentConfig.isInitialized) {
                log("⚠️ currentConfig not initialized, loading default config first")
                currentConfig = if (::wildlifeAds.isInitialized) {
                    wildlifeAds.getAdsConfig() ?: WildAdsConfig(true)
                } else {
                    WildAdsConfig(true)
                }
            }

            // A null memoryConfig is shown as a default MemoryConfig(), so the switch and fields
            // always get a value.
            val memoryConfig = currentConfig.memoryConfig ?: MemoryConfig()
            log("Loading memory configuration: enabled=${memoryConfig.enabled}")

            // Held true while the fields are filled in code and cleared in the finally block, so
            // an exception part-way through can never leave it set.
            isPopulatingUI = true

            switchMemoryConfigEnabled.isChecked = memoryConfig.enabled

            // A null threshold, or a null value inside it, shows as an empty field rather than the
            // text "null".
            editTextMemoryInitThreshold.setText(memoryConfig.minimumMemoryToInitSdk?.value?.toString() ?: "")
            editTextMemoryShowInterstitialThreshold.setText(memoryConfig.minimumMemoryToShowInterstitial?.value?.toString() ?: "")
            editTextMemoryShowRewardedThreshold.setText(memoryConfig.minimumMemoryToShowRewarded?.value?.toString() ?: "")
            editTextMemoryShowBannerThreshold.setText(memoryConfig.minimumMemoryToShowBanner?.value?.toString() ?: "")

            log("Memory configuration loaded and UI populated")

        } catch (e: Exception) {
            log("Error loading memory configuration: ${e.message}")
            showToast("Error loading memory config: ${e.message}")
        } finally {
            isPopulatingUI = false
        } }

    /**
     * Forwards every argument unchanged to InterstitialPlacementConfig. Each value stays wrapped
     * in ConfigValue.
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
        adTypeSwapConfig: AdSwapConfig
    ): InterstitialPlacementConfig {
        // Named arguments keep the mapping correct even though delayToShowAd is passed in a
        // different position than in the parameter list.
        return InterstitialPlacementConfig(
            placementId = placementId,
            adType = adType,
            enabled = enabled,
            maxImpressionsPerDay = maxImpressionsPerDay,
            maxImpressionsPerDayEnabled = maxImpressionsPerDayEnabled,
            enabledOnFirstSession = enabledOnFirstSession,
            enabledForPayingUser = enabledForPayingUser,
            minIntervalBetweenImpressions = minIntervalBetweenImpressions,
            shouldResetImpressionTimer = shouldResetImpressionTimer,
            enableTimerBetweenImpressions = enableTimerBetweenImpressions,
            enableFallbackToRewarded = enableFallbackToRewarded,
            adTypeSwapConfig = adTypeSwapConfig,
            delayToShowAd = delayToShowAd
        )
    }

    /**
     * Same as the interstitial builder, except it falls back to interstitial instead of rewarded
     * and adds delayToTriggerRewardCallback.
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
        adTypeSwapConfig: AdSwapConfig,
        delayToTriggerRewardCallback: ConfigValue<Int>
    ): RewardedPlacementConfig {
        return RewardedPlacementConfig(
            placementId = placementId,
            adType = adType,
            enabled = enabled,
            maxImpressionsPerDay = maxImpressionsPerDay,
            maxImpressionsPerDayEnabled = maxImpressionsPerDayEnabled,
            enabledOnFirstSession = enabledOnFirstSession,
            enabledForPayingUser = enabledForPayingUser,
            minIntervalBetweenImpressions = minIntervalBetweenImpressions,
            shouldResetImpressionTimer = shouldResetImpressionTimer,
            enableTimerBetweenImpressions = enableTimerBetweenImpressions,
            enableFallbackToInterstitial = enableFallbackToInterstitial,
            adTypeSwapConfig = adTypeSwapConfig,
            delayToShowAd = delayToShowAd,
            delayToTriggerRewardCallback = delayToTriggerRewardCallback
        )
    }

    /**
     * Banner placements take only the shared frequency and timer fields. There is no show delay,
     * fallback or swap config.
     */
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
    ): BannerPlacementConfig {
        return BannerPlacementConfig(
            placementId = placementId,
            adType = adType,
            enabled = enabled,
            maxImpressionsPerDay = maxImpressionsPerDay,
            maxImpressionsPerDayEnabled = maxImpressionsPerDayEnabled,
            enabledOnFirstSession = enabledOnFirstSession,
            enabledForPayingUser = enabledForPayingUser,
            minIntervalBetweenImpressions = minIntervalBetweenImpressions,
            shouldResetImpressionTimer = shouldResetImpressionTimer,
            enableTimerBetweenImpressions = enableTimerBetweenImpressions
        )
    }



    /**
     * Show ad unit list editor dialog with in-dialog controls
     */
    private fun showAdUnitListEditor(adType: AdType, mediationId: MediationId) {
        // Any failure while building the dialog is logged and shown in an error dialog instead of
        // being rethrown. The editor then simply does not open.
        try {
            val mediationName = mediationId.name
            log("🔧 Opening ad unit list editor for $adType ($mediationName)")

            // Get title for the dialog
            val adTypeCapitalized = when (adType) {
                AdType.REWARDED -> "Rewarded"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.BANNER -> "Banner"
            }

            // Mediation ids without a display name here fall back to the raw enum name.
            val mediationDisplayName = when (mediationId) {
                MediationId.LEVEL_PLAY -> "LevelPlay"
                MediationId.MAX -> "MAX"
                else -> mediationId.name
            }

            // Get current units list
            val currentUnits: MutableList<AdUnitConfig> = when (mediationId) {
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
                // setPadding takes raw pixels, so this spacing varies with screen density.
                setPadding(32, 32, 32, 32)
            }

            // Title
            val titleText = TextView(context).apply {
                // The count reflects the list size when the dialog opens. titleText is also handed
                // to the add and refresh handlers.
                text = "$mediationDisplayName $adTypeCapitalized Ad Units (${currentUnits.size})"
                textSize = 18f
                setTypeface(null, android.graphics.Typeface.BOLD)
                setPadding(0, 0, 0, 24)
            }
            mainLayout.addView(titleText)

            // Add New Unit section
            val addButton = MaterialButton(context).apply {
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
                // The add handler, the list refresh and the save handler all share this same
                // currentUnits instance, so units added here are the ones passed on save.
                onAddNewUnitClicked(adType, context, currentUnits, unitsListScrollView, titleText, mediationDisplayName, adTypeCapitalized, it)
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
                    onSaveChangesClicked(currentUnits, context, mediationId, adType, mediationDisplayName, adTypeCapitalized, dialog, which)
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error showing ad unit list editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open ad unit list editor: ${e.message}", "⚠️")
        }
    }

    }
