/*
 * Shows one analytics event on screen from values passed as intent extras. onCreate binds the
 * views, sets up the toolbar, then fills the name, time, parameter count and optional cache
 * attempt ID. Each parameter in the passed bundle becomes one inflated row, added in key order.
 */
package adsmanager.core.debug

import adsmanager.core.R
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Activity for displaying detailed information about an analytics event.
 * Shows event name, timestamp, parameters, and other metadata.
 */
internal class AnalyticsEventDetailsActivity : AppCompatActivity() {

    // UI components
    private lateinit var toolbar: Toolbar
    private lateinit var eventNameValue: TextView
    private lateinit var timestampValue: TextView
    private lateinit var parameterCountValue: TextView
    private lateinit var cacheAttemptIdValue: TextView
    private lateinit var parametersContainer: LinearLayout

    /**
     * setupViews must run before loadEventData, since reading a lateinit view before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analytics_event_details)

        setupViews()
        setupToolbar()
        loadEventData()
    }

    private fun setupViews() {
        toolbar = findViewById(R.id.toolbar)
        eventNameValue = findViewById(R.id.event_name_value)
        parameterCountValue = findViewById(R.id.parameter_count_value)
        timestampValue = findViewById(R.id.timestamp_value)
        cacheAttemptIdValue = findViewById(R.id.cache_attempt_id_value)
        parametersContainer = findViewById(R.id.parameters_container)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Event Details"
        }
    }

    private fun loadEventData() {
        val eventName = intent.getStringExtra("event_name") ?: "Unknown Event"
        // A missing timestamp extra falls back to 0L, which is displayed as the epoch start in the
        // device's time zone.
        val timestamp = intent.getLongExtra("event_timestamp", 0L)
        // The count is read from its own extra rather than from the bundle size, so the two can
        // differ.
        val parameterCount = intent.getIntExtra("parameter_count", 0)
        val cacheAttemptId = intent.getStringExtra("cache_attempt_id")
        val parameters = intent.getBundleExtra("parameters")

        // Display event information
        eventNameValue.text = eventName
        parameterCountValue.text = parameterCount.toString()
        // The Z field gives a numeric offset, so a UTC+1 device shows, for example, "05 Mar 2024
        // at 14:02:09 GMT+0100"; month names follow the default locale.
        val dateFormat = SimpleDateFormat("dd MMM yyyy 'at' HH:mm:ss 'GMT'Z", Locale.getDefault())
        timestampValue.text = dateFormat.format(Date(timestamp))

        // Display cache attempt ID if available
        if (cacheAttemptId != null) {
            cacheAttemptIdValue.text = cacheAttemptId
        } else {
            // Hide cache attempt ID row if not present
            findViewById<LinearLayout>(R.id.cache_attempt_id_row)?.visibility = View.GONE
        }

        // Load parameters
        loadParameters(parameters)
    }

    private fun loadParameters(parameters: Bundle?) {
        // Without a bundle the parameters container is simply left empty.
        if (parameters == null) {
            return
        }

        // Sort parameters by key
        val sortedKeys = parameters.keySet().sorted()

        // String ordering is case-sensitive, so "Zone" sorts before "amount".
        sortedKeys.forEach { key ->
            val value = parameters.get(key)
            // Null values are shown as the literal text "null" rather than being skipped.
            addParameterItem(key, value?.toString() ?: "null")
        }
    }

    private fun addParameterItem(key: String, value: String) {
        val inflater = layoutInflater
        // Passing the container with attachToRoot false applies its layout params without
        // attaching, so the row is added explicitly below.
        val parameterView = inflater.inflate(R.layout.analytics_parameter_item, parametersContainer, false)

        val keyText = parameterView.findViewById<TextView>(R.id.parameter_key)
        val valueText = parameterView.findViewById<TextView>(R.id.parameter_value)

        keyText.text = key
        valueText.text = value

        parametersContainer.addView(parameterView)
    }

    /**
     * Up navigation just behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
