package adsmanager.core.debug

import adsmanager.core.IAdsDelegate
import adsmanager.core.R
import adsmanager.core.analytics.DebugAnalyticsEvent
import adsmanager.core.analytics.DebugAnalyticsEventStore
import adsmanager.core.configuration.LogLevel
import adsmanager.core.configuration.MediationId
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

class DebugActivity : AppCompatActivity(),
    IAdsDelegate {

    // UI Components
    private lateinit var switchTestMode: SwitchCompat
    private lateinit var switchDebugNetworks: SwitchCompat
    private lateinit var switchLaunchTestSuite: SwitchCompat

    // Memory Configuration Controls
    private lateinit var switchMemoryConfigEnabled: SwitchCompat
    private lateinit var editTextMemoryInitThreshold: EditText
    private lateinit var editTextMemoryShowInterstitialThreshold: EditText
    private lateinit var editTextMemoryShowRewardedThreshold: EditText
    private lateinit var editTextMemoryShowBannerThreshold: EditText

    // Analytics Components
    private lateinit var emptyState: View

    private lateinit var adUnitsContent: View

    private lateinit var analyticsContent: View

    private lateinit var memoryContent: View

    private lateinit var eventsContainer: LinearLayout

    // Configuration Controls
    private lateinit var editTextAppKey: EditText

    private lateinit var spinnerMediation: Spinner
    private lateinit var spinnerLogLevel: Spinner

    // APS Configuration Controls
    private lateinit var switchApsEnabled: SwitchCompat
    private lateinit var editTextApsAppKey: EditText
    private lateinit var editTextApsInterstitialId: EditText
    private lateinit var editTextApsRewardedId: EditText
    private lateinit var editTextApsBannerId: EditText

    /**
     * Set while fields are filled from code, so every listener below skips
     * markConfigurationChanged; without it, loading values would itself count as a user change.
     */
    private var isPopulatingUI = false

    private fun updateAnalyticsEmptyState() {
        if (eventsContainer.childCount == 0) {
            emptyState.visibility = View.VISIBLE
        } else {
            emptyState.visibility = View.GONE
        }
    }

    private fun addAnalyticsEvent(event: DebugAnalyticsEvent, timeString: String) {
        // Inflated with attachToRoot = false so the row gets the container's layout params without
        // being attached; addView below attaches it exactly once.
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
        // "type" takes priority over "placement_ad_type". A non-String value under either key
        // yields null and hides the row.
        val adType = (event.parameters["type"] as? String)
            ?: (event.parameters["placement_ad_type"] as? String)
        if (adType != null) {
            // Capitalize first letter
            val capitalizedAdType = if (adType.isNotEmpty()) {
                // Only the first character changes, e.g. "banner" becomes "Banner". An empty
                // string still shows the row as "Ad Type: ".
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

        // The empty state is refreshed after every add so it hides as soon as the first row
        // exists.
        eventsContainer.addView(eventView)
        updateAnalyticsEmptyState()
    }

    private fun showAnalyticsEventDetails(event: DebugAnalyticsEvent) {
        try {
            // Create intent to launch AnalyticsEventDetailsActivity
            val intent = Intent(this, AnalyticsEventDetailsActivity::class.java)
            intent.putExtra("event_name", event.eventName)
            // The timestamp is passed as a Long through .time rather than as an object.
            intent.putExtra("event_timestamp", event.timestamp.time)
            intent.putExtra("parameter_count", event.parameters.size)
            intent.putExtra("cache_attempt_id", event.cacheAttemptId)

            // Pass parameters as Bundle for individual parameter display
            val parametersBundle = Bundle()
            // Bundle values must be typed, so the known primitive types keep theirs and any other
            // value is stored as its toString(), e.g. a List becomes its printed form.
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
            // If the details screen cannot start, the same name and parameters are shown in a
            // dialog instead, so tapping a row always gives some output.
            log("Failed to launch AnalyticsEventDetailsActivity: ${e.message}")
            // Fallback to simple dialog
            val details = buildString {
                append("Event: ${event.eventName}\n")
                append("Parameters (${event.parameters.size}):\n")
                event.parameters.forEach { (key, value) ->
                    append("  $key: $value\n")
                }
            }
            showErrorDialog("Event Details", details, "📈")
        }
    }

    private fun clearAnalyticsEvents() {
        // The shared store and the on-screen rows are both cleared, so neither still shows events
        // the other has dropped.
        val analyticsStore = DebugAnalyticsEventStore.shared

        // Clear stored events and the debug interface
        analyticsStore.clearEvents()
        eventsContainer.removeAllViews()
        updateAnalyticsEmptyState()
        showToast("Analytics events cleared")
    }


    private fun getCurrentVisibleTab(): Int {
        // The first visible panel wins in this order. If none is visible, the result is 0, the
        // same as the ad units tab.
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
     * Declared after use but still lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appInfoContent: View

    private lateinit var placementStatesContent: View


    private fun setupConfigurationSpinners() {
        try {
            // Setup mediation id spinner
            val mediationItems = MediationId.values().map { it.name }.toTypedArray()
            // Items are enum names in values() order, so a spinner position equals the constant's
            // ordinal. Code that selects by position must use the same order.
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

            // Any exception is only logged, so an adapter that failed to set up leaves its spinner
            // empty without stopping the screen.
            log("Configuration spinners setup completed")
        } catch (e: Exception) {
            log("Error setting up configuration spinners: ${e.message}")
        }
    }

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
                    if (!isPopulatingUI) {
                        markConfigurationChanged()
                    }
                }
            }

            // Add text watchers to memory configuration fields
            editTextMemoryInitThreshold.addTextChangedListener(memoryTextWatcher)
            // One watcher is shared by all four fields. It does not check which field changed, so
            // an edit in any of them marks the configuration changed.
            editTextMemoryShowInterstitialThreshold.addTextChangedListener(memoryTextWatcher)
            editTextMemoryShowRewardedThreshold.addTextChangedListener(memoryTextWatcher)
            editTextMemoryShowBannerThreshold.addTextChangedListener(memoryTextWatcher)

            // Memory configuration switch
            switchMemoryConfigEnabled.setOnCheckedChangeListener { _, _ ->
                if (!isPopulatingUI) {
                    // setChecked from code also fires this listener, hence the isPopulatingUI
                    // check.
                    markConfigurationChanged()
                }
            }

            log("Memory configuration change listeners setup completed")
        } catch (e: Exception) {
            // Listeners are attached in order, so an exception leaves the later fields without
            // change tracking.
            log("Error setting up memory configuration change listeners: ${e.message}")
        }
    }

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

            // Log level spinner
            spinnerLogLevel.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    // A Spinner can report a selection when its adapter or selection is set from
                    // code, so this guard is what keeps such calls from marking a change.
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
            // As above, a failure partway through leaves the remaining controls without listeners.
            log("Error setting up simple configuration change listeners: ${e.message}")
        }
    }

}
