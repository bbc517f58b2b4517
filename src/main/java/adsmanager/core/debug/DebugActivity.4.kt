package adsmanager.core.debug

import adsmanager.core.BannerAutoPosition
import adsmanager.core.BannerSize
import adsmanager.core.IAdsDelegate
import adsmanager.core.WildlifeAdsManager
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A debug screen that drives WildlifeAdsManager by hand and tracks SDK and banner state for its
 * buttons.
 */
class DebugActivity : AppCompatActivity(), IAdsDelegate {
    
    // SDK state
    private var sdkState = SDKInitState.NOT_INITIALIZED
    private var bannerState = AdLoadState.NOT_LOADED

    // Banner settings
    private var selectedBannerPosition: BannerAutoPosition = BannerAutoPosition.TOP_BOTTOM
    private var selectedBannerSize: BannerSize = BannerSize.BANNER  // Default to banner

    // Store placement IDs as variables
    private var rewardedPlacementId: String = "testPlacement"
    private var interstitialPlacementId: String = "testPlacement"
    private var bannerPlacementId: String = "test_placement"

    // Manager
    private lateinit var wildlifeAds: WildlifeAdsManager
    private val scope = lifecycleScope

    // SDK UI elements
    private lateinit var sdkLoadButton: Button
    private lateinit var sdkProgressBar: ProgressBar

    // Banner UI elements
    private lateinit var bannerSizeButton: Button
    private lateinit var bannerPositionButton: Button

    // Placement Text Views
    private lateinit var rewardedPlacementText: TextView
    private lateinit var interstitialPlacementText: TextView
    private lateinit var bannerPlacementText: TextView

    // Called when the interstitial show button is tapped
    fun showInterstitialButtonTapped(view: View) {
        wildlifeAds.showInterstitialAd(
            placementId = interstitialPlacementId,
            onAdClosed = {
                log("Interstitial ad closed")
            },
            onError = { error ->
                if (error != null) {
                    // The callback thread is not fixed, so the dialog is posted to the main
                    // thread, or runs at once if already there.
                    runOnUiThread {
                        showErrorDialog("Interstitial Ad Error", "Failed to show interstitial ad: ${error.message}", "\ud83c\udfaf")
                    }
                }
            }
        )
    }

