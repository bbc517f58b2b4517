package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.ConfigValue
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.PlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

class DebugActivity : AppCompatActivity(), IAdsDelegate {

    // States
    private lateinit var currentConfig: WildAdsConfig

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
        try {
            // Parse form inputs
            val newEnabled = ConfigValue.Value(enabledSwitch.isChecked)
            // An empty field means "unset" (Null), not zero. Non-numeric or out-of-range text
            // makes toInt() throw, which aborts the whole save in the catch below.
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
            // limitInput may be absent from the dialog. Absent or blank both give Null.
            val newLimitValue = if (limitInput != null && limitInput.text.toString().isNotEmpty()) {
                ConfigValue.Value(limitInput.text.toString().toInt())
            } else ConfigValue.Null

            // Each branch builds the placement subtype that the matching cast below expects. Only
            // the REWARDED and INTERSTITIAL branches read the swap inputs.
            val newPlacementConfig = when (adType) {
                AdType.REWARDED -> {
                    // A missing swap switch is treated the same as an unchecked one: no swap
                    // config at all (null), not a disabled one.
                    val swapConfig = globalDialogSwapSwitch?.let { swapSwitchView ->
                        if (swapSwitchView.isChecked) {
                            // Spinner position 0 means PERCENTAGE and 1 means FIXED. Any other
                            // value, including a missing spinner or no selection, falls back to
                            // PERCENTAGE_AND_FIXED.
                            val swapType = when (globalDialogSwapSpinner?.selectedItemPosition) {
                                0 -> SwapThresholdType.PERCENTAGE
                                1 -> SwapThresholdType.FIXED
                                else -> SwapThresholdType.PERCENTAGE_AND_FIXED
                            }
                            
                            // An empty priority list is stored as Null rather than an empty list.
                            // toList() takes a snapshot of the collection at save time.
                            val priorities = if (globalDialogSwapPriorities.isNotEmpty()) {
                                ConfigValue.Value(globalDialogSwapPriorities.toList())
                            } else {
                                ConfigValue.Null
                            }
                            
                            val percentageThreshold = globalDialogSwapPercentageInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val fixedThreshold = globalDialogSwapFixedInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val rewardedPlacementsEnabled = globalDialogSwapSwitch?.isChecked ?: false
                            
                            AdSwapConfig(
                                rewardedPlacementsEnabled,
                                swapType,
                                fixedThreshold,
                                percentageThreshold,
                                priorities
                            )
                        } else {
                            null
                        }
                    }
                    
                    // A missing helper switch is saved as false, not Null.
                    val newRewardedInterstitialSwapEnabled = ConfigValue.Value(globalDialogRewardedInterstitialHelperSwitch?.isChecked ?: false)

                    val newRewardedValue = if (globalDialogRewardedValueInput?.text.toString().isNotEmpty()) {
                        ConfigValue.Value(globalDialogRewardedValueInput?.text.toString().toInt())
                    } else ConfigValue.Null

                    // Only placementId is carried over from the existing placement. Every other
                    // field comes from the form.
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

                // This mirrors the REWARDED branch but has no rewarded value field.
                AdType.INTERSTITIAL -> {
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
                            
                            // As in the rewarded branch, text that is not a number becomes Null
                            // instead of failing.
                            val percentageThreshold = globalDialogSwapPercentageInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val fixedThreshold = globalDialogSwapFixedInput?.text?.toString()?.toDoubleOrNull()?.let { ConfigValue.Value(it) } ?: ConfigValue.Null
                            val interstitialSwapEnabled = globalDialogSwapSwitch?.isChecked ?: false
                            
                            AdSwapConfig(
                                interstitialSwapEnabled,
                                swapType,
                                fixedThreshold,
                                percentageThreshold,
                                priorities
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

                // Banners take no limit value, swap config or helper flag, so those inputs are
                // ignored here.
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
                // The cast relies on the branch above having built this subtype for the same
                // adType. A mismatch throws ClassCastException, which the catch reports like any
                // other save error.
                AdType.REWARDED -> {
                    // copy() replaces only this ad type's placement and keeps the other two as
                    // they were.
                    currentConfig.copy(
                        rewardedPlacementConfig = newPlacementConfig as RewardedPlacementConfig
                    )
                }

                AdType.INTERSTITIAL -> {
                    currentConfig.copy(
                        interstitialPlacementConfig = newPlacementConfig as InterstitialPlacementConfig
                    )
                }

                AdType.BANNER -> {
                    currentConfig.copy(
                        bannerPlacementConfig = newPlacementConfig as BannerPlacementConfig
                    )
                }
            }

            // Update local config and flag it as changed
            currentConfig = newMasterConfig
            // This point is reached only after every parse succeeded. A failure earlier leaves
            // currentConfig unchanged.
            markConfigurationChanged()

            showToast("$displayName global configuration updated")

        } catch (e: Exception) {
            // Any failure is both logged and shown to the user. Nothing is applied in that case.
            log("Error saving global placement config: ${e.message}")
            showErrorDialog("Save Error", "Failed to save global placement configuration: ${e.message}", "⚠️")
        }
    }

    // =======================================
    // CONFIGURATION ROW HELPER
    // =======================================

    private fun addConfigRow(container: LinearLayout, label: String, inputView: View): LinearLayout {
        val row = LinearLayout(this).apply {
            // An EditText gets a vertical row with the label above a full-width field. Other
            // inputs share a horizontal row with the label.
            orientation = if (inputView is EditText) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // This margin is in raw pixels, not dp.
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
                // Zero width with weight 1 lets the label take all leftover space, which pushes
                // the input to the row's end.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
        }

        row.addView(labelView)

        if (inputView is EditText) {
            // This replaces any layout params the EditText already had, so it always spans the
            // row.
            inputView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        row.addView(inputView)
        container.addView(row)
        // The row is returned so the caller can change or hide the label and input together.
        return row
    }
}
