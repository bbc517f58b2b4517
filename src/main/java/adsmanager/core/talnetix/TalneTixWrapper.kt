/*
 * Connects the mediation core to the ad-quality manager in three flows. Construction routes the
 * manager's log lines and analytics events outward. Each configuration change passes through
 * onConfigurationChanged into the reporter, a banner sampling decision and a freshly built
 * configuration provider. The show paths pass each displayed ad to the manager with merged
 * analytics parameters. Monitoring setup waits for both an enabled configuration and the mediation
 * start, in either order, and a lock shared by both paths guards it.
 */
package adsmanager.core.talnetix

import app.adapter2.TalneTixConfigProvider
import adsmanager.core.adqualitykit.TalneTixLogLevel
import adsmanager.core.adqualitykit.TalneTixLogger
import adsmanager.core.adqualitykit.TalneTixManager
import adsmanager.core.adqualitykit.models.TalneTixAdType
import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.AdsViewParams
import adsmanager.core.analytics.BannerViewOpportunity
import adsmanager.core.analytics.DebugAnalyticsEvent
import adsmanager.core.analytics.DebugAnalyticsEventStore
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdType
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.TalneTixConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.telemetry.TelemetrySampler
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.content.Context
import android.view.View
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Drives [TalneTixManager] from the mediation core.
 *
 * Routes the SDK's log lines into [WildLogger] and its analytics events to the platform wrapper,
 * the [reporter] and the debug event store. Configuration changes update the reporter, the banner
 * sampling decision ([monitorsBanners]) and the provider handed to [manager]; monitoring itself is
 * set up once the mediation has started and ad quality is enabled. Failures inside the manager are
 * logged, not thrown.
 */
