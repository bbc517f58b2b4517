package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.PlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.WildAdsConfig
import android.graphics.Typeface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton

// This part of DebugActivity builds the editor for the placements of one ad type: the list of
// placements with edit and delete actions, the add action, and the save step. The members
// below are declared in other parts of the class and are used here:
//   private fun showToast(message: String)
//   private fun log(message: String)
//   private fun showErrorDialog(title: String, message: String, emoji: String)
//   private fun showPlacementConfigEditor(placementId: String, originalConfig: PlacementConfig, adType: AdType, onUpdate: (PlacementConfig) -> Unit)
//   private fun markConfigurationChanged()
class DebugActivity : AppCompatActivity(), IAdsDelegate {

    private lateinit var currentConfig: WildAdsConfig
    
    /**
     * Opens a dialog to edit the placements of one ad type. Edits go to a working copy and reach
     * currentConfig only through "Save Changes"; Cancel drops them.
     */
    private fun showSpecificPlacementsEditor(adType: AdType) {
        try {
            val typeName = when (adType) {
                AdType.REWARDED -> "Rewarded"
                AdType.INTERSTITIAL -> "Interstitial"
                AdType.BANNER -> "Banner"
            }

            // A null map counts as empty. toMutableMap keeps insertion order, so rows appear in
            // that order and new placements are appended at the end.
            val currentPlacements: MutableMap<String, PlacementConfig> = when (adType) {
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
            MaterialButton(this).apply {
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
                            // The ID is trimmed first, so blank input is rejected. An existing ID
                            // is refused too, which keeps its current config from being
                            // overwritten.
                            if (placementId.isNotEmpty() && !currentPlacements.containsKey(placementId)) {
                                val defaultConfig = when (adType) {
                                    AdType.REWARDED -> RewardedPlacementConfig()
                                    AdType.INTERSTITIAL -> InterstitialPlacementConfig()
                                    AdType.BANNER -> BannerPlacementConfig()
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

            // Fills the list for the first time. Later changes rebuild it the same way.
            refreshPlacementsList(placementsContainer, currentPlacements, headerView, typeName, this, adType)

            scrollView.addView(container)

            AlertDialog.Builder(this)
                .setTitle("$typeName Specific Placements")
                .setView(scrollView)
                .setPositiveButton("Save Changes") { _, _ ->
                    val updatedConfig = when (adType) {
                        // Entries not of this type's config subclass are saved as a default config
                        // of that type, so the saved map always holds one subtype.
                        AdType.REWARDED -> currentConfig.copy(rewardedPlacementConfigs = currentPlacements.mapValues { it.value as? RewardedPlacementConfig ?: RewardedPlacementConfig() })
                        AdType.INTERSTITIAL -> currentConfig.copy(interstitialPlacementConfigs = currentPlacements.mapValues { it.value as? InterstitialPlacementConfig ?: InterstitialPlacementConfig() })
                        AdType.BANNER -> currentConfig.copy(bannerPlacementConfigs = currentPlacements.mapValues { it.value as? BannerPlacementConfig ?: BannerPlacementConfig() })
                    }
                    // Replaced only here; nothing above changes currentConfig.
                    currentConfig = updatedConfig
                    markConfigurationChanged()
                    showToast("$typeName specific placements updated")
                }
                .setNegativeButton("Cancel", null)
                .show()

        } catch (e: Exception) {
            // Covers only building the dialog. Click handlers run after this method returns and
            // are not inside this try.
            log("Error showing specific placements editor: ${e.message}")
            showErrorDialog("Editor Error", "Failed to open specific placements editor: ${e.message}", "⚠️")
        }
    }

    /**
     * Rebuilds every row from the map and refreshes the header count. Each add, edit or delete
     * calls it again so the view never lags behind the map.
     */
    private fun refreshPlacementsList(
        container: LinearLayout,
        placements: MutableMap<String, PlacementConfig>,
        headerView: TextView,
        typeName: String,
        activity: DebugActivity,
        adType: AdType
    ) {
        // Without clearing first, each rebuild would stack a second copy of every row.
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
                    // These defaults are for display only. A null enabled shows true and a null
                    // daily cap shows "Unlimited"; the stored config is unchanged.
                    text = "Placement ID: $placementId\n" +
                           "Enabled: ${config.enabled?.value ?: true}\n" +
                           "Max Daily: ${config.maxImpressionsPerDay?.value ?: "Unlimited"}"
                    textSize = 12f
                }.also { addView(it) }

                // Actions
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = 8 }

                    MaterialButton(activity).apply {
                        text = "✏️ Edit"
                        // Zero width with weight 1 makes the edit button take the space the delete
                        // button leaves.
                        layoutParams = LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 8 }
                        setOnClickListener {
                            // The config passed in is the one captured at the last rebuild. Every
                            // change triggers a rebuild, so it matches the map. The result goes
                            // into the working map only.
                            activity.showPlacementConfigEditor(placementId, config, adType) { updatedConfig ->
                                placements[placementId] = updatedConfig
                                refreshPlacementsList(container, placements, headerView, typeName, activity, adType)
                            }
                        }
                    }.also { addView(it) }

                    MaterialButton(activity).apply {
                        text = "🗑️"
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        setOnClickListener {
                            // Removes the placement at once without confirmation. The removal
                            // takes effect only if the outer dialog is saved.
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
}
