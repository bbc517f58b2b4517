package adsmanager.core.debug

import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.internal.AdReward
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.applovin.sdk.AppLovinSdk
import com.unity3d.mediation.LevelPlay
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebugActivity : AppCompatActivity(), IAdsDelegate {

    // SDK initialization state
    private var sdkState = SDKInitState.NOT_INITIALIZED
    // Ad load states
    private var rewardedState = AdLoadState.NOT_LOADED
    private var interstitialState = AdLoadState.NOT_LOADED
    private lateinit var tabAdUnits: TextView
    private lateinit var tabAnalytics: TextView
    private lateinit var tabMemory: TextView
    private lateinit var tabAppInfo: TextView
    private lateinit var tabPlacementStates: TextView
    private lateinit var adUnitsContent: View
    private lateinit var analyticsContent: View
    private lateinit var memoryContent: View
    private lateinit var appInfoContent: View
    private lateinit var placementStatesContent: View
    // State for UI management
    private var isPopulatingUI = false
    private var configurationLoaded = false
    // Coroutine scope for UI updates
    private val scope: LifecycleCoroutineScope = lifecycleScope
    // WildlifeAds instance for ad operations
    private lateinit var wildlifeAds: WildlifeAdsManager
    // Rewarded placement ID
    private var rewardedPlacementId = "testPlacement"
    // Tab management
    private fun showTab(tabIndex: Int) {
        // Reset all tabs
        tabAdUnits.setTextColor(getColor(android.R.color.darker_gray))
        tabAnalytics.setTextColor(getColor(android.R.color.darker_gray))
        tabMemory.setTextColor(getColor(android.R.color.darker_gray))
        tabAppInfo.setTextColor(getColor(android.R.color.darker_gray))
        tabPlacementStates.setTextColor(getColor(android.R.color.darker_gray))
        tabAdUnits.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabAnalytics.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabMemory.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabAppInfo.setTypeface(null, android.graphics.Typeface.NORMAL)
        tabPlacementStates.setTypeface(null, android.graphics.Typeface.NORMAL)

        // Hide all content
        adUnitsContent.visibility = View.GONE
        analyticsContent.visibility = View.GONE
        memoryContent.visibility = View.GONE
        appInfoContent.visibility = View.GONE
        placementStatesContent.visibility = View.GONE

        // Show selected tab and content
        when (tabIndex) {
            0 -> {
                tabAdUnits.setTextColor(getColor(android.R.color.black))
                tabAdUnits.setTypeface(null, android.graphics.Typeface.BOLD)
                adUnitsContent.visibility = View.VISIBLE
            }
            1 -> {
                tabAnalytics.setTextColor(getColor(android.R.color.black))
                tabAnalytics.setTypeface(null, android.graphics.Typeface.BOLD)
                analyticsContent.visibility = View.VISIBLE
                loadAnalyticsEvents()
            }
            2 -> {
                tabMemory.setTextColor(getColor(android.R.color.black))
                tabMemory.setTypeface(null, android.graphics.Typeface.BOLD)
                memoryContent.visibility = View.VISIBLE
                // These steps run again each time the memory tab is selected.
                initializeMemorySwitches()
                loadMemoryConfiguration()
                startAutoMemoryStatusUpdates()
            }
            3 -> {
                tabAppInfo.setTextColor(getColor(android.R.color.black))
                tabAppInfo.setTypeface(null, android.graphics.Typeface.BOLD)
                appInfoContent.visibility = View.VISIBLE
                // The first visit loads the configuration; later visits refill the views from what
                // is already loaded.
                if (!configurationLoaded) {
                    loadCurrentConfiguration()
                } else {
                    isPopulatingUI = true
                    populateConfigurationUI()
                    // The flag stays set for 100 ms after populating, so anything the main looper
                    // handles while the views are being refilled still sees it as true; it is
                    // cleared only on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        isPopulatingUI = false
                    }, 100)
                }
            }
            4 -> {
                tabPlacementStates.setTextColor(getColor(android.R.color.black))
                tabPlacementStates.setTypeface(null, android.graphics.Typeface.BOLD)
                placementStatesContent.visibility = View.VISIBLE
                loadPlacementStates()
            }
        }
    }
    private fun autoInitializeSDK() {
        // The guard makes this run once; the state is set to INITIALIZED before the refresh
        // starts.
        if (sdkState == SDKInitState.NOT_INITIALIZED) {
            sdkState = SDKInitState.INITIALIZED
            updateSDKButtonState()
            lifecycleScope.launch {
                try {
                    startPeriodicStateRefresh()
                } catch (e: Exception) {
                    sdkState = SDKInitState.FAILED
                    updateSDKButtonState()
                }
            }
        }
    }
    // Periodic state refresh - every 2 seconds while the ads manager is set
    private fun startPeriodicStateRefresh() {
        lifecycleScope.launch {
            // The loop keeps going while the manager is assigned, and a lateinit property cannot
            // be unassigned, so once it starts it stops only when lifecycleScope is cancelled. If
            // the manager is not yet assigned when this starts, the loop exits at once and does
            // not start again.
            while (this@DebugActivity::wildlifeAds.isInitialized) {
                try {
                    updateSDKButtonState()
                    refreshAdStatesFromWildlifeAds()
                    delay(2000)
                } catch (e: Exception) {
                    log("Error refreshing ad states: ${e.message}")
                    // After a failure, the next refresh waits 5 s instead of the usual 2 s.
                    delay(5000) // Wait longer on error
                }
            }
        }
    }

    // Sync the cached ad states with the ads manager's availability
    private fun refreshAdStatesFromWildlifeAds() {
        if (this::wildlifeAds.isInitialized) {
            // First check and update interstitial
            val interstitialAvailable = wildlifeAds.isInterstitialAdAvailable()
            // The cached state changes only on a real transition, so the button update and log run
            // once per change, not on every 2 s tick.
            if (interstitialAvailable && interstitialState != AdLoadState.LOADED) {
                interstitialState = AdLoadState.LOADED
                // The button update is posted to the UI thread, whichever thread this refresh runs
                // on.
                runOnUiThread { updateInterstitialButtonState() }
                log("Interstitial ad state refreshed: LOADED")
            } else if (!interstitialAvailable && interstitialState == AdLoadState.LOADED) {
                interstitialState = AdLoadState.NOT_LOADED
                runOnUiThread { updateInterstitialButtonState() }
                log("Interstitial ad state refreshed: NOT_LOADED")
            }

            // Then check and update rewarded
            val rewardedAvailable = wildlifeAds.isRewardedAdAvailable()
            if (rewardedAvailable && rewardedState != AdLoadState.LOADED) {
                rewardedState = AdLoadState.LOADED
                runOnUiThread { updateRewardedButtonState() }
                log("Rewarded ad state refreshed: LOADED")
            } else if (!rewardedAvailable && rewardedState == AdLoadState.LOADED) {
                rewardedState = AdLoadState.NOT_LOADED
                runOnUiThread { updateRewardedButtonState() }
                log("Rewarded ad state refreshed: NOT_LOADED")
            }
        }
    }
    /**
     * Launches the LevelPlay Test Suite for debugging and testing ad functionality
     */
    private fun launchLevelPlayTestSuite() {
        try {
            log("Launching LevelPlay Test Suite...")
            showToast("Launching LevelPlay Test Suite...")
            // A launch failure is logged and shown as a toast instead of crashing the debug
            // screen.
            LevelPlay.launchTestSuite(this)
        } catch (e: Exception) {
            log("Failed to launch LevelPlay Test Suite: ${e.message}")
            showToast("Failed to launch Test Suite: ${e.message}")
        }
    }
    /**
     * Launches the AppLovin MAX Mediation Debugger for testing ad sources and configurations
     */
    private fun launchMaxMediationDebugger() {
        try {
            log("Launching AppLovin MAX Mediation Debugger...")
            showToast("Launching MAX Mediation Debugger...")
            AppLovinSdk.getInstance(applicationContext).showMediationDebugger()
        } catch (e: Exception) {
            log("Failed to launch MAX Mediation Debugger: ${e.message}")
            showToast("Failed to launch Mediation Debugger: ${e.message}")
        }
    }
    /**
     * Shows a rewarded ad using WildlifeAdsManager
     */
    fun showRewardedButtonTapped(view: View) {
        // Create a test reward
        val reward = AdReward("test_rv", 1)

        // This needs wildlifeAds to be assigned; a tap before that throws
        // UninitializedPropertyAccessException.
        wildlifeAds.showRewardedAd(
            reward,
            rewardedPlacementId,
            onClose = { adReward ->
                log("Rewarded ad closed with reward type: ${adReward.type} and amount: ${adReward.amount}")
            },
            onError = { error ->
                if (error != null) {
                    runOnUiThread {
                        showErrorDialog("Rewarded Ad Error", "Failed to show rewarded ad: ${error.message}", "🎁")
                    }
                }
            }
        )
    }
}