class TalneTixWrapper internal constructor(
    private val context: Context,
    platformWrapper: IPlatformWrapper,
    private val analytics: IAnalyticsReporter?,
    private val manager: TalneTixManager,
    private val reporter: ITalneTixReporter,
    private val bannerSampler: TelemetrySampler,
) : ITalneTixMonitor {
    /**
     * Both start flags are read and written only while holding monitoringStartLock, so the two
     * paths that can trigger setup see a consistent pair.
     */
    private var isMediationStarting = false
    private var isMonitoringStarted = false

    /**
     * Recomputed on every configuration change. It is the provider's active flag, not a gate
     * inside monitorBanner, which checks the config flags instead.
     */
    @Volatile
    var monitorsBanners: Boolean = false
        private set

    /** The current ad-quality configuration; updated by [onConfigurationChanged]. */
    @Volatile
    var talneTixConfig: TalneTixConfig = TalneTixConfig()
        private set

    private val monitoringStartLock = Any()
    /**
     * Remembers rates already reported, so a rate that is still invalid after repeated config
     * refreshes logs and sends configInvalid only once per wrapper instance.
     */
    private val reportedInvalidSamplingRates = mutableSetOf<Double>()
    /**
     * Keys combine field and pattern, so the same bad pattern in the blocklist and the allowlist
     * is reported once for each field.
     */
    private val reportedInvalidPatterns = mutableSetOf<String>()

    constructor(
        context: Context,
        platformWrapper: IPlatformWrapper,
        analytics: IAnalyticsReporter?,
    ) : this(
        context,
        platformWrapper,
        analytics,
        TalneTixManager.shared,
        TalneTixReporter(),
        TelemetrySampler(),
    )

    init {
        // Maps each SDK log level one-to-one onto the core LogLevel. The when is exhaustive, so
        // adding a level to the enum breaks compilation here.
        TalneTixLogger.sink = { level, message ->
            WildLogger.log(
                message,
                when (level) {
                    TalneTixLogLevel.DEBUG -> LogLevel.DEBUG
                    TalneTixLogLevel.INFO -> LogLevel.INFO
                    TalneTixLogLevel.WARNING -> LogLevel.WARNING
                    TalneTixLogLevel.ERROR -> LogLevel.ERROR
                }
            )
        }
        // Gives the reporter the default config before any configuration arrives, so reports made
        // before the first onConfigurationChanged have a config to use.
        reporter.onConfigurationChanged(talneTixConfig)
        manager.setAnalyticsHandler { eventName, parameters ->
            // Doubles are rendered in plain notation without trailing zeros (zero as "0");
            // other values pass through via toString().
            val stringParameters = parameters.mapValues { (_, value) ->
                when (value) {
                    is Double -> {
                        // valueOf goes through Double.toString. For example, 100.0 strips to 1E+2
                        // and prints as "100", 1.50 prints as "1.5", and 0.0 or -0.0 takes the
                        // signum branch and prints as "0".
                        val decimal = BigDecimal.valueOf(value)
                        (if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros())
                            .toPlainString()
                    }
                    else -> value.toString()
                }
            }
            // Each event goes to three sinks in this order with the same string map: the platform
            // wrapper, the reporter, then the debug store.
            platformWrapper.sendAnalyticsEvent(eventName, stringParameters)
            reporter.report(eventName, stringParameters)
            DebugAnalyticsEventStore.shared.addEvent(DebugAnalyticsEvent(eventName, stringParameters))
        }
    }

    /**
     * Keeps only the patterns that compile as a regular expression. Each invalid pattern is
     * reported once per field, via `[Config] invalid config …` and the `configInvalid`
     * analytics event, with its value cut to [MAX_REPORTED_PATTERN_LENGTH] characters.
     */
    private fun compilingPatterns(patterns: List<String>, field: String): List<String> =
        patterns.filter { pattern ->
            val invalid = runCatching { pattern.toRegex() }.isFailure
            // The NUL separator keeps a field and pattern pair from colliding with a different
            // split of the same text.
            val key = "$field\u0000$pattern"
            // The add runs only for invalid patterns. Valid ones never enter the set, and a repeat
            // of an invalid one is still dropped from the result but not reported again.
            if (invalid && reportedInvalidPatterns.add(key)) {
                val truncatedPattern = pattern.take(MAX_REPORTED_PATTERN_LENGTH)
                WildLogger.log("[Config] invalid config; ignoring the pattern field=$field value=$truncatedPattern reason=invalid_regex", LogLevel.ERROR)
                analytics?.configInvalid("", field, truncatedPattern, "invalid_regex")
            }
            !invalid
        }

    /**
     * Catches every Throwable, Errors included, and returns it instead of rethrowing. It returns
     * null when the action completes.
     */
    private inline fun failureOf(action: () -> Unit): Throwable? = try {
        action(); null
    } catch (t: Throwable) { t }


    /**
     * Sets up monitoring at most once, after the mediation has started and while ad quality is
     * enabled.
     */
    private fun startMonitoringIfServed() {
        synchronized(monitoringStartLock) {
            // Setup needs all three conditions. Whichever of onMediationStarting or
            // onConfigurationChanged with enabled=true comes second triggers it. Later calls find
            // isMonitoringStarted set and do nothing.
            if (isMediationStarting && talneTixConfig.enabled && !isMonitoringStarted) {
                // The flag is set before setupMonitoring runs, so a setup that throws is logged
                // once and never retried.
                isMonitoringStarted = true
                failureOf { manager.setupMonitoring(context) }?.let { e ->
                    WildLogger.log("[Init] ad quality monitoring failed to start error=${e.javaClass.simpleName}", LogLevel.ERROR)
                }
            }
        }
    }
    private fun toTalneTixAdType(adType: AdType): TalneTixAdType = when (adType) {
        AdType.BANNER -> TalneTixAdType.BANNER
        AdType.INTERSTITIAL -> TalneTixAdType.INTERSTITIAL
        AdType.REWARDED -> TalneTixAdType.REWARDED
    }

    /**
     * Returns [rate] if it lies within 0..1; otherwise reports it once and falls back to the
     * default banner sampling rate.
     */
    private fun validSamplingRate(rate: Double): Double {
        // Bounds are inclusive: 0.0 and 1.0 pass, while 1.5, -0.1 and NaN fall back to the
        // default.
        if (rate.isNaN() || rate !in 0.0..1.0) {
            if (reportedInvalidSamplingRates.add(rate)) {
                WildLogger.log(
                    "[Config] invalid config; using the default field=$SAMPLING_RATE_FIELD value=$rate reason=out_of_range_0_to_1",
                    LogLevel.ERROR
                )
                analytics?.configInvalid("", SAMPLING_RATE_FIELD, rate.toString(), "out_of_range_0_to_1")
            }
            // The fallback is the default rate of a fresh TalneTixConfig.
            return TalneTixConfig().bannerMonitoringSamplingRate
        }
        return rate
    }

    override fun monitorBanner(
        adInfo: WildAdInfo,
        opportunity: BannerViewOpportunity,
        bannerView: View,
        displayedAd: Any?,
    ) {
        // Both the global switch and the banner switch must be on. Either one off skips the
        // manager entirely.
        if (!talneTixConfig.enabled || !talneTixConfig.enableBannerMonitoring) return
        runCatching {
            // On a key clash, the ad's internalParams override the view parameters, because the
            // right-hand map wins in a map plus.
            val params = AdsViewParams(
                placement = opportunity.placementName,
                placementAdType = opportunity.adType,
                providerName = adInfo.adNetworkName,
                adUnit = adInfo.adUnitId,
                revenue = adInfo.revenue,
                mediation = adInfo.mediationId.toString(),
                opportunityId = opportunity.id.toString(),
                adType = adInfo.reportedAdType,
                creativeId = adInfo.creativeId,
                bidCeiling = adInfo.bidCeiling?.toString(),
            ).dictionary + adInfo.internalParams
            manager.monitorAd(adInfo.adUnitId, TalneTixAdType.BANNER, adInfo.adNetworkName, params, bannerView = bannerView)
            // Without a displayed ad object, only monitorAd runs, and nothing is recorded against
            // the mediation ad.
            if (displayedAd != null) manager.recordMediationAd(displayedAd, adInfo.adUnitId, bannerView)
        }.onFailure { e -> WildLogger.log("[Banner] ad quality failed to monitor the banner error=${e.javaClass.simpleName}", LogLevel.ERROR) }
    }

    override fun monitorFullScreenAd(adInfo: WildAdInfo, adOpportunity: AdOpportunityParams, shownFrom: Activity?, displayedAd: Any?) {
        if (!talneTixConfig.enabled) return
        runCatching {
            // Merged left to right, so on a duplicate key the view parameters win over
            // internalParams, which win over the opportunity parameters.
            val params = (adOpportunity.analyticsParams(includeChainPosition = true) + adInfo.internalParams) +
                adOpportunity.getAdsViewParams(adInfo).dictionary
            // The ad type comes from reportedAdType, so a full-screen call reporting BANNER is
            // passed to the manager as a banner.
            manager.monitorAd(adInfo.adUnitId, toTalneTixAdType(adInfo.reportedAdType), adInfo.adNetworkName, params, activity = shownFrom)
            if (displayedAd != null) manager.recordMediationAd(displayedAd, adInfo.adUnitId)
        }.onFailure { e -> WildLogger.log("[Show] ad quality failed to monitor the ad error=${e.javaClass.simpleName}", LogLevel.ERROR) }
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        val talneTixConfig = newConfig.talneTixConfig
        // The new config is stored before anything else, so startMonitoringIfServed below and any
        // concurrent monitor calls see the updated enabled flags.
        this.talneTixConfig = talneTixConfig
        reporter.onConfigurationChanged(talneTixConfig)
        // Banner monitoring off skips the sampler call and its rate validation. When it is on, the
        // sampler is consulted afresh on every configuration change.
        monitorsBanners = talneTixConfig.enableBannerMonitoring &&
            bannerSampler.isSampledIn(validSamplingRate(talneTixConfig.bannerMonitoringSamplingRate))
        // Only patterns that compile as regular expressions reach the provider. For example, a
        // list of "ads.*" and "([" passes on ["ads.*"] alone.
        val provider = TalneTixConfigProvider(
            source = talneTixConfig,
            active = monitorsBanners,
            autoRedirectBlocklistPatterns = compilingPatterns(talneTixConfig.autoRedirectBlocklist, "talneTixConfig.autoRedirectBlocklist"),
            autoRedirectAllowlistPatterns = compilingPatterns(talneTixConfig.autoRedirectAllowlist, "talneTixConfig.autoRedirectAllowlist"),
        )
        // A provider that the manager rejects is only logged. The stored config and the banner
        // decision above stay updated anyway.
        runCatching { manager.setConfigurationProvider(provider) }
            .onFailure { e -> WildLogger.log("[Config] ad quality failed to apply the config error=${e.javaClass.simpleName}", LogLevel.ERROR) }
        // Runs after the provider is set, so a first setup triggered here starts with the current
        // configuration in place.
        startMonitoringIfServed()
    }

    override fun onMediationStarting() {
        // Only the flag change needs the lock. startMonitoringIfServed takes the same lock again
        // to check and start.
        synchronized(monitoringStartLock) {
            isMediationStarting = true
        }
        startMonitoringIfServed()
    }

    override fun recordAdClosed(adUnitId: String, bannerView: View?) {
        runCatching {
            // Not gated by the enabled flags, so closes are forwarded even when ad quality is off.
            manager.recordAdClosed(adUnitId, bannerView)
        }.onFailure { e ->
            if (bannerView == null) {
                WildLogger.log("[Show] ad quality failed to close the ad error=${e.javaClass.simpleName}", LogLevel.ERROR)
            } else {
                WildLogger.log("[Banner] ad quality failed to close the banner error=${e.javaClass.simpleName}", LogLevel.ERROR)
            }
        }
    }

    override fun setIdentity(projectId: String, environment: String) = reporter.setIdentity(projectId, environment)

    private companion object {
        // For example, a 250-character invalid pattern is logged and sent as its first 100
        // characters, while the full pattern is still used for deduplication.
        const val MAX_REPORTED_PATTERN_LENGTH = 100
        const val SAMPLING_RATE_FIELD = "talneTixConfig.bannerMonitoringSamplingRate"
    }
}
