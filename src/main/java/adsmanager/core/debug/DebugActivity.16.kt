package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.ConfigValue
import adsmanager.core.configuration.PlacementConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class DebugActivity : AppCompatActivity(), IAdsDelegate {

    private val scope = lifecycleScope

    private lateinit var wildlifeAds: WildlifeAdsManager
    private var currentConfig: WildAdsConfig? = null
    private var hasConfigurationChanges = false
    private var isPopulatingUI = false

    private lateinit var applyChangesButton: Button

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
        onSuccess: (PlacementConfig) -> Unit
    ) {
        try {
            // Convert all inputs to ConfigValue
            val enabledValue = ConfigValue.Value(enabledSwitch.isChecked)

            val intervalValue = if (intervalEdit.text.toString().isNotEmpty()) {
                // toInt() throws on non-numeric or out-of-range text. The outer catch then shows
                // the error dialog, and neither onSuccess nor markConfigurationChanged runs.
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
            // A null spinner or any position other than 0 or 1, including no selection, maps to
            // PERCENTAGE_AND_FIXED.
            val swapThresholdValue = when (swapThresholdSpinner?.selectedItemPosition) {
                0 -> SwapThresholdType.PERCENTAGE
                1 -> SwapThresholdType.FIXED
                else -> SwapThresholdType.PERCENTAGE_AND_FIXED
            }
            val scheduledTimesValue = if (scheduledTimesList.isNotEmpty()) {
                // toList() snapshots the times so later edits to the caller's list do not alter
                // the saved config.
                ConfigValue.Value(scheduledTimesList.toList())
            } else ConfigValue.Null
            // Unlike the integer fields, unparsable text here becomes ConfigValue.Null silently
            // instead of failing the save.
            val percentageValue = percentageEdit?.text?.toString()?.toDoubleOrNull()
                ?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
            val fixedValValue = fixedValEdit?.text?.toString()?.toDoubleOrNull()
                ?.let { ConfigValue.Value(it) } ?: ConfigValue.Null

            // This when is used as a value, so it must cover every AdType. Adding a type requires
            // a branch here.
            val newConfig = when (adType) {
                AdType.BANNER -> createBannerPlacementConfig(
                    placementName, adType, enabledValue, intervalValue,
                    preloadValue, optionValue, isPositionBasedValue, indicesValue, shouldReloadValue, extraOptionValue)
                // A swap config is built only when the swap switch is on. Otherwise null is passed
                // and the threshold, percentage, fixed value and times are discarded.
                AdType.INTERSTITIAL -> createInterstitialPlacementConfig(
                    placementName, adType, enabledValue, intervalValue,
                    preloadValue, optionValue, isPositionBasedValue, indicesValue, shouldReloadValue, extraOptionValue,
                    maxCapValue,
                    ConfigValue.Value(useFBKeySwitch?.isChecked ?: false),
                    if(isSwapAdValue) AdSwapConfig(isSwapAdValue, swapThresholdValue, fixedValValue, percentageValue, scheduledTimesValue) else null)

                AdType.REWARDED -> {
                    val adSwapConfig = if(isSwapAdValue) AdSwapConfig(isSwapAdValue, swapThresholdValue, fixedValValue, percentageValue, scheduledTimesValue) else null
                    // The rewarded cap is read here rather than with the other fields because only
                    // this branch uses it.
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

            // onSuccess runs first, so a change is marked and announced only if storing the config
            // did not throw.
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
        // Only the first change flips the flag and shows the button. Later calls do nothing until
        // the flag is reset.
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
                    // The pending-change state is reset only on Apply. Cancel leaves the button
                    // visible.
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
        lifecycleScope.launch {
            try {
                log("Starting configuration refresh from manager...")

                // Set before the UI is repopulated so that code checking this flag can tell
                // programmatic updates from user edits.
                isPopulatingUI  = true

                // Guards against reading wildlifeAds before it is assigned, which would throw. A
                // null result from the manager falls back to WildAdsConfig(true) as well.
                currentConfig = if (::wildlifeAds.isInitialized) {
                    wildlifeAds.refreshConfigFromManager() ?: WildAdsConfig(true)
                } else {
                    WildAdsConfig(true)
                }
                log("Configuration refreshed successfully")

                runOnUiThread {
                    populateConfigurationUI()
                    // The UI now mirrors the loaded config, so there are no pending changes left
                    // to apply.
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
                    // The flag is cleared after a 100 ms delay rather than right here, so it stays
                    // true a little past populateConfigurationUI(). Clearing it immediately would
                    // drop that margin.
                    Handler(Looper.getMainLooper()).postDelayed({
                        isPopulatingUI = false
                    }, 100)
                }
            }
        }
    }

}
