package adsmanager.core.debug

import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.utils.IMemoryMonitor
import adsmanager.core.utils.MemoryMonitor
import android.graphics.Color
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebugActivity : AppCompatActivity(), IAdsDelegate {
    private val scope = lifecycleScope
    private var configurationLoaded = false
    private var currentConfig: WildAdsConfig? = null

    private lateinit var wildlifeAds: WildlifeAdsManager

    // Memory management
    private lateinit var memoryMonitor: IMemoryMonitor
    private lateinit var memoryDebugStatus: android.widget.TextView
    private lateinit var switchMemoryLimitInit: SwitchCompat
    private lateinit var switchMemoryLimitShow: SwitchCompat
    private lateinit var switchMemoryLimitCache: SwitchCompat

    // State tracking
    private var sdkState = SDKInitState.NOT_INITIALIZED
    private var rewardedState = AdLoadState.NOT_LOADED
    private var interstitialState = AdLoadState.NOT_LOADED
    private var bannerState = AdLoadState.NOT_LOADED

    /**
     * Perform the SDK re-initialization process using a fresh configuration.
     */
    private fun performSDKReinitialization(newConfig: WildAdsConfig) {
        // lifecycleScope runs this on the main thread, so each runOnUiThread below runs at once
        // rather than being posted, and the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // Reset all ad states since we're reloading config
                log("Starting SDK re-initialization process...")
                // Ad states are reset before the buttons refresh, so no button offers an ad loaded
                // under the old configuration while the SDK restarts.
                sdkState = SDKInitState.INITIALIZING
                rewardedState = AdLoadState.NOT_LOADED
                interstitialState = AdLoadState.NOT_LOADED
                bannerState = AdLoadState.NOT_LOADED

                // Update UI to show initialization progress
                runOnUiThread {
                    updateSDKButtonState()
                    updateRewardedButtonState()
                    updateInterstitialButtonState()
                    updateBannerButtonState()
                }

                // Update memory monitor with new configuration
                memoryMonitor.onConfigurationChanged(newConfig)

                // Update the ads manager configuration and re-initialize
                wildlifeAds.updateConfigAndReinitialize(newConfig)

                // Store the new configuration
                currentConfig = newConfig

                log("SDK re-initialization completed successfully")

                // Reset configuration loaded state
                configurationLoaded = false

                // Update completion state
                runOnUiThread {
                    sdkState = SDKInitState.INITIALIZED
                    updateSDKButtonState()
                    updateRewardedButtonState()
                    updateInterstitialButtonState()
                    updateBannerButtonState()
                    showToast("✅ SDK re-initialized successfully!")
                }

            } catch (e: Exception) {
                log("💥 SDK re-initialization failed: ${e.message}")

                // Update UI to show failure state
                runOnUiThread {
                    // Ad states stay NOT_LOADED after a failure, and only the SDK button is
                    // refreshed here.
                    sdkState = SDKInitState.FAILED
                    updateSDKButtonState()

                    // Show error dialog for re-initialization failure
                    showErrorDialog("Re-initialization Failed", "Failed to re-initialize SDK: ${e.message}", "❌")
                }
            }
        }
    }

    // Helper methods
    private fun refreshMemoryDebugStatus() {
        lifecycleScope.launch {
            try {
                val freeMemory = memoryMonitor.getDeviceFreeMemoryMB()
                val usedMemory = memoryMonitor.getDeviceUsedMemoryMB()
                val usedPercentage = memoryMonitor.getUsedMemoryPercentage()

                // Free and used are shown in MB. The percentage has one decimal in the default
                // locale, e.g. 73.46 becomes "73.5".
                val statusText = "Free: ${freeMemory}MB | Used: ${usedMemory}MB (${"%.1f".format(usedPercentage)}%)"
                memoryDebugStatus.text = statusText

                // Color code the status based on critical thresholds
                val color = when {
                    // Below 100 MB free is red, 100 to 199 is orange, and 200 or more is green;
                    // e.g. 150 MB shows orange.
                    freeMemory < 100 -> Color.parseColor("#D32F2F")  // Critical - Red
                    freeMemory < 200 -> Color.parseColor("#F57C00")  // Warning - Orange
                    else -> Color.parseColor("#388E3C")              // Good - Green
                }
                memoryDebugStatus.setTextColor(color)

            } catch (e: Exception) {
                log("Failed to refresh memory debug status: ${e.message}")
                memoryDebugStatus.text = "Error: ${e.message}"
                memoryDebugStatus.setTextColor(Color.parseColor("#D32F2F"))
            }
        }
    }

    /**
     * Show a short toast on the UI thread
     */
    private fun showToast(message: String) {
        runOnUiThread {
            // Called from a background thread, the toast is posted, so the log line below can
            // appear before it shows.
            Toast.makeText(this@DebugActivity, message, Toast.LENGTH_SHORT).show()
        }
        // Log the toast message for visibility in logs
        Log.d("DebugActivity", "Toast: $message")
    }

    /**
     * Simple logging helper
     */
    private fun log(message: String) {
        // Every message from this screen goes out at warning level under the "DebugActivity" tag.
        Log.w("DebugActivity", message)
    }

    /**
     * Show error dialog to user - for critical errors that need user awareness
     */
    private fun showErrorDialog(title: String, message: String, emoji: String = "❌") {
        runOnUiThread {
            try {
                androidx.appcompat.app.AlertDialog.Builder(this@DebugActivity)
                    .setTitle("$emoji $title")
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setCancelable(true)
                    .show()
            } catch (e: Exception) {
                // Fallback to toast if dialog fails
                log("Failed to show error dialog: ${e.message}")
                // This already runs on the UI thread, so showToast shows the fallback right away.
                showToast("$title: $message")
            }
        }
    }

    /**
     * Initialize memory monitoring switches with current static values
     */
    private fun initializeMemorySwitches() {
        // Setting isChecked fires any checked-change listener already attached to these switches.
        switchMemoryLimitInit.isChecked = MemoryMonitor.shouldMemoryLimitOnInit
        switchMemoryLimitShow.isChecked = MemoryMonitor.shouldMemoryLimitOnShowForAdType
        switchMemoryLimitCache.isChecked = MemoryMonitor.shouldMemoryLimitOnCacheForAdType

        log("Memory switches initialized with current static values")
    }

    /**
     * Start periodic memory status updates for the Memory tab (only when visible)
     */
    private fun startAutoMemoryStatusUpdates() {
        lifecycleScope.launch {
            // The loop runs only while tab 2 stays visible; it has to be started again after the
            // user returns to that tab.
            while (true) {
                // Only refresh while the Memory tab (index 2) is visible
                val currentTab = getCurrentVisibleTab()

                if (currentTab == 2) { // Memory tab
                    try {
                        // This launches its own coroutine and returns at once, so its failures are
                        // handled inside it.
                        refreshMemoryDebugStatus()
                        // delay is also where the loop stops when lifecycleScope is cancelled.
                        delay(2000) // Update every 2 seconds when visible
                    } catch (e: Exception) {
                        log("Error in auto memory status updates: ${e.message}")
                        delay(5000) // Wait longer on error
                    }
                } else {
                    // Memory tab is no longer visible, stop updates
                    log("Auto memory status updates stopped (left Memory tab)")
                    break
                }
            }
        }
    }

}
