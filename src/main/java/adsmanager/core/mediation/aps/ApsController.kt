package adsmanager.core.mediation.aps

import adsmanager.core.api.AdType
import adsmanager.core.configuration.ApsConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import android.content.Context
import java.util.ServiceLoader
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Owns the APS lifecycle for the process: initializes the bid loader for the binding that matches
 * the resolved mediation, and runs pre-bids for each ad type.
 *
 *  - APS is optional. When it is disabled, consent is denied, no binding matches, the loader is
 *    missing or its initialization failed, [preBid] proceeds at once without a bid.
 *  - [consent] is consulted on every bid, not only at initialization.
 */
class ApsController(
    private val context: Context,
    private val loaderProvider: () -> IApsBidLoader? = { ApsSupport.createLoader() },
    private val bindings: List<IApsMediationBinding> = ServiceLoader
        .load(IApsMediationBinding::class.java, IApsMediationBinding::class.java.classLoader)
        .toList(),
    private val consent: () -> Boolean = { ConsentManager.getUserConsent() },
    private val telemetry: AdsTelemetry = NoOpAdsTelemetry,
    private val reportFatal: (Throwable) -> Unit = { t ->
        telemetry.reportError(
            TelemetryErrorCode.APS_INIT_FAILED,
            t.message ?: "APS initialization failed",
            t,
        )
    },
) {

    // Guards loader creation to once per controller. Config, binding and session params are still
    // updated by every initialize call before this guard.
    private val initialized = AtomicBoolean(false)

    @Volatile private var loader: IApsBidLoader? = null
    @Volatile private var binding: IApsMediationBinding? = null
    @Volatile private var config: ApsConfig? = null

    /** The loader to bid with, or `null` while consent is denied or APS is disabled. */
    private fun activeLoader(): IApsBidLoader? {
        // Consent is read on every bid, so a later denial stops bidding without tearing down the
        // loader.
        if (!consent()) return null
        // config may be replaced by onConfigurationChanged, so disabling APS there stops bids
        // while the loader stays.
        return if (config?.enabled == true) loader else null
    }

    /** Whether APS is enabled in the current configuration. */
    val isEnabled: Boolean
        get() = config?.enabled == true

    fun initialize(adsConfig: WildAdsConfig, mediation: MediationId) {
        // A missing APS configuration leaves config, binding and session params unchanged.
        val cfg = adsConfig.apsConfig ?: return
        config = cfg
        if (!cfg.enabled) {
            sessionAnalyticsParams = cfg.sessionAnalyticsParams(ApsSessionState.DISABLED)
            return
        }
        if (!consent()) {
            sessionAnalyticsParams = cfg.sessionAnalyticsParams(ApsSessionState.CONSENT_DENIED)
            return
        }
        // Without a binding for the resolved mediation nothing is initialized.
        val matched = bindings.firstOrNull { it.mediation == mediation } ?: run {
            sessionAnalyticsParams = cfg.sessionAnalyticsParams(ApsSessionState.BINDING_MISSING)
            return
        }
        // The binding is set before the once guard. A later call with another mediation switches
        // the binding but keeps the loader created earlier.
        binding = matched
        if (!initialized.compareAndSet(false, true)) return
        try {
            // A null loader from the provider reports MODULE_MISSING. A throw from initialize
            // leaves the loader null and reports INIT_FAILED.
            loader = loaderProvider()?.apply { initialize(context, cfg) }
            sessionAnalyticsParams = cfg.sessionAnalyticsParams(
                if (loader != null) ApsSessionState.INITIALIZED else ApsSessionState.MODULE_MISSING,
            )
        } catch (t: Throwable) {
            reportFatal(t)
            loader = null
            sessionAnalyticsParams = cfg.sessionAnalyticsParams(ApsSessionState.INIT_FAILED)
        }
    }

    /** Takes the APS configuration from a configuration change; loader and binding stay. */
    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // A configuration without APS settings keeps the previous config.
        newConfig.apsConfig?.let { config = it }
    }

    /**
     * Runs an APS bid for [adType]'s slot and calls [onProceed] once with the bid, if any, and its
     * outcome. When no bid can be made (no active loader, no configured slot or no binding), it
     * proceeds at once without a bid: the outcome is [ApsBidOutcome.NOT_ATTEMPTED] while APS is
     * enabled, else `null`.
     *
     * @param isTablet selects the leaderboard slot for a banner request when one is configured.
     */
    fun preBid(
        adType: AdType,
        isTablet: Boolean = false,
        deliver: (() -> Unit) -> Unit = ApsBidRunner.DeliverOnCallbackThread,
        onProceed: (ApsBid?, ApsBidOutcome?) -> Unit,
    ) {
        val current = activeLoader()
        val slot = slotFor(adType, isTablet)
        // binding stays null until initialize has matched one, so no bid is made before that.
        val apsNetwork = binding?.apsNetwork
        if (current != null && slot != null && apsNetwork != null) {
            val request = ApsBidRequest(
                adType,
                slot.uuid,
                slot.width,
                slot.height,
                slot.isVideo,
                apsNetwork,
            )
            ApsBidRunner.run(current, request, deliver) { bid, outcome ->
                onProceed(bid, outcome)
            }
            return
        }
        // This path calls onProceed directly on the calling thread; deliver is not used here.
        onProceed(null, if (isEnabled) ApsBidOutcome.NOT_ATTEMPTED else null)
    }

    fun slotFor(
        adType: AdType,
        isTablet: Boolean = false,
    ): ApsSlot? {
        val cfg = config ?: return null
        return when (adType) {
            AdType.BANNER ->
                if (isTablet && !cfg.leaderSlotUuid.isNullOrBlank()) {
                    toSlot(cfg.leaderSlotUuid, LEADERBOARD_WIDTH, LEADERBOARD_HEIGHT, false)
                } else {
                    toSlot(cfg.bannerSlotUuid, BANNER_WIDTH, BANNER_HEIGHT, false)
                }
            AdType.INTERSTITIAL ->
                if (cfg.interstitialIsVideo) {
                    toSlot(cfg.interstitialSlotUuid, VIDEO_WIDTH, VIDEO_HEIGHT, true)
                } else {
                    // A non-video interstitial slot carries a 0×0 size.
                    toSlot(cfg.interstitialSlotUuid, 0, 0, false)
                }
            AdType.REWARDED ->
                toSlot(cfg.rewardedSlotUuid, VIDEO_WIDTH, VIDEO_HEIGHT, true)
        }
    }

    // A null or blank uuid yields no slot, which makes preBid proceed without a bid.
    private fun toSlot(
        uuid: String?,
        width: Int,
        height: Int,
        isVideo: Boolean,
    ): ApsSlot? =
        uuid?.takeIf { !it.isBlank() }
            ?.let { ApsSlot(it, width, height, isVideo) }

    private companion object {
        // Slot dimensions per format.
        const val BANNER_WIDTH = 320
        const val BANNER_HEIGHT = 50

        const val LEADERBOARD_WIDTH = 728
        const val LEADERBOARD_HEIGHT = 90

        const val VIDEO_WIDTH = 320
        const val VIDEO_HEIGHT = 480
    }

    /** Analytics parameters describing this session's APS state; empty until [initialize] has run
     *  with an APS configuration. */
    @Volatile
    var sessionAnalyticsParams: Map<String, String> = emptyMap()
        private set
}
