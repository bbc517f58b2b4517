package adsmanager.core.debug

import adsmanager.core.AdType
import adsmanager.core.IAdsDelegate
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton

/**
 * Debug screen that edits per-mediation, per-ad-type lists of ad units in memory. Changes only
 * reach currentConfig when onSaveAdUnits runs.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {

    /**
     * Reading this before it is assigned throws; onSaveAdUnits catches that and shows it as a save
     * error.
     */
    private lateinit var currentConfig: WildAdsConfig

    // MARK: - Private Update Functions

    private fun refreshUnitsList(
        layout: LinearLayout,
        units: MutableList<AdUnitConfig>,
        titleView: TextView,
        mediationName: String,
        adType: String,
        activity: DebugActivity
    ) {
        // Every refresh rebuilds all rows from scratch, so calling it repeatedly never duplicates
        // rows. It also gives each row's click handlers an index that matches its current
        // position.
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
                    text = "ID: ${unit.adUnitId}\nEnabled: ${unit.isEnabled}\nTimeout: ${unit.loadTimeoutInterval}ms"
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

                val editButton = MaterialButton(activity).apply {
                    text = "✏️ Edit"
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    ).apply {
                        marginEnd = 8
                    }
                    setOnClickListener {
                        // The index captured here stays valid only because every edit or delete is
                        // followed by a full rebuild.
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

                val deleteButton = MaterialButton(activity).apply {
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
                        // Removing an item shifts all later units down by one. The rebuild below
                        // recreates the rows so each handler gets the shifted index. For example,
                        // after deleting index 0 of [a, b, c], b is now edited at index 0.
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

        // The count in the title is taken after the rows are rebuilt, so it always matches the
        // list that is shown.
        titleView.text = "$mediationName $adType Ad Units (${units.size})"
    }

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
            adUnitId = "new_unit_${System.currentTimeMillis()}",
            adType = adType
        )
        // An index of -1 tells the editor to append. The unit is not in the list until Save is
        // pressed, so Cancel leaves the list unchanged.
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
            val newConfig = when (mediationId) {
                MediationId.MAX -> {
                    when (adType) {
                        // If maxConfig is null, the ?.copy yields null, so the saved units are
                        // dropped and that mediation stays unset.
                        AdType.BANNER -> activity.currentConfig.copy(
                            maxConfig = activity.currentConfig.maxConfig?.copy(
                                bannerUnits = currentUnits
                            )
                        )

                        AdType.INTERSTITIAL -> activity.currentConfig.copy(
                            maxConfig = activity.currentConfig.maxConfig?.copy(
                                interstitialUnits = currentUnits
                            )
                        )

                        AdType.REWARDED -> activity.currentConfig.copy(
                            maxConfig = activity.currentConfig.maxConfig?.copy(
                                rewardedUnits = currentUnits
                            )
                        )
                    }
                }

                MediationId.LEVEL_PLAY -> {
                    when (adType) {
                        // The same applies here: when levelPlayConfig is null, it stays null and
                        // the units are not stored.
                        AdType.BANNER -> activity.currentConfig.copy(
                            levelPlayConfig = activity.currentConfig.levelPlayConfig?.copy(
                                bannerUnits = currentUnits
                            )
                        )

                        AdType.INTERSTITIAL -> activity.currentConfig.copy(
                            levelPlayConfig = activity.currentConfig.levelPlayConfig?.copy(
                                interstitialUnits = currentUnits
                            )
                        )

                        AdType.REWARDED -> activity.currentConfig.copy(
                            levelPlayConfig = activity.currentConfig.levelPlayConfig?.copy(
                                rewardedUnits = currentUnits
                            )
                        )
                    }
                }

                else -> activity.currentConfig
            }

            // The new config is assigned before the change is marked, so anything reacting to the
            // mark sees the updated units.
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

        // Load timeout interval
        val timeoutLabel = TextView(this@DebugActivity).apply {
            text = "Load Timeout (ms)"
            textSize = 14f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }
        editorLayout.addView(timeoutLabel)

        val timeoutEditText = EditText(this@DebugActivity).apply {
            setText(unit.loadTimeoutInterval.toString())
            hint = "30000"
            // The number input type only limits the keyboard. Parsing below still falls back when
            // the text cannot be read as a Long.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 16
            }
        }
        editorLayout.addView(timeoutEditText)

        // Auto reload on failure
        val autoReloadLayout = LinearLayout(this@DebugActivity).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val autoReloadLabel = TextView(this@DebugActivity).apply {
            text = "Auto Reload on Failure"
            textSize = 14f
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        }
        autoReloadLayout.addView(autoReloadLabel)

        val autoReloadSwitch = SwitchCompat(this@DebugActivity).apply {
            isChecked = unit.autoReloadOnFailure
        }
        autoReloadLayout.addView(autoReloadSwitch)
        editorLayout.addView(autoReloadLayout)

        // Wrap in ScrollView
        val scrollView = ScrollView(this@DebugActivity).apply {
            addView(editorLayout)
        }

        AlertDialog.Builder(this@DebugActivity)
            .setTitle(if (index == -1) "Add New Ad Unit" else "Edit Ad Unit")
            .setView(scrollView)
            .setPositiveButton("Save") { _, _ ->
                try {
                    // Built as a new AdUnitConfig and never changes the passed-in unit, so a
                    // cancelled or failed save leaves the original unit as it was.
                    val newUnit = AdUnitConfig(
                        adUnitId = idEditText.text.toString().let {
                            // An empty ID field keeps the previous ID, so a unit never ends up
                            // with an empty ID from this editor.
                            if (it.isEmpty()) unit.adUnitId else it
                        },
                        adType = unit.adType,
                        isEnabled = enabledSwitch.isChecked,
                        loadTimeoutInterval = timeoutEditText.text.toString().toLongOrNull()
                            ?: unit.loadTimeoutInterval,
                        autoReloadOnFailure = autoReloadSwitch.isChecked
                    )

                    // An index of -1 appends to the list. Any other index replaces the unit in
                    // place, keeping the list order.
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
                    
                    // Runs only after the list has been changed, so the refresh it triggers draws
                    // the new state.
                    onUpdate()
                    showToast("Ad unit ${if (index == -1) "added" else "updated"}")
                } catch (e: Exception) {
                    // Any failure while building or storing the unit is shown to the user. The
                    // dialog then closes with the list unchanged if the error happened before the
                    // add or replace.
                    showErrorDialog("Save Error", "Failed to save ad unit: ${e.message}", "⚠️")
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

}
