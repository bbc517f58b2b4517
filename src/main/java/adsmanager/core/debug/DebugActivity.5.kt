package adsmanager.core.debug

import adsmanager.core.IAdsDelegate
import adsmanager.core.analytics.DebugAnalyticsEventStore
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Debug screen for loading and showing rewarded, interstitial and banner ads and listing recorded
 * analytics events. Each button row is driven by one state field below.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {
    
    // Rewarded UI
    private lateinit var rewardedLoadButton: Button
    private lateinit var rewardedShowButton: Button
    private lateinit var rewardedProgressBar: ProgressBar
    
    // Interstitial UI
    private lateinit var interstitialLoadButton: Button
    private lateinit var interstitialShowButton: Button
    private lateinit var interstitialProgressBar: ProgressBar
    
    // Banner UI
    private lateinit var bannerLoadButton: Button
    private lateinit var bannerShowButton: Button
    private lateinit var bannerHideButton: Button
    private lateinit var bannerProgressBar: ProgressBar
    
    // Analytics Events UI
    private lateinit var eventsContainer: LinearLayout
    
    
    
    /**
     * Read by the NOT_LOADED branch of every button update.
     */
    private var sdkState = SDKInitState.NOT_INITIALIZED
    /**
     * After changing any of these, call the matching update function; the buttons do not follow
     * the state on their own.
     */
    private var rewardedState = AdLoadState.NOT_LOADED
    private var interstitialState = AdLoadState.NOT_LOADED
    private var bannerState = AdLoadState.NOT_LOADED
    
    
    
    /**
     * Safe to call from any thread, such as ad delegate callbacks, because the UI changes are
     * posted to the main thread.
     */
    private fun updateRewardedButtonState() {
        runOnUiThread {
            when (rewardedState) {
                AdLoadState.NOT_LOADED -> {
                    rewardedLoadButton.text = "Load"
                    // NOT_LOADED is the only state whose Load button depends on sdkState, so these
                    // update functions must run again after sdkState changes.
                    rewardedLoadButton.isEnabled = sdkState == SDKInitState.INITIALIZED
                    rewardedShowButton.isEnabled = false
                    rewardedProgressBar.visibility = View.GONE
                }
                AdLoadState.LOADING -> {
                    rewardedLoadButton.text = "Loading..."
                    // Both buttons are disabled while a request is in flight, which keeps a second
                    // load or an early show from starting.
                    rewardedLoadButton.isEnabled = false
                    rewardedShowButton.isEnabled = false
                    rewardedProgressBar.visibility = View.VISIBLE
                }
                AdLoadState.LOADED -> {
                    rewardedLoadButton.text = "Reload"
                    rewardedLoadButton.isEnabled = true
                    rewardedShowButton.isEnabled = true
                    rewardedProgressBar.visibility = View.GONE
                }
                AdLoadState.FAILED -> {
                    rewardedLoadButton.text = "Retry"
                    rewardedLoadButton.isEnabled = true
                    rewardedShowButton.isEnabled = false
                    rewardedProgressBar.visibility = View.GONE
                }
            }
        }
    }
    
    private fun updateInterstitialButtonState() {
        runOnUiThread {
            when (interstitialState) {
                AdLoadState.NOT_LOADED -> {
                    interstitialLoadButton.text = "Load"
                    interstitialLoadButton.isEnabled = sdkState == SDKInitState.INITIALIZED
                    interstitialShowButton.isEnabled = false
                    interstitialProgressBar.visibility = View.GONE
                }
                AdLoadState.LOADING -> {
                    interstitialLoadButton.text = "Loading..."
                    interstitialLoadButton.isEnabled = false
                    interstitialShowButton.isEnabled = false
                    interstitialProgressBar.visibility = View.VISIBLE
                }
                AdLoadState.LOADED -> {
                    interstitialLoadButton.text = "Reload"
                    interstitialLoadButton.isEnabled = true
                    interstitialShowButton.isEnabled = true
                    interstitialProgressBar.visibility = View.GONE
                }
                AdLoadState.FAILED -> {
                    interstitialLoadButton.text = "Retry"
                    interstitialLoadButton.isEnabled = true
                    interstitialShowButton.isEnabled = false
                    interstitialProgressBar.visibility = View.GONE
                }
            }
        }
    }
    
    private fun updateBannerButtonState() {
        runOnUiThread {
            when (bannerState) {
                AdLoadState.NOT_LOADED -> {
                    bannerLoadButton.text = "Load"
                    bannerLoadButton.isEnabled = sdkState == SDKInitState.INITIALIZED
                    bannerShowButton.isEnabled = false
                    // Hide is enabled only together with Show, in the LOADED state.
                    bannerHideButton.isEnabled = false
                    bannerProgressBar.visibility = View.GONE
                }
                AdLoadState.LOADING -> {
                    bannerLoadButton.text = "Loading..."
                    bannerLoadButton.isEnabled = false
                    bannerShowButton.isEnabled = false
                    bannerHideButton.isEnabled = false
                    bannerProgressBar.visibility = View.VISIBLE
                }
                AdLoadState.LOADED -> {
                    bannerLoadButton.text = "Reload"
                    bannerLoadButton.isEnabled = true
                    bannerShowButton.isEnabled = true
                    bannerHideButton.isEnabled = true
                    bannerProgressBar.visibility = View.GONE
                }
                AdLoadState.FAILED -> {
                    bannerLoadButton.text = "Retry"
                    bannerLoadButton.isEnabled = true
                    bannerShowButton.isEnabled = false
                    bannerHideButton.isEnabled = false
                    bannerProgressBar.visibility = View.GONE
                }
            }
        }
    }
    
    // MARK: - Analytics Events
    
    private fun loadAnalyticsEvents() {
        val events = DebugAnalyticsEventStore.shared.getEvents()
        // Old rows are cleared before the empty check, so an empty store also removes stale events
        // from the screen.
        eventsContainer.removeAllViews()
        if (events.isEmpty()) {
            updateAnalyticsEmptyState()
            return
        }
        
        // Built once per refresh and used only on this thread. It gives 24-hour local time, such
        // as "14:05:09", with no date.
        val timeFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        for (event in events) {
            val timestamp = timeFormatter.format(event.timestamp)
            addAnalyticsEvent(event, timestamp)
        }
        // Runs on both paths, so the empty state always matches the current list.
        updateAnalyticsEmptyState()
    }
}