    // Called when the load banner button is tapped
    fun loadBannerButtonTapped(view: View) {
        // A tap before wildlifeAds is assigned does nothing, because reading an unassigned
        // lateinit property would throw.
        if (::wildlifeAds.isInitialized) {
            // Taps during a load are ignored, so only one load coroutine runs at a time.
            if (bannerState != AdLoadState.LOADING) {
                bannerState = AdLoadState.LOADING
                updateBannerButtonState()
                log("Loading banner ad...")

                // This coroutine is tied to the activity's lifecycle and is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch {
                    try {
                        // Wait a second before marking the banner as ready
                        delay(1000)
                        // No ad request is made here; LOADED follows only the 1000 ms delay.
                        bannerState = AdLoadState.LOADED
                        showToast("Banner ready to show")
                        log("Banner ad ready")
                    } catch (e: Exception) {
                        bannerState = AdLoadState.FAILED
                        showErrorDialog("Banner Load Error", "Failed to prepare banner ad: ${e.message ?: "Unknown error"}", "\ud83d\udcf1")
                    }
                    // This runs after both success and failure, so the buttons always show the
                    // final state.
                    updateBannerButtonState()
                }
            }
        }
    }

    // Called when the show banner button is tapped
    fun showBannerButtonTapped(view: View) {
        try {
            wildlifeAds.showBanner(selectedBannerPosition)
            // A successful show marks the banner LOADED even if no load was run first.
            bannerState = AdLoadState.LOADED
            showToast("Banner shown at ${selectedBannerPosition.name}")
        } catch (e: Exception) {
            showErrorDialog("Banner Ad Error", "Failed to show banner ad: ${e.message ?: "Unknown error"}", "\ud83d\udcf1")
        }
        updateBannerButtonState()
    }
    // Called when the hide banner button is tapped
    fun hideBannerButtonTapped(view: View) {
        // Only the local state is reset; wildlifeAds is not called.
        bannerState = AdLoadState.NOT_LOADED
        updateBannerButtonState()
        log("Banner destroyed")
    }

    // Called when the banner size button is tapped
    fun selectBannerSizeButtonTapped(view: View) {
        // The when has no else branch, so adding a BannerSize value will not compile until it gets
        // a label here.
        val sizes = BannerSize.values()
        val sizeNames = sizes.map { size ->
            when (size) {
                BannerSize.BANNER -> "BANNER (320x50)"
                BannerSize.LARGE -> "LARGE (320x100)"
                BannerSize.MEDIUM_RECTANGLE -> "MEDIUM RECTANGLE (300x250)"
                BannerSize.SMART -> "SMART (Full width x 50)"
            }
        }.toTypedArray()

        // The selected size is always an enum value, so the index is never -1 and the current item
        // is always checked.
        val currentIndex = sizes.indexOf(selectedBannerSize)

        AlertDialog.Builder(this)
            .setTitle("Select Banner Size")
            .setSingleChoiceItems(sizeNames, currentIndex) { dialog, which ->
                selectedBannerSize = sizes[which]
                // The which index matches sizes because the labels were built from sizes in the
                // same order.
                bannerSizeButton.text = "Size: ${sizes[which].name}"
                log("Banner size changed to: ${sizes[which]}")
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
    // Called when the banner position button is tapped
    fun selectBannerPositionButtonTapped(view: View) {
        val positions = BannerAutoPosition.values()
        // Labels are the enum names in declaration order, so which indexes positions directly.
        val positionNames = positions.map { it.name }.toTypedArray()

        val currentIndex = positions.indexOf(selectedBannerPosition)

        AlertDialog.Builder(this)
            .setTitle("Select Banner Position")
            .setSingleChoiceItems(positionNames, currentIndex) { dialog, which ->
                selectedBannerPosition = positions[which]
                bannerPositionButton.text = "Position: ${positions[which].name}"
                log("Banner position changed to: ${positions[which]}")
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // Update placement text views
    private fun updatePlacementTexts() {
        // This may be called from any thread, so the text updates are posted to the main thread.
        runOnUiThread {
            rewardedPlacementText.text = "\u270f\ufe0f $rewardedPlacementId"
            interstitialPlacementText.text = "\u270f\ufe0f $interstitialPlacementId"
            bannerPlacementText.text = "\u270f\ufe0f $bannerPlacementId"
        }
    }

    // Dialog to edit placement ID; only non-blank values are passed to onUpdate
    private fun editPlacementId(adTypeName: String, currentId: String, onUpdate: (String) -> Unit) {
        val editText = EditText(this).apply {
            setText(currentId) // Pre-fill with current placement ID
            hint = "Enter placement ID"
            selectAll() // Select all text so user can easily replace it
        }

        // This uses the AppCompat AlertDialog, unlike the framework AlertDialog imported for the
        // pickers, so it is written fully qualified.
        val alert = androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("\u270f\ufe0f Edit $adTypeName Placement ID")
            .setMessage("Enter the placement ID to use when showing $adTypeName ads:")
            .setView(editText)
            .setPositiveButton("Save") { _, _ ->
                val newPlacementId = editText.text.toString().trim()
                // Blank or whitespace-only input is dropped and the old ID kept, though the dialog
                // still closes.
                if (newPlacementId.isNotEmpty()) {
                    onUpdate(newPlacementId)
                }
            }
            .setNegativeButton("Cancel", null)
            .create()

        alert.show()
    }

    // Update SDK button state
    private fun updateSDKButtonState() {
        runOnUiThread {
            when (sdkState) {
                SDKInitState.NOT_INITIALIZED -> {
                    sdkLoadButton.text = "Initialize SDK"
                    // The button is disabled in every state, FAILED included, so it never triggers
                    // a retry from this screen.
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.GONE
                }
                SDKInitState.INITIALIZING -> {
                    sdkLoadButton.text = "Initializing..."
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.VISIBLE
                }
                SDKInitState.INITIALIZED -> {
                    sdkLoadButton.text = "SDK Initialized \u2713"
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.GONE
                }
                SDKInitState.FAILED -> {
                    sdkLoadButton.text = "Initialization Failed"
                    sdkLoadButton.isEnabled = false
                    sdkProgressBar.visibility = View.GONE
                }
            }
        }
    }

}
