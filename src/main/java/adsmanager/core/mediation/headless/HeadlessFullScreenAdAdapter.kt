package adsmanager.core.mediation.headless

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildFullScreenAdListener
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.utils.AdResult
import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base class for headless fullscreen ad adapters (interstitial/rewarded).
 *
 * Invariants: [lastLoadError] is set from [load] only; [setListener]/[removeListener] mutate
 * [globalListener] only; [show] uses [showListener]. [updateConfig] forwards to [config].
 * Load/show timing follows [config] fallback delays and failure flags.
 */
internal abstract class HeadlessFullScreenAdAdapter(
    override val adUnitConfig: AdUnitConfig,
    override val adType: AdType,
    config: WildAdUnitConfig,
    val scope: CoroutineScope
) : IWildFullScreenAd {

    /**
     * Set only on a successful load and cleared when the simulated ad is hidden, so a failed load
     * leaves the previous value.
     */
    override var adInfo: WildAdInfo? = null
    override val revenue: Double
        get() = adInfo?.revenue ?: 0.0

    /**
     * Mirrors isLoaded, which a finished show resets to false.
     */
    override val isReady: Boolean get() = isLoaded
    final override val isLoading: Boolean get() = isLoadingAtomic.get()
    override var isBeingShown: Boolean
        get() = showing.get()
        set(value) = showing.set(value)

    /** Set in [load] from the caller's load request only. */
    final override var lastLoadError: AdError? = null
        private set

    /**
     * Per-unit test config, replaced by [updateConfig]. [show] uses the latest value.
     */
    var config: WildAdUnitConfig = config

    // Listener if set via setListener(). Receives calls directly from callbacks
    var globalListener: IWildFullScreenAdListener? = null

    // Listener if set via show(). Receives calls from the show callbacks and is
    // cleared once the show attempt ends.
    var showListener: IWildFullScreenAdListener? = null

    private val showing = AtomicBoolean(false)
    private val isLoadingAtomic = AtomicBoolean(false)

    internal var isLoaded: Boolean = false
    private var mockAdId: String = ""

    // Continuation for the current load operation
    var loadContinuation: Continuation<AdResult<WildAdInfo>>? = null

    override fun removeListener() {
        globalListener = null
    }

    override fun setListener(listener: IWildFullScreenAdListener) {
        globalListener = listener
    }

    override suspend fun load(): AdResult<WildAdInfo> {
        val result = suspendCoroutine<AdResult<WildAdInfo>> { continuation ->
            if (!isLoadingAtomic.compareAndSet(false, true)) {
                // Only one load may be in flight. A second call resumes right away and leaves the
                // pending loadContinuation untouched.
                continuation.resume(AdResult.failure(AdError.LoadCanceled()))
                return@suspendCoroutine
            }
            loadContinuation = continuation
            // The continuation is resumed later by loadInternal, so load() suspends for the full
            // configured delay.
            scope.launch {
                loadInternal()
            }
        }
        // Do not overwrite with LoadCanceled from duplicate load() calls that fail early.
        val err = result.exceptionOrNull()
        // On success err is null, so a successful load clears any earlier error.
        if (err !is AdError.LoadCanceled) {
            lastLoadError = err
        }
        return result
    }

    suspend fun loadInternal() {
        // Delay loading if configured
        val wildAdInfo: WildAdInfo
        if (config.shouldDelayLoadWithFallback()) {
            delay(config.loadDelayMsWithFallback())
        }

        if (config.shouldFailLoadWithFallback()) {
            isLoaded = false
            val error = AdError.FailedToLoad("Test mediation configured to fail load")
            // In load, the loading atomic and the continuation are only set simultaneously
            isLoadingAtomic.set(false)
            // The failure path gives no listener callback. Only the load() caller sees the error.
            loadContinuation?.resume(AdResult.failure(error))
            loadContinuation = null
        } else {
            isLoaded = true
            mockAdId = generateMockAdId()
            wildAdInfo = config.getWildAdInfo()
            adInfo = wildAdInfo
            isLoadingAtomic.set(false)
            loadContinuation?.resume(AdResult.success(wildAdInfo))
            loadContinuation = null
            // Called after the load() caller has been resumed.
            globalListener?.onAdLoaded(wildAdInfo)
        }
    }

    override fun show(listener: IWildFullScreenAdListener, placementId: String, activity: Activity) {
        // Each call replaces any earlier show listener, even if that show has not ended.
        showListener = listener
        scope.launch {
            showInternal(placementId)
        }
    }

    suspend fun showInternal(placementId: String) {
        // Delay show if configured
        if (config.shouldDelayShowWithFallback()) {
            // Config and adInfo are read after the delay, so changes made during it apply to this
            // show.
            delay(config.showDelayMsWithFallback())
        }

        val ad = adInfo

        if (ad == null) {
            val error = AdError.AdNotReady()
            // Use current config for the fallback object since ad is null
            val fallbackAd = config.getWildAdInfo()
            globalListener?.onAdDisplayFailed(error, fallbackAd)
            showListener?.onAdDisplayFailed(error, fallbackAd)
            showListener = null
            return
        }

        // A failed show keeps adInfo and isLoaded, so the same ad can be shown again.
        if (config.shouldFailShowWithFallback()) {
            isBeingShown = false
            val error = AdError.AdPresentationFailed("Test mediation configured to fail show")
            // The loaded ad could not be displayed
            globalListener?.onAdDisplayFailed(error, ad)
            showListener?.onAdDisplayFailed(error, ad)
            showListener = null
            return
        }

        isBeingShown = true
        // This is a new show, not a reportShown retry
        globalListener?.onAdDisplayed(ad, paidImpressionPending = false)
        showListener?.onAdDisplayed(ad, paidImpressionPending = false)
        // Hides the ad right after it is displayed. Clearing adInfo makes the next show report
        // AdNotReady until another load.
        scope.launch {
            // Simulates the user closing the ad
            isBeingShown = false
            isLoaded = false
            adInfo = null
            globalListener?.onAdClosed(ad)
            showListener?.onAdClosed(ad)
            showListener = null
        }
    }

    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) {
        // No-op for headless adapters
    }

    fun updateConfig(newConfig: WildAdUnitConfig) {
        this.config = newConfig
    }
}
