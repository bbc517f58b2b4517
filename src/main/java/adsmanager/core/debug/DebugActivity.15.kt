package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.PlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

class DebugActivity : AppCompatActivity(), IAdsDelegate {

    // Configuration
    private lateinit var currentConfig: WildAdsConfig

    /**
     * The labels are built by string concatenation and are not localized, which is why this lint
     * check is suppressed.
     */
    @SuppressLint("SetTextI18n")
    private fun showPlacementConfigEditor(placementId: String, originalConfig: PlacementConfig, adType: AdType, onUpdate: (PlacementConfig) -> Unit) {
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

            // Create scrollable layout
            val scrollView = ScrollView(this)
            val layout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                // setPadding takes pixels, so the spacing varies with screen density.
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
            // A placement-level value, when present, wins. Otherwise the switch shows the global
            // fallback. Every switch and field below follows the same rule.
            val enabledValue = originalConfig.enabled?.value ?: globalConfig.enabledWithFallback()
            enabledSwitch.isChecked = enabledValue

            val maxImpressionsEditText = EditText(this)
            val defaultMaxImpressions = originalConfig.maxImpressionsPerDay?.value ?: globalConfig.maxImpressionsPerDayWithFallback()
            // Int.MAX_VALUE stands for "unlimited" and is shown as an empty field. The Save
            // handler turns an empty field back into Int.MAX_VALUE.
            maxImpressionsEditText.setText(if (defaultMaxImpressions == Int.MAX_VALUE) "" else "$defaultMaxImpressions")
            maxImpressionsEditText.hint = "Leave empty for unlimited"
            maxImpressionsEditText.inputType = InputType.TYPE_CLASS_NUMBER
            addConfigRow(layout, "Max Impressions Per Day", maxImpressionsEditText)

            val maxImpressionsPerDayEnabledSwitch = SwitchCompat(this)
            addConfigRow(layout, "Max Impressions Enabled", maxImpressionsPerDayEnabledSwitch)
            val maxImpressionsPerDayEnabledValue = originalConfig.maxImpressionsPerDayEnabled?.value ?: globalConfig.maxImpressionsPerDayEnabledWithFallback()
            maxImpressionsPerDayEnabledSwitch.isChecked = maxImpressionsPerDayEnabledValue

            val enabledOnFirstSessionSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enabled on First Session", enabledOnFirstSessionSwitch)
            val enabledOnFirstSessionValue = originalConfig.enabledOnFirstSession?.value ?: globalConfig.enabledOnFirstSessionWithFallback()
            enabledOnFirstSessionSwitch.isChecked = enabledOnFirstSessionValue

            val enabledForPayingUserSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enabled for Paying User", enabledForPayingUserSwitch)
            val enabledForPayingUserValue = originalConfig.enabledForPayingUser?.value ?: globalConfig.enabledForPayingUserWithFallback()
            enabledForPayingUserSwitch.isChecked = enabledForPayingUserValue

            val minIntervalEditText = EditText(this)
            // Shown in seconds, as the hint says. The Save handler parses this text back with
            // toIntOrNull.
            val minIntervalValue = originalConfig.minIntervalBetweenImpressions?.value ?: globalConfig.minIntervalBetweenImpressionsWithFallback()
            minIntervalEditText.setText("$minIntervalValue")
            minIntervalEditText.hint = "Seconds between impressions"
            minIntervalEditText.inputType = InputType.TYPE_CLASS_NUMBER
            addConfigRow(layout, "Min Interval Between Impressions", minIntervalEditText)

            val shouldResetImpressionTimerSwitch = SwitchCompat(this)
            addConfigRow(layout, "Reset Impression Timer", shouldResetImpressionTimerSwitch)
            val shouldResetImpressionTimerValue = originalConfig.shouldResetImpressionTimer?.value ?: globalConfig.shouldResetImpressionTimerWithFallback()
            shouldResetImpressionTimerSwitch.isChecked = shouldResetImpressionTimerValue

            val enableTimerBetweenImpressionsSwitch = SwitchCompat(this)
            addConfigRow(layout, "Enable Timer Between Impressions", enableTimerBetweenImpressionsSwitch)
            val enableTimerBetweenImpressionsValue = originalConfig.enableTimerBetweenImpressions?.value ?: globalConfig.enableTimerBetweenImpressionsWithFallback()
            enableTimerBetweenImpressionsSwitch.isChecked = enableTimerBetweenImpressionsValue

            // Delay to Show Ad (for interstitial and rewarded)
            var delayToShowAdEditText: EditText? = null
            if (adType != AdType.BANNER) {
                delayToShowAdEditText = EditText(this)
                // The branch follows the runtime type of originalConfig. The global config is cast
                // to the same subclass only after originalConfig has matched. Any other type shows
                // 0.
                val delayValue = when (originalConfig) {
                    is InterstitialPlacementConfig -> originalConfig.delayToShowAd?.value ?: (globalConfig as InterstitialPlacementConfig).delayToShowAdWithFallback()
                    is RewardedPlacementConfig -> originalConfig.delayToShowAd?.value ?: (globalConfig as RewardedPlacementConfig).delayToShowAdWithFallback()
                    else -> 0
                }
                delayToShowAdEditText?.setText("$delayValue")
                delayToShowAdEditText?.hint = "Delay in seconds before showing ad"
                delayToShowAdEditText?.inputType = InputType.TYPE_CLASS_NUMBER
                // This is non-null here, since it was assigned just above within the same
                // non-banner check.
                addConfigRow(layout, "Delay to Show Ad (seconds)", delayToShowAdEditText!!)
            }

            // Ad-specific fields
            var enableFallbackSwitch: SwitchCompat? = null
            var enableAdSwapSwitch: SwitchCompat? = null
            var thresholdTypeSpinner: Spinner? = null
            var percentageThresholdEditText: EditText? = null
            var fixedThresholdEditText: EditText? = null
            var blockedNetworksList: MutableList<String> = mutableListOf()
            var delayToTriggerRewardCallbackEditText: EditText? = null

            when (adType) {
                AdType.REWARDED -> {
                    // These casts assume the config's subclass matches adType. A mismatch throws
                    // ClassCastException before the dialog is shown, and the catch below reports
                    // it.
                    val rewardedOriginal = originalConfig as RewardedPlacementConfig
                    val rewardedGlobal = globalConfig as RewardedPlacementConfig

                    enableFallbackSwitch = SwitchCompat(this)
                    addConfigRow(layout, "Enable Fallback to Interstitial", enableFallbackSwitch)
                    val enableFallbackValue = rewardedOriginal.enableFallbackToInterstitial?.value ?: rewardedGlobal.enableFallbackToInterstitialWithFallback()
                    enableFallbackSwitch.isChecked = enableFallbackValue

                    // Reward callback delay
                    delayToTriggerRewardCallbackEditText = EditText(this)
                    val delayValue = rewardedOriginal.delayToTriggerRewardCallback?.value ?: rewardedGlobal.delayToTriggerRewardCallbackWithFallback()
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
                    // This uses the whole placement swap config when present, without merging it
                    // with the global one.
                    val adSwapConfig = rewardedOriginal.adTypeSwapConfig ?: rewardedGlobal.adTypeSwapConfigWithFallback()
                    enableAdSwapSwitch.isChecked = adSwapConfig.enabled

                    thresholdTypeSpinner = Spinner(this)
                    // The order of these labels must match the index mapping just below, the
                    // position mapping in the Save handler, and the comparison used to decide
                    // clearing. The same holds for the interstitial branch.
                    val thresholdAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                        arrayOf("Percentage", "Fixed", "Percentage and Fixed"))
                    thresholdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    thresholdTypeSpinner.adapter = thresholdAdapter
                    // The threshold type has no per-field fallback. It comes from the placement
                    // swap config if present, else from the global one.
                    val currentThresholdType = rewardedOriginal.adTypeSwapConfig?.thresholdType ?: rewardedGlobal.adTypeSwapConfigWithFallback().thresholdType
                    val thresholdIndex = when (currentThresholdType) {
                        SwapThresholdType.PERCENTAGE -> 0
                        SwapThresholdType.FIXED -> 1
                        SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                    }
                    thresholdTypeSpinner.setSelection(thresholdIndex)
                    addConfigRow(layout, "Threshold Type", thresholdTypeSpinner)

                    percentageThresholdEditText = EditText(this)
                    // This resolves field by field. A placement swap config with a null percentage
                    // still shows the global fallback percentage.
                    val percentageValue = rewardedOriginal.adTypeSwapConfig?.percentageThresholdValue?.value ?: rewardedGlobal.adTypeSwapConfigWithFallback().percentageThresholdValueWithFallback()
                    percentageThresholdEditText.setText("$percentageValue")
                    percentageThresholdEditText.hint = "0.15"
                    // Signed decimal input is allowed, so negative values and fractions such as
                    // 0.15 can be entered.
                    percentageThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Percentage Threshold Value", percentageThresholdEditText)

                    fixedThresholdEditText = EditText(this)
                    val fixedValue = rewardedOriginal.adTypeSwapConfig?.fixedThresholdValue?.value ?: rewardedGlobal.adTypeSwapConfigWithFallback().fixedThresholdValueWithFallback()
                    fixedThresholdEditText.setText("$fixedValue")
                    fixedThresholdEditText.hint = "0.0"
                    fixedThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Fixed Threshold Value", fixedThresholdEditText)

                    // Blocked networks editor for rewarded
                    blockedNetworksList = (rewardedOriginal.adTypeSwapConfig?.blockedAdNetworkNames?.value ?: rewardedGlobal.adTypeSwapConfigWithFallback().blockedAdNetworkNames?.value ?: emptyList()).toMutableList()
                    val blockedNetworksButton = Button(this).apply {
                        text = "📝 Blocked Networks (${blockedNetworksList.size})"
                        setOnClickListener {
                            // The list is updated in place, and the Save handler reads
                            // blockedNetworksList when it runs. Inside apply, text refers to the
                            // button, so the count label stays current.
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
                    val interstitialOriginal = originalConfig as InterstitialPlacementConfig
                    val interstitialGlobal = globalConfig as InterstitialPlacementConfig

                    enableFallbackSwitch = SwitchCompat(this)
                    addConfigRow(layout, "Enable Fallback to Rewarded", enableFallbackSwitch)
                    val enableFallbackValue = interstitialOriginal.enableFallbackToRewarded?.value ?: interstitialGlobal.enableFallbackToRewardedWithFallback()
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
                    val adSwapConfig = interstitialOriginal.adTypeSwapConfig ?: interstitialGlobal.adTypeSwapConfigWithFallback()
                    enableAdSwapSwitch.isChecked = adSwapConfig.enabled

                    thresholdTypeSpinner = Spinner(this)
                    val thresholdAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                        arrayOf("Percentage", "Fixed", "Percentage and Fixed"))
                    thresholdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    thresholdTypeSpinner.adapter = thresholdAdapter
                    val currentThresholdType = interstitialOriginal.adTypeSwapConfig?.thresholdType ?: interstitialGlobal.adTypeSwapConfigWithFallback().thresholdType
                    val thresholdIndex = when (currentThresholdType) {
                        SwapThresholdType.PERCENTAGE -> 0
                        SwapThresholdType.FIXED -> 1
                        SwapThresholdType.PERCENTAGE_AND_FIXED -> 2
                    }
                    thresholdTypeSpinner.setSelection(thresholdIndex)
                    addConfigRow(layout, "Threshold Type", thresholdTypeSpinner)

                    percentageThresholdEditText = EditText(this)
                    val percentageValue = interstitialOriginal.adTypeSwapConfig?.percentageThresholdValue?.value ?: interstitialGlobal.adTypeSwapConfigWithFallback().percentageThresholdValueWithFallback()
                    percentageThresholdEditText.setText("$percentageValue")
                    percentageThresholdEditText.hint = "0.15"
                    percentageThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Percentage Threshold Value", percentageThresholdEditText)

                    fixedThresholdEditText = EditText(this)
                    val fixedValue = interstitialOriginal.adTypeSwapConfig?.fixedThresholdValue?.value ?: interstitialGlobal.adTypeSwapConfigWithFallback().fixedThresholdValueWithFallback()
                    fixedThresholdEditText.setText("$fixedValue")
                    fixedThresholdEditText.hint = "0.0"
                    fixedThresholdEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    addConfigRow(layout, "Fixed Threshold Value", fixedThresholdEditText)

                    blockedNetworksList = (interstitialOriginal.adTypeSwapConfig?.blockedAdNetworkNames?.value ?: interstitialGlobal.adTypeSwapConfigWithFallback().blockedAdNetworkNames?.value ?: emptyList()).toMutableList()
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

            // The ScrollView takes a single child, so all rows go into this vertical layout first.
            scrollView.addView(layout)

            AlertDialog.Builder(this)
                .setTitle("$adTypeName Placement '$placementId'")
                .setView(scrollView)
                .setPositiveButton("Save Changes") { _, _ ->
                    // Always create a new PlacementConfig - never return null

                    // Read all switch values from UI
                    val shouldEnableFallback = enableFallbackSwitch?.isChecked ?: false
                    // Switches that were never created for this ad type read as false.
                    val shouldEnableAdSwap = enableAdSwapSwitch?.isChecked ?: false
                    // Banners have no swap settings, so this is null for them and the switch state
                    // is ignored.
                    val shouldEnableAdSwapFinal = if (adType == AdType.BANNER) null else shouldEnableAdSwap
                    val shouldEnableEnabledWithFallback = enabledSwitch.isChecked
                    val shouldEnableMaxImpressionPerDay = maxImpressionsPerDayEnabledSwitch.isChecked
                    val shouldEnableFirstSession = enabledOnFirstSessionSwitch.isChecked
                    val shouldEnableForPayingUser = enabledForPayingUserSwitch.isChecked
                    val shouldResetImpressionTimer = shouldResetImpressionTimerSwitch.isChecked
                    val shouldEnableTimerBetweenImpressions = enableTimerBetweenImpressionsSwitch.isChecked

                    // Parse numeric values from EditText fields
                    val maxImpressionsPerDayValue = maxImpressionsEditText.text.toString().toIntOrNull() ?: Int.MAX_VALUE
                    // An unparsable or cleared entry becomes 30, not the value that was shown or
                    // the global value.
                    val minIntervalValue = minIntervalEditText.text.toString().toIntOrNull() ?: 30
                    // A missing spinner, as for banners, or an unexpected position falls back to
                    // PERCENTAGE.
                    val thresholdTypeValue = when (thresholdTypeSpinner?.selectedItemPosition) {
                        0 -> SwapThresholdType.PERCENTAGE
                        1 -> SwapThresholdType.FIXED
                        2 -> SwapThresholdType.PERCENTAGE_AND_FIXED
                        else -> SwapThresholdType.PERCENTAGE
                    }
                    // For banners the EditText is null, and null.toString() gives "null". That
                    // string does not parse, so the 0.15 default applies. The same holds for the
                    // fixed threshold and reward delay fields.
                    val percentageThresholdValue = percentageThresholdEditText?.text.toString().toDoubleOrNull() ?: 0.15
                    val fixedThresholdValue = fixedThresholdEditText?.text.toString().toDoubleOrNull() ?: 0.0
                    // This takes a snapshot, so the saved config does not share the list that the
                    // button callback keeps mutating.
                    val blockedNetworks = blockedNetworksList.toList()

                    // Banners never create this field, so their delay is 0. Non-banner types fall
                    // back to 0 on unparsable input.
                    val delaySecondValue = delayToShowAdEditText?.text?.toString()?.toIntOrNull() ?: 0

                    val delayToTriggerRewardCallbackValue = when (adType) {
                        AdType.REWARDED -> {
                            // Only rewarded placements carry this delay. An unparsable entry
                            // becomes 2, and every other ad type gets null.
                            delayToTriggerRewardCallbackEditText?.text.toString().toIntOrNull() ?: 2
                        }
                        else -> null
                    }


                    // Handle each ad type separately with explicit value setting
                    val resultConfig = when (adType) {
                        AdType.REWARDED -> {
                            val rewardedGlobal = currentConfig.globalRewardedPlacementConfig

                            // Determine if we should clear the entire adTypeSwapConfig
                            // Clear it if: ad swap is disabled AND all fields match global defaults
                            val shouldClearPlacementLevelAdSwap = !shouldEnableAdSwap &&
                                thresholdTypeSpinner?.selectedItemPosition == when (rewardedGlobal.adTypeSwapConfigWithFallback().thresholdType) {
                                    SwapThresholdType.PERCENTAGE -> 0
                                    SwapThresholdType.FIXED -> 1
                                    SwapThresholdType.PERCENTAGE_AND_FIXED -> 2

                            } &&
                                percentageThresholdEditText?.text.toString().toDoubleOrNull() == rewardedGlobal.adTypeSwapConfigWithFallback().percentageThresholdValueWithFallback() &&
                                fixedThresholdEditText?.text.toString().toDoubleOrNull() == rewardedGlobal.adTypeSwapConfigWithFallback().fixedThresholdValueWithFallback() &&
                                blockedNetworksList == rewardedGlobal.adTypeSwapConfigWithFallback().blockedAdNetworkNames?.value

                            // Build adTypeSwapConfig only if not clearing it
                            val adTypeSwapConfig = if (shouldClearPlacementLevelAdSwap) {
                                null // Explicitly clear - will inherit from global
                            } else {
                                // When the swap switch is off but some field differs from the
                                // global fallback, this stores an AdSwapConfig whose fields are
                                // all null. For these ad types, shouldEnableAdSwapFinal != true is
                                // the same as the switch being off.
                                AdSwapConfig(
                                    enabled = if (shouldEnableAdSwapFinal != true) null else shouldEnableAdSwap,
                                    thresholdType = if (shouldEnableAdSwapFinal != true) null else thresholdTypeValue,
                                    percentageThresholdValue = if (shouldEnableAdSwapFinal != true) null else percentageThresholdValue,
                                    fixedThresholdValue = if (shouldEnableAdSwapFinal != true) null else fixedThresholdValue,
                                    blockedAdNetworkNames = if (shouldEnableAdSwapFinal != true) null else blockedNetworks
                                )
                            }

                            RewardedPlacementConfig(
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
                                preferredAdNetworkNames = rewardedGlobal.preferredAdNetworksWithFallback(),
                                preferredAdNetworkNamesEnabled = rewardedGlobal.preferredNetworkEnabledWithFallback(),
                                adTypeSwapConfig = adTypeSwapConfig
                            )
                        }

                        AdType.INTERSTITIAL -> {
                            val interstitialGlobal = currentConfig.globalInterstitialPlacementConfig

                            // Determine if we should clear the entire adTypeSwapConfig
                            val shouldClearPlacementLevelAdSwap = !shouldEnableAdSwap &&
                                thresholdTypeSpinner?.selectedItemPosition == when (interstitialGlobal.adTypeSwapConfigWithFallback().thresholdType) {
                                    SwapThresholdType.PERCENTAGE -> 0
                                    SwapThresholdType.FIXED -> 1
                                    SwapThresholdType.PERCENTAGE_AND_FIXED -> 2

                            } &&
                                percentageThresholdEditText?.text.toString().toDoubleOrNull() == interstitialGlobal.adTypeSwapConfigWithFallback().percentageThresholdValueWithFallback() &&
                                fixedThresholdEditText?.text.toString().toDoubleOrNull() == interstitialGlobal.adTypeSwapConfigWithFallback().fixedThresholdValueWithFallback() &&
                                blockedNetworksList == interstitialGlobal.adTypeSwapConfigWithFallback().blockedAdNetworkNames?.value

                            // Build adTypeSwapConfig only if not clearing it
                            val adTypeSwapConfig = if (shouldClearPlacementLevelAdSwap) {
                                null // Explicitly clear - will inherit from global
                            } else {
                                AdSwapConfig(
                                    enabled = if (shouldEnableAdSwapFinal != true) null else shouldEnableAdSwap,
                                    thresholdType = if (shouldEnableAdSwapFinal != true) null else thresholdTypeValue,
                                    percentageThresholdValue = if (shouldEnableAdSwapFinal != true) null else percentageThresholdValue,
                                    fixedThresholdValue = if (shouldEnableAdSwapFinal != true) null else fixedThresholdValue,
                                    blockedAdNetworkNames = if (shouldEnableAdSwapFinal != true) null else blockedNetworks
                                )
                            }

                            InterstitialPlacementConfig(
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
                                preferredAdNetworkNames = interstitialGlobal.preferredAdNetworksWithFallback(),
                                preferredAdNetworkNamesEnabled = interstitialGlobal.preferredNetworkEnabledWithFallback(),
                                adTypeSwapConfig = adTypeSwapConfig
                            )
                        }

                        AdType.BANNER -> {
                            val bannerGlobal = currentConfig.globalBannerPlacementConfig

                            BannerPlacementConfig(
                                enabled = shouldEnableEnabledWithFallback,
                                maxImpressionsPerDay = maxImpressionsPerDayValue,
                                maxImpressionsPerDayEnabled = shouldEnableMaxImpressionPerDay,
                                minIntervalBetweenImpressions = minIntervalValue,
                                enabledOnFirstSession = shouldEnableFirstSession,
                                enabledForPayingUser = shouldEnableForPayingUser,
                                shouldResetImpressionTimer = shouldResetImpressionTimer,
                                enableTimerBetweenImpressions = shouldEnableTimerBetweenImpressions,
                                bannerFormatString = bannerGlobal.bannerFormatWithFallback().name
                            )
                        }
                    }

                    // The result always replaces the placement wholesale, and it is never null.
                    onUpdate(resultConfig)
                    // The log entry is written only after onUpdate has returned without throwing.
                    log("📝 ${adType.name} placement '$placementId' updated")
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            log("Error showing placement config editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open placement config editor: ${e.message}", "⚠️")
        }
    }


}
