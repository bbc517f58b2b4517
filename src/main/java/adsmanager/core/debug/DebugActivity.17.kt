package adsmanager.core.debug

import adsmanager.core.AdError
import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.PlacementState
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.internal.AdReward
import adsmanager.core.mediation.AdImpressionData
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Debug Activity
 *
 * Provides a UI for testing ad types and inspecting placement states.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. In
     * loadPlacementStates that exception is caught and reported like any other failure.
     */
    private lateinit var wildlifeAds: WildlifeAdsManager

    private lateinit var rewardedShowButton: Button
    private lateinit var interstitialShowButton: Button
    private lateinit var bannerShowButton: Button
    private lateinit var bannerHideButton: Button

    private lateinit var placementsContainer: LinearLayout
    private lateinit var placementsEmptyState: View

    companion object {
        /**
         * Hands the manager to the activity, because an Intent carries only extras and not object
         * references. The reference stays held after the activity finishes, until the next
         * showDebugOverlay call replaces it.
         */
        private var sharedAdsManager: WildlifeAdsManager? = null

        /**
         * Start DebugActivity from an activity context
         * @param context The activity context
         * @param adsManager The initialized ads manager instance
         */
        fun showDebugOverlay(context: Context, adsManager: WildlifeAdsManager) {
            // A non-Activity context returns silently. Nothing is stored and nothing is launched.
            if (context !is Activity) {
                return
            }

            // Stored before startActivity so the instance is already in place when the activity is
            // created.
            sharedAdsManager = adsManager
            val intent = Intent(context, DebugActivity::class.java).apply {
                // CLEAR_TOP finishes any activities above an existing DebugActivity in the task
                // instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Only a boolean marker travels in the Intent. The manager itself travels through
                // sharedAdsManager.
                putExtra("ads_manager_initialized", true)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Never reports an error, whatever the ad type or placement.
     */
    override fun evaluateDisplayAttempt(adType: AdType, placementId: String): AdError? {
        return null
    }

    override fun adCache(adType: AdType) {
        // Button state is changed on the UI thread, since this callback may arrive on another
        // thread.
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
                // A cached banner enables both Show and Hide.
                AdType.BANNER -> {
                    bannerShowButton.isEnabled = true
                    bannerHideButton.isEnabled = true
                    log("Banner ad loaded")
                }
            }
        }
        // Logged outside runOnUiThread. Off the main thread this line can run before the
        // type-specific message inside the block.
        log("Ad cached: $adType")
    }

    /**
     * reward may be null and is then printed as "null". Nothing here touches views, so no thread
     * switch is needed.
     */
    override fun adClosed(adType: AdType, placementId: String, reward: AdReward?) {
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
        log("Ad closed: $adType, placement: $placementId, reward: $reward")
    }

    override fun adImpression(adImpressionData: AdImpressionData) {
        log("Ad impression info: $adImpressionData")
    }


    // ===== Test Actions =====

    fun loadRewardedButtonTapped(view: View) {
    }

    fun loadInterstitialButtonTapped(view: View) {
    }

    // ===== Blocked Networks Editor =====

    private fun showBlockedNetworksEditor(currentList: List<String>, onUpdate: (List<String>) -> Unit) {
        val editText = EditText(this).apply {
            setText(currentList.joinToString(", "))
            hint = "Enter network names separated by commas (e.g., AdMob, Unity, IronSource)"
            // Only commas separate entries. A line break typed here stays inside an entry, so
            // "AdMob\nUnity" is saved as one name.
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
            maxLines = 5
            setPadding(16, 16, 16, 16)
        }

        val scrollView = android.widget.ScrollView(this).apply {
            addView(editText)
            // The 400 height is in raw pixels, not dp.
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
                // Entries are trimmed and blanks dropped, so " AdMob, ,Unity " gives [AdMob,
                // Unity]. Duplicates are kept as typed.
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
                // Clear All passes an empty list whatever the text field holds.
                showToast("Blocked networks cleared")
            }
            .show()
    }

    // ===== Placements List =====

    private fun loadPlacementStates() {
        // Any failure, including the manager call, is logged and toasted. The container may
        // already be emptied by then.
        try {
            log("Loading placement states...")
            val states = wildlifeAds.getAllPlacementStates()

            // Clear container
            placementsContainer.removeAllViews()

            // An empty result leaves the container cleared, shows the empty-state view, and skips
            // the count log.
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
                // The click shows the state captured when this card was built, not a fresh read.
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
            // Zero width with weight 1 lets the type label take the remaining space, pushing the
            // status text to the right edge.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            layoutParams = params
        })

        // Failing rules indicator
        val failingRules = mutableListOf<String>()
        // Labels appear in this fixed order. "Can Show" appears only when all five checks pass.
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
            // Int.MAX_VALUE means no limit and is shown as ∞, e.g. "3 / ∞".
            // maxImpressionsPerDayEnabled is not consulted here.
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

    private fun showPlacementDetails(state: PlacementState) {
        try {
            // Wrapped in a ScrollView so the dialog stays usable when the rows exceed the screen
            // height.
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
            // Uses the same Int.MAX_VALUE convention as the card.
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

            // The Close button has a null listener, so it only dismisses the dialog.
            AlertDialog.Builder(this)
                .setTitle("Placement: ${state.id}")
                .setView(scrollView)
                .setPositiveButton("Close", null)
                .show()
        } catch (e: Exception) {
            log("Error showing placement details: ${e.message}")
            // Any exception while building or showing the dialog is logged and reported in an
            // error dialog instead of being thrown.
            showErrorDialog("Details Error", "Failed to show placement details: ${e.message}", "⚠️")
        }
    }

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

    private fun addStatusRow(container: LinearLayout, label: String, isPassing: Boolean, description: String) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Layout params have no padding, so this call resolves to the enclosing row and
                // pads the row itself.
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

        // Without weight, the marker sits at the right end, after the weighted label.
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
