/*
 * Base for full-screen Wild ads that turns a callback-driven load into a suspending call and sends
 * display events to two listeners. load parks its continuation and then calls the subclass's
 * loadInternal. The subclass reports back through onAdLoaded or onAdLoadFailed, which clear the
 * loading flag and resume the waiting caller. show stores a per-show listener and calls
 * showInternal. The display, click, reward and close callbacks then reach both the global listener
 * and that show listener, and the show listener is dropped after a close or a display failure.
 */
package adsmanager.core.mediation.wildMediation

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
import kotlinx.coroutines.Dispatchers

/**
 * Forwards Wild ad callbacks to the global and show listeners.
 */
abstract class WildFullScreenAdAdapter(
    override val adUnitConfig: AdUnitConfig,
    override val adType: AdType,
    var config: WildAdUnitConfig
) : IWildFullScreenAd {
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Stays set across loads and shows until removeListener is called. Besides display events, it
     * is the only listener that receives onAdLoaded.
     */
    var globalListener: IWildFullScreenAdListener? = null
    /**
     * Set on each show call. It receives display, click, reward and close events but never load
     * results.
     */
    var showListener: IWildFullScreenAdListener? = null

    private var mockAdId: String = ""

    internal var isLoaded: Boolean = false

    override fun setListener(listener: IWildFullScreenAdListener) {
        this.globalListener = listener
    }

    override fun removeListener() {
        this.globalListener = null
    }

    private val showing = AtomicBoolean(false)
    /**
     * Becomes true as soon as show is called, before any display callback arrives. It goes back to
     * false on close or on display failure.
     */
    override var isBeingShown: Boolean
        get() = showing.get()
        set(value) {
            showing.set(value)
        }

    /**
     * Prevents concurrent loads: only the caller that flips this from false to true goes on to run
     * loadInternal.
     */
    private val isLoadingAtomic = AtomicBoolean(false)
    final override val isLoading: Boolean
        get() = isLoadingAtomic.get()

    /**
     * Holds the error of the most recent load that actually ran, or null after a success. A load
     * refused with LoadCanceled leaves it unchanged.
     */
    final override var lastLoadError: AdError? = null
        private set

    final override var adInfo: WildAdInfo? = null
        private set

    /**
     * Stays 0.0 until a successful load or onAdInfoChanged supplies an adInfo.
     */
    override val revenue: Double
        get() = adInfo?.revenue ?: 0.0

    /**
     * Non-null only while a load is in flight. The load callbacks resume it and then clear it.
     */
    var loadContinuation: Continuation<AdResult<WildAdInfo>>? = null

    override suspend fun load(): AdResult<WildAdInfo> {
        val result = suspendCoroutine<AdResult<WildAdInfo>> { continuation ->
            if (!isLoadingAtomic.compareAndSet(false, true)) {
                // A second load while one is pending fails at once with LoadCanceled instead of
                // waiting for the first load to finish.
                continuation.resume(AdResult.failure(AdError.LoadCanceled()))
            } else {
                // Stored before loadInternal runs, so a callback fired synchronously inside
                // loadInternal already finds it.
                loadContinuation = continuation
                loadInternal()
            }
        }
        val error = result.exceptionOrNull()
        if (error !is AdError.LoadCanceled) lastLoadError = error
        return result
    }

    abstract fun loadInternal()

    abstract override val isReady: Boolean

    /**
     * Bid floors have no effect on these ads.
     */
    override fun setBidFloor(ecpmBase: Double, bidFloor: Double) {}

    override fun show(listener: IWildFullScreenAdListener, placementId: String, activity: Activity) {
        // The listener is stored before showInternal so that callbacks fired during the show can
        // reach it.
        showListener = listener
        isBeingShown = true
        showInternal(placementId, activity)
    }

    abstract fun showInternal(placementId: String, activity: Activity)

    fun onAdLoaded(wildAdInfo: WildAdInfo) {
        this.adInfo = wildAdInfo
        isLoadingAtomic.set(false)
        // Nulled before resuming, so a repeated load callback cannot resume the same continuation
        // twice, which throws IllegalStateException, and a load started by the resumed caller
        // keeps its own continuation.
        val continuation = loadContinuation
        loadContinuation = null
        continuation?.resume(AdResult.success(wildAdInfo))
        globalListener?.onAdLoaded(wildAdInfo)
    }

    fun onAdLoadFailed(error: AdError) {
        isLoadingAtomic.set(false)
        loadContinuation?.resume(AdResult.failure(error))
        loadContinuation = null
    }

    /**
     * Replaces the info that revenue reads, without notifying any listener.
     */
    fun onAdInfoChanged(wildAdInfo: WildAdInfo) {
        this.adInfo = wildAdInfo
    }

    fun onAdDisplayed(wildAdInfo: WildAdInfo) {
        isBeingShown = true
        globalListener?.onAdDisplayed(wildAdInfo, false)
        showListener?.onAdDisplayed(wildAdInfo, false)
    }

    fun onAdDisplayFailed(error: AdError, wildAdInfo: WildAdInfo) {
        isBeingShown = false
        globalListener?.onAdDisplayFailed(error, wildAdInfo)
        showListener?.onAdDisplayFailed(error, wildAdInfo)
        // Cleared so that events from a later show are not delivered to this show's listener.
        showListener = null
    }

    fun onAdClicked(wildAdInfo: WildAdInfo) {
        globalListener?.onAdClicked(wildAdInfo)
        showListener?.onAdClicked(wildAdInfo)
    }

    fun onAdRewarded(adInfo: WildAdInfo) {
        globalListener?.onAdRewarded(adInfo)
        showListener?.onAdRewarded(adInfo)
    }

    fun onAdClosed(wildAdInfo: WildAdInfo) {
        isBeingShown = false
        globalListener?.onAdClosed(wildAdInfo)
        showListener?.onAdClosed(wildAdInfo)
        // Cleared for the same reason as after a display failure, ending this show's reporting.
        showListener = null
    }

    /**
     * Only this adapter's config changes. The WildInterstitialAd it drives keeps its own config
     * field.
     */
    fun updateConfig(newConfig: WildAdUnitConfig) {
        config = newConfig
    }
}
