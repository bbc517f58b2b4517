package adsmanager.core.debug

import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.configuration.LogLevel
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Debug screen that shows the current ads configuration and receives ads callbacks as the
 * IAdsDelegate.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {

    private val scope: LifecycleCoroutineScope = lifecycleScope
    private lateinit var currentConfig: WildAdsConfig
    private lateinit var wildlifeAds: WildlifeAdsManager
    private var configurationLoaded = false
    /**
     * True while views are being set from currentConfig, and kept true for 100 ms afterwards.
     */
    private var isPopulatingUI = false

    // Configuration views
    private lateinit var spinnerLogLevel: Spinner
    private lateinit var spinnerMediation: Spinner
    private lateinit var switchTestMode: SwitchCompat
    private lateinit var switchDebugNetworks: SwitchCompat
    private lateinit var editTextAppKey: EditText
    private lateinit var switchLaunchTestSuite: SwitchCompat
    private lateinit var editTextMaxSdkKey: EditText
    private lateinit var switchMaxVerboseLogging: SwitchCompat
    private lateinit var editTextApsAppKey: EditText
    private lateinit var editTextApsInterstitialId: EditText
    private lateinit var editTextApsRewardedId: EditText
    private lateinit var editTextApsBannerId: EditText
    private lateinit var switchApsEnabled: SwitchCompat

    private fun loadCurrentConfiguration() {
        scope.launch {
            try {
                log("🔄 Loading current SDK configuration...")
                
                // Mark the UI as being populated
                isPopulatingUI = true
                
                // Get the current configuration from the manager or create default
                currentConfig = if (this@DebugActivity::wildlifeAds.isInitialized) {
                    // A null config throws here, and the catch block then falls back to a default
                    // WildAdsConfig(true).
                    wildlifeAds.getAdsConfig()!!
                } else {
                    WildAdsConfig(true)
                }
                
                // Populate the UI on the main thread
                runOnUiThread {
                    populateConfigurationUI()
                    
                    configurationLoaded = true
                    log("📈 Configuration loaded and UI populated")
                }
            } catch (e: Exception) {
                log("💥 Exception in loadCurrentConfiguration: ${e.message}")
                // Fallback: populate UI with default values on UI thread
                runOnUiThread {
                    currentConfig = WildAdsConfig(true)
                    populateConfigurationUI()
                    configurationLoaded = true
                }
            } finally {
                // Clear the populating flag after a short delay
                runOnUiThread {
                    // Clearing the flag later lets callbacks queued by the view changes above
                    // still see it set. This runs after success and after failure.
                    Handler(Looper.getMainLooper()).postDelayed({
                        isPopulatingUI = false
                    }, 100)
                }
            }
        }
    }

    /**
     * Must run on the UI thread because it touches views. Errors are logged and toasted but not
     * rethrown, so callers still mark the configuration as loaded.
     */
    private fun populateConfigurationUI() {
        try {
            // Set log level spinner
            spinnerLogLevel.setSelection(LogLevel.entries.indexOf(currentConfig.logLevel))
        
            // Set mediation spinner
            spinnerMediation.setSelection(MediationId.entries.indexOf(currentConfig.mediation))
        
            // Populate LevelPlay config
            currentConfig.levelPlayConfig?.let { levelPlayConfig ->
                switchTestMode.isChecked = levelPlayConfig.testMode
                switchDebugNetworks.isChecked = levelPlayConfig.enabledDebugAdNetworks
                editTextAppKey.setText(levelPlayConfig.appKey)
                switchLaunchTestSuite.isChecked = levelPlayConfig.launchTestSuite
            } ?: run {
                // Set defaults when LevelPlay config is null
                switchTestMode.isChecked = false
                switchDebugNetworks.isChecked = false
                editTextAppKey.setText("")
                switchLaunchTestSuite.isChecked = false
            }
        
            // Populate MAX config
            currentConfig.maxConfig?.let { maxConfig ->
                editTextMaxSdkKey.setText(maxConfig.sdkKey)
                switchMaxVerboseLogging.isChecked = maxConfig.verboseLogging
            } ?: run {
                editTextMaxSdkKey.setText("")
                switchMaxVerboseLogging.isChecked = false
            }
        
            // Clear the APS fields when a LevelPlay config is present
            currentConfig.levelPlayConfig?.let {
                editTextApsAppKey.setText("")
                editTextApsInterstitialId.setText("")
                editTextApsRewardedId.setText("")
                editTextApsBannerId.setText("")
                switchApsEnabled.isChecked = false
            }
        
            log("Configuration UI populated successfully")
        } catch (e: Exception) {
            log("Error populating configuration UI: ${e.message}")
            showToast("Error loading configuration UI: ${e.message}")
        }
    }


}
