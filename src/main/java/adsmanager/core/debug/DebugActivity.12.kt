package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.ConfigValue
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

class DebugActivity : AppCompatActivity(), IAdsDelegate {
    private lateinit var currentConfig: WildAdsConfig

    /**
     * Opens a form for one ad type's global placement config. The fields common to all types come
     * first, then the interstitial or rewarded extras. On Save, currentConfig is replaced and
     * stored.
     */
    private fun showGlobalPlacementConfigEditor(adType: AdType) {
        // This try only covers building and showing the dialog. Saving runs later, in the button
        // callback, under its own try.
        try {
            val adTypeName = when (adType) {
                AdType.BANNER -> "Banner"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.REWARDED -> "Rewarded"
            }

            val globalConfig = when (adType) {
                // If currentConfig was never assigned, this read throws
                // UninitializedPropertyAccessException. The outer catch turns that into the
                // "Editor Error" dialog.
                AdType.BANNER -> currentConfig.globalBannerPlacementConfig
                AdType.INTERSTITIAL -> currentConfig.globalInterstitialPlacementConfig
                AdType.REWARDED -> currentConfig.globalRewardedPlacementConfig
            }

            // The form is taller than a dialog on small screens, so it is wrapped in a scroll
            // view.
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
            addConfigRow(container, "Enabled", enabledSwitch)
            enabledSwitch.isChecked = globalConfig.enabledWithFallback()

            // Max impressions per day
            val maxImpressionsInput = EditText(this).apply {
                val maxImpressions = globalConfig.maxImpressionsPerDayWithFallback()
                // Int.MAX_VALUE stands for "no daily cap" and is shown as an empty field, so an
                // untouched empty field saves back as Int.MAX_VALUE rather than as a number.
                setText(if (maxImpressions == Int.MAX_VALUE) "" else maxImpressions.toString())
                hint = "Leave empty for unlimited"
                // TYPE_CLASS_NUMBER without the signed or decimal flags limits the keyboard to
                // whole non-negative numbers. Pasted text is still parsed defensively on save.
                inputType = android.text.InputType.TYPE_CLASS_NUMBER
            }
            addConfigRow(container, "Max Impressions Per Day", maxImpressionsInput)

            // Max impressions enabled
            val maxImpressionsEnabledSwitch = SwitchCompat(this)
            addConfigRow(container, "Max Impressions Enabled", maxImpressionsEnabledSwitch)
            maxImpressionsEnabledSwitch.isChecked = globalConfig.maxImpressionsPerDayEnabledWithFallback()

            // Enabled on first session
            val enabledOnFirstSessionSwitch = SwitchCompat(this)
            addConfigRow(container, "Enabled on First Session", enabledOnFirstSessionSwitch)
            enabledOnFirstSessionSwitch.isChecked = globalConfig.enabledOnFirstSessionWithFallback()

            // Enabled for paying user
            val enabledForPayingUserSwitch = SwitchCompat(this)
            addConfigRow(container, "Enabled for Paying User", enabledForPayingUserSwitch)
            enabledForPayingUserSwitch.isChecked = globalConfig.enabledForPayingUserWithFallback()

            // Min interval between impressions
            val minIntervalInput = EditText(this).apply {
                val minInterval = globalConfig.minIntervalBetweenImpressionsWithFallback()
                // Unlike the daily cap, the interval has no "unlimited" value, so it is always
                // shown as a number.
                setText(minInterval.toString())
                hint = "Seconds between impressions"
                inputType = android.text.InputType.TYPE_CLASS_NUMBER
            }
            addConfigRow(container, "Min Interval Between Impressions", minIntervalInput)

            // Reset impression timer
            val resetImpressionTimerSwitch = SwitchCompat(this)
            addConfigRow(container, "Reset Impression Timer", resetImpressionTimerSwitch)
            resetImpressionTimerSwitch.isChecked = globalConfig.shouldResetImpressionTimerWithFallback()

            // Enable timer between impressions
            val enableTimerBetweenImpressionsSwitch = SwitchCompat(this)
            addConfigRow(container, "Enable Timer Between Impressions", enableTimerBetweenImpressionsSwitch)
            enableTimerBetweenImpressionsSwitch.isChecked = globalConfig.enableTimerBetweenImpressionsWithFallback()

            // Delay to show ad (only for Interstitial and Rewarded)
            val delayToShowAdInput: EditText? = if (adType != AdType.BANNER) {
                EditText(this).apply {
                    val delay = when {
                        globalConfig is InterstitialPlacementConfig -> (globalConfig as InterstitialPlacementConfig).delayToShowAdWithFallback()
                        globalConfig is RewardedPlacementConfig -> (globalConfig as RewardedPlacementConfig).delayToShowAdWithFallback()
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
            var adSwapEnabledSwitch: SwitchCompat? = null
            var thresholdTypeSpinner: Spinner? = null
            var percentageThresholdValueInput: EditText? = null
            var fixedThresholdValueInput: EditText? = null
            // A single list instance is shared by the networks button callback and the save
            // handler. It is edited in place, never reassigned, so Save always reads the latest
            // edits from the sub-editor.
            val blockedNetworksList = mutableListOf<String>()
            var delayToTriggerRewardCallbackInput: EditText? = null

            // The interstitial and rewarded branches build the same swap rows. Keep them in step
            // with each other and with the fields read back in the Save handler.
            when (adType) {
                AdType.INTERSTITIAL -> {
                    val interstitialConfig = globalConfig as InterstitialPlacementConfig
                    enableFallbackToInterstitialSwitch = SwitchCompat(this)
                    addConfigRow(container, "Enable Fallback to Rewarded", enableFallbackToInterstitialSwitch)
                    // A missing fallback value shows as off, and saving then writes an explicit
                    // false.
                    enableFallbackToInterstitialSwitch.isChecked = interstitialConfig.enableFallbackToRewarded?.value ?: false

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
                    adSwapEnabledSwitch.isChecked = interstitialConfig.adTypeSwapConfig?.enabled ?: false

                    // Threshold Type Spinner
                    thresholdTypeSpinner = Spinner(this).apply {
                        // The option order must match the position mapping in updateAdSwapConfig:
                        // 0 is Percentage, 1 is Fixed, 2 is Percentage and Fixed. Reordering one
                        // without the other saves the wrong type.
                        val thresholdOptions = arrayOf("Percentage", "Fixed", "Percentage and Fixed")
                        val adapter = ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_item, thresholdOptions)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        this.adapter = adapter
                        // A missing swap config shows as Percentage, position 0.
                        val currentThresholdType = interstitialConfig.adTypeSwapConfig?.thresholdType ?: SwapThresholdType.PERCENTAGE
                        setSelection(when (currentThresholdType) {
                            SwapThresholdType.PERCENTAGE -> 0
                            SwapThresholdType.FIXED -> 1
                            SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                        })
                    }
                    addConfigRow(container, "Threshold Type", thresholdTypeSpinner)

                    // Percentage Threshold Value
                    percentageThresholdValueInput = EditText(this).apply {
                        // When the swap config or its value is missing, the field shows the same
                        // 0.15 that Save uses for unparseable input. The default does not change
                        // just because the field was opened.
                        setText(interstitialConfig.adTypeSwapConfig?.percentageThresholdValue?.value?.toString() ?: "0.15")
                        hint = "0.15"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Percentage Threshold Value", percentageThresholdValueInput)

                    // Fixed Threshold Value
                    fixedThresholdValueInput = EditText(this).apply {
                        setText(interstitialConfig.adTypeSwapConfig?.fixedThresholdValue?.value?.toString() ?: "0.0")
                        hint = "0.0"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Fixed Threshold Value", fixedThresholdValueInput)

                    // Blocked Ad Networks
                    blockedNetworksList.addAll(interstitialConfig.adTypeSwapConfig?.blockedAdNetworkNames?.value ?: emptyList())
                    val networksButton = Button(this).apply {
                        text = "📝 Blocked Networks (${blockedNetworksList.size})"
                        setOnClickListener {
                            // The contents are replaced rather than the list itself, because the
                            // save lambda holds this same list reference. The button label is
                            // refreshed so its count matches what Save will write.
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
                    enableFallbackToInterstitialSwitch.isChecked = rewardedConfig.enableFallbackToInterstitial?.value ?: false

                    // Delay to trigger reward callback
                    delayToTriggerRewardCallbackInput = EditText(this).apply {
                        setText(rewardedConfig.delayToTriggerRewardCallbackWithFallback().toString())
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
                    adSwapEnabledSwitch.isChecked = rewardedConfig.adTypeSwapConfig?.enabled ?: false

                    // Threshold Type Spinner
                    thresholdTypeSpinner = Spinner(this).apply {
                        val thresholdOptions = arrayOf("Percentage", "Fixed", "Percentage and Fixed")
                        val adapter = ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_item, thresholdOptions)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        this.adapter = adapter
                        val currentThresholdType = rewardedConfig.adTypeSwapConfig?.thresholdType ?: SwapThresholdType.PERCENTAGE
                        setSelection(when (currentThresholdType) {
                            SwapThresholdType.PERCENTAGE -> 0
                            SwapThresholdType.FIXED -> 1
                            SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                        })
                    }
                    addConfigRow(container, "Threshold Type", thresholdTypeSpinner)

                    // Percentage Threshold Value
                    percentageThresholdValueInput = EditText(this).apply {
                        setText(rewardedConfig.adTypeSwapConfig?.percentageThresholdValue?.value?.toString() ?: "0.15")
                        hint = "0.15"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Percentage Threshold Value", percentageThresholdValueInput)

                    // Fixed Threshold Value
                    fixedThresholdValueInput = EditText(this).apply {
                        setText(rewardedConfig.adTypeSwapConfig?.fixedThresholdValue?.value?.toString() ?: "0.0")
                        hint = "0.0"
                        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                    addConfigRow(container, "Fixed Threshold Value", fixedThresholdValueInput)

                    // Blocked Ad Networks
                    blockedNetworksList.addAll(rewardedConfig.adTypeSwapConfig?.blockedAdNetworkNames?.value ?: emptyList())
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

            // All rows are added to the container before it goes into the scroll view, so the
            // dialog is built fully formed.
            scrollView.addView(container)

            // Changes apply only through "Save Changes". Cancel closes the dialog and leaves
            // currentConfig untouched, although blocked-network edits already made to the local
            // list are simply discarded with the dialog.
            AlertDialog.Builder(this)
                .setTitle("$adTypeName Global Configuration")
                .setView(scrollView)
                .setPositiveButton("Save Changes") { _, _ ->
                    try {
                        // Update the global config
                        when (adType) {
                            AdType.BANNER -> {
                                val bannerConfig = globalConfig as BannerPlacementConfig
                                // copy keeps every field of the config not named here, such as
                                // other ad types' global placements.
                                currentConfig = currentConfig.copy(
                                    globalBannerPlacementConfig = bannerConfig.copy(
                                        enabled = ConfigValue(enabledSwitch.isChecked),
                                        maxImpressionsPerDay = ConfigValue(maxImpressionsInput.text.toString().toIntOrNull() ?: Int.MAX_VALUE),
                                        enabledOnFirstSession = ConfigValue(enabledOnFirstSessionSwitch.isChecked),
                                        enabledForPayingUser = ConfigValue(enabledForPayingUserSwitch.isChecked),
                                        maxImpressionsPerDayEnabled = ConfigValue(maxImpressionsEnabledSwitch.isChecked),
                                        minIntervalBetweenImpressions = ConfigValue(minIntervalInput.text.toString().toIntOrNull() ?: 0),
                                        shouldResetImpressionTimer = ConfigValue(resetImpressionTimerSwitch.isChecked),
                                        enableTimerBetweenImpressions = ConfigValue(enableTimerBetweenImpressionsSwitch.isChecked)
                                    )
                                )
                            }
                            AdType.INTERSTITIAL -> {
                                val interstitialConfig = globalConfig as InterstitialPlacementConfig
                                currentConfig = currentConfig.copy(
                                    globalInterstitialPlacementConfig = interstitialConfig.copy(
                                        enabled = ConfigValue(enabledSwitch.isChecked),
                                        maxImpressionsPerDay = ConfigValue(maxImpressionsInput.text.toString().toIntOrNull() ?: Int.MAX_VALUE),
                                        enabledOnFirstSession = ConfigValue(enabledOnFirstSessionSwitch.isChecked),
                                        enabledForPayingUser = ConfigValue(enabledForPayingUserSwitch.isChecked),
                                        maxImpressionsPerDayEnabled = ConfigValue(maxImpressionsEnabledSwitch.isChecked),
                                        minIntervalBetweenImpressions = ConfigValue(minIntervalInput.text.toString().toIntOrNull() ?: 0),
                                        shouldResetImpressionTimer = ConfigValue(resetImpressionTimerSwitch.isChecked),
                                        enableTimerBetweenImpressions = ConfigValue(enableTimerBetweenImpressionsSwitch.isChecked),
                                        delayToShowAd = ConfigValue(delayToShowAdInput?.text.toString().toIntOrNull() ?: 0),
                                        enableFallbackToRewarded = ConfigValue(enableFallbackToInterstitialSwitch?.isChecked ?: false),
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
                            AdType.REWARDED -> {
                                val rewardedConfig = globalConfig as RewardedPlacementConfig
                                currentConfig = currentConfig.copy(
                                    globalRewardedPlacementConfig = rewardedConfig.copy(
                                        enabled = ConfigValue(enabledSwitch.isChecked),
                                        maxImpressionsPerDay = ConfigValue(maxImpressionsInput.text.toString().toIntOrNull() ?: Int.MAX_VALUE),
                                        enabledOnFirstSession = ConfigValue(enabledOnFirstSessionSwitch.isChecked),
                                        enabledForPayingUser = ConfigValue(enabledForPayingUserSwitch.isChecked),
                                        maxImpressionsPerDayEnabled = ConfigValue(maxImpressionsEnabledSwitch.isChecked),
                                        minIntervalBetweenImpressions = ConfigValue(minIntervalInput.text.toString().toIntOrNull() ?: 0),
                                        shouldResetImpressionTimer = ConfigValue(resetImpressionTimerSwitch.isChecked),
                                        enableTimerBetweenImpressions = ConfigValue(enableTimerBetweenImpressionsSwitch.isChecked),
                                        delayToShowAd = ConfigValue(delayToShowAdInput?.text.toString().toIntOrNull() ?: 0),
                                        enableFallbackToInterstitial = ConfigValue(enableFallbackToInterstitialSwitch?.isChecked ?: false),
                                        delayToTriggerRewardCallback = ConfigValue(delayToTriggerRewardCallbackInput?.text.toString().toIntOrNull() ?: 0),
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
                        currentConfig.saveForTesting(this)
                        rebuildAdsSystem()

                        Toast.makeText(this, "Global $adTypeName configuration updated!", Toast.LENGTH_SHORT).show()
                        log("Global $adTypeName configuration updated and config rebuilt")
                    } catch (e: Exception) {
                        // The text fields are parsed with OrNull functions, so bad input falls
                        // back to defaults instead of landing here. Failures here come from the
                        // casts, saving or rebuilding.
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
     * Builds the swap config from the dialog widgets. When no swap config exists yet, it starts
     * from AdSwapConfig() defaults. Fields not listed here keep their previous values.
     */
    private fun updateAdSwapConfig(
        currentConfig: AdSwapConfig?,
        adSwapEnabledSwitch: SwitchCompat,
        thresholdTypeSpinner: Spinner,
        percentageThresholdValueInput: EditText,
        fixedThresholdValueInput: EditText,
        blockedNetworksList: List<String>
    ): AdSwapConfig {
        return (currentConfig ?: AdSwapConfig()).copy(
            enabled = adSwapEnabledSwitch.isChecked,
            thresholdType = when (thresholdTypeSpinner.selectedItemPosition) {
                0 -> SwapThresholdType.PERCENTAGE
                1 -> SwapThresholdType.FIXED
                2 -> SwapThresholdType.PERCENTAGE_AND_FIXED
                else -> SwapThresholdType.PERCENTAGE
            },
            percentageThresholdValue = ConfigValue(percentageThresholdValueInput.text.toString().toDoubleOrNull() ?: 0.15),
            fixedThresholdValue = ConfigValue(fixedThresholdValueInput.text.toString().toDoubleOrNull() ?: 0.0),
            blockedAdNetworkNames = ConfigValue(blockedNetworksList)
        )
    }
}
