/*
 * Wires the AppLovin MAX SDK into the ad manager's mediation layer. It initializes the SDK once,
 * and it pushes privacy, logging and extra-parameter settings to it again on every config reload
 * or consent change. It also builds banner, interstitial and rewarded adapters from the current
 * MAX config. Two volatile fields, maxConfig and currentConfig, hold the latest configuration;
 * reloads swap them and every factory method reads them. The sdk field is lateinit, so each path
 * that touches it after construction first checks isInitialized. Companion helpers work out which
 * ad unit ids have B2B loading disabled, which ids go into selective init, and how bid floors are
 * formatted.
 */
package adsmanager.core.mediation.max

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerFormat
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.BannerPlacementConfig
import adsmanager.core.configuration.MaxConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.MediationTestMode
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.internal.ReliableExecutor
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.mediation.doNotSellAnalyticsParams
import adsmanager.core.mediation.aps.ApsController
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import adsmanager.core.utils.WildAdsDeviceInfo
import adsmanager.core.utils.WildLogger
import android.app.Activity
import android.content.Context
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.Tasks
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * AppLovin MAX mediation implementation.
 *
 * Handles SDK initialization, ad format creation, and APS integration.
 */
internal class MaxMediationAdapter(

    /** Configuration the adapter was created with. */
    val adsConfig: WildAdsConfig,

    private val memoryMonitor: IMemoryMonitor,
    private val activity: Activity,
    /** Analytics reporter for mediation events. */
    private val adsAnalytics: IAnalyticsReporter,
    private val platformWrapper: IPlatformWrapper,
    private val apsController: ApsController? = null,
    private val telemetry: AdsTelemetry = NoOpAdsTelemetry,
    /** Creative guard observing MAX ads; null when the guard is off. */
    private val creativeGuard: ICreativeGuard? = null,
) : IWildMediationAdapter {

    /** The AppLovin SDK instance, set during initialization. */
    private lateinit var sdk: AppLovinSdk

    /** The single global banner config, fixed from construction. */
    private val builtBannerConfig: BannerPlacementConfig = adsConfig.globalBannerPlacementConfig

    /**
     * Set once by compareAndSet, so the banner-change warning is logged at most once for the
     * lifetime of this adapter.
     */
    private val adaptiveBannerChangeWarned = AtomicBoolean(false)

    override val id: MediationId = MediationId.MAX

    /** AppLovin MAX SDK version string. */
    override val version: String = "Max-${AppLovinSdk.VERSION}"

    /** MAX-specific configuration; volatile so config reloads are visible across threads. */
    @Volatile
    private var maxConfig: MaxConfig? = adsConfig.maxConfig

    /**
     * The live [adsConfig], updated on configuration changes.
     * Read via [currentConfig] so runtime state sees the current `WildAdsConfig`,
     * not the one captured at construction.
     */
    @Volatile
    private var currentConfig: WildAdsConfig = adsConfig

    /** Overridable lookups of runtime device ids (advertising id, AppSet id) registered as test devices in test mode. */
    internal var deviceIdLookups: List<() -> String> =
        listOf(
            { WildAdsDeviceInfo.getInstance(activity).advertisingId() },
            { Tasks.await(AppSet.getClient(activity).appSetIdInfo, 5L, TimeUnit.SECONDS).id },
        )
    /**
     * Checks for a MAX config up front, then runs the memory check and the SDK start inside
     * ReliableExecutor, with a 30-second timeout and a retry predicate.
     */
    override suspend fun initialize() {
        // This check sits outside the executor block, so a missing config is reported, sent to
        // telemetry and thrown once, never retried.
        if (maxConfig == null) {
            val error = AdError.MediationNotInitialized()
            adsAnalytics.mediationInitializationFail(
                mediationId = id.toString(),
                sdkVersion = version,
                initializationStartTimestamp = System.currentTimeMillis(),
                error = error
            )
            telemetry.reportError(TelemetryErrorCode.MAX_CONFIG_MISSING, "MaxConfig not found in WildAdsConfig")
            throw error
        }

        // The shouldRetry predicate accepts only FailedToInitializeMediation and
        // MemoryLimitReached; it returns false for every other error.
        ReliableExecutor.execute(
            name = "Mediation",
            timeoutMillis = 30_000L,
            block = {
                if (memoryMonitor.isMemoryLimitInitReached()) {
                    // Checked inside the block, so each attempt looks at memory again; a retry can
                    // succeed once memory frees up.
                    val error = AdError.MemoryLimitReached()
                    adsAnalytics.mediationInitializationFail(
                        mediationId = id.toString(),
                        sdkVersion = version,
                        initializationStartTimestamp = System.currentTimeMillis(),
                        error = error
                    )
                    throw error
                }
                internalInitialize()
            },
            shouldRetry = { error, _ ->
                error is AdError.FailedToInitializeMediation ||
                    error is AdError.MemoryLimitReached
            },
        )
    }

    /**
     * Swaps both configs before the initialization check, so adapters created later use the new
     * values even if the SDK has not started yet; only the live SDK settings wait for
     * initialization.
     */
    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // Runs before currentConfig is replaced, but it compares against builtBannerConfig, the
        // construction-time snapshot, so the order does not change the result.
        warnIfAdaptiveBannerChanged(newConfig.globalBannerPlacementConfig)
        currentConfig = newConfig
        // Swap to the reloaded MAX config so the settings applied below reflect it.
        maxConfig = newConfig.maxConfig
        // sdk is lateinit; touching it before internalInitialize assigns it would throw.
        if (!::sdk.isInitialized) return
        // Live-applicable MAX settings update immediately on config reload.
        sdk.settings.setVerboseLogging(maxConfig?.verboseLogging == true)
        // Unlike applyExtraParameters, this sets the key even when no unit qualifies, so a reload
        // overwrites any earlier list.
        sdk.settings.setExtraParameter(
            DISABLE_B2B_PARAMETER_KEY,
            getDisabledB2bAdUnitIds(maxConfig, newConfig)
        )
        applyLiveSettings(sdk.settings)
        applyDoNotSell(activity)
    }

    /**
     * Before the SDK exists there is nothing to update; internalInitialize reads consent itself
     * when it runs.
     */
    override fun onConsentChanged() {
        if (!::sdk.isInitialized) return
        AppLovinPrivacySettings.setHasUserConsent(ConsentManager.getUserConsent(), activity)
        applyDoNotSell(activity)
    }

    /**
     * Uses the first hosted banner unit only; returns null when maxConfig is null or has no banner
     * units.
     */
    override fun createBannerAd(): IWildBannerAd? {
        return getHostedBannerAdUnitIds().firstOrNull()?.let {
            val config = currentConfig.globalBannerPlacementConfig
            createMaxBanner(it, config.bannerFormat, config.adaptiveBanner)
        }
    }

    override fun createBannerAd(adUnitId: String, format: BannerFormat?, adaptive: Boolean): IWildBannerAd? {
        return createMaxBanner(adUnitId, format, adaptive)
    }

    /**
     * Reads maxConfig and currentConfig at call time, so a banner built after a reload picks up
     * the reloaded values.
     */
    private fun createMaxBanner(adUnitId: String, format: BannerFormat?, adaptive: Boolean): IWildBannerAd {
        return MaxBannerAdapter(
            adUnitId = adUnitId,
            activity = activity,
            format = format,
            adaptiveBanner = adaptive,
            apsController = apsController,
            maxConfig = maxConfig,
            // The floored cover loads the same unit with a bid floor when banner floors are on.
            flooredAdUnitId = adUnitId.takeIf { currentConfig.bannerBidFloorConfig.enabled },
            creativeGuard = creativeGuardFor(AdType.BANNER),
        )
    }

    /** The creative guard for [adType], null when the guard is off or the type unmonitored. */
    private fun creativeGuardFor(adType: AdType): ICreativeGuard? =
        creativeGuard?.takeIf { it.monitors(adType) }

    /**
     * Recomputed on each call from the current configs, so it follows reloads.
     */
    private fun disabledB2bSet(): Set<String> =
        disabledB2bAdUnitIdSet(maxConfig, currentConfig)

    /** Warns once if an adaptive/format change is attempted at runtime (it only applies next session). */
    private fun warnIfAdaptiveBannerChanged(config: BannerPlacementConfig) {
        // Compares against the construction-time config, so the warning fires whenever the
        // reloaded adaptive flag or format differs from it, even if an earlier reload changed it
        // back.
        val changed = builtBannerConfig.adaptiveBanner != config.adaptiveBanner ||
            builtBannerConfig.bannerFormat != config.bannerFormat
        if (!changed) return
        // compareAndSet lets exactly one caller log the warning, even when reloads race.
        if (adaptiveBannerChangeWarned.compareAndSet(false, true)) {
            WildLogger.log(
                "[Config] banner adaptive or format setting changed but is applied at initialization; " +
                    "it takes effect on the next session adaptive=${config.adaptiveBanner} format=${config.bannerFormat}",
                LogLevel.WARNING
            )
        }
    }

    /**
     * Builds one rewarded adapter for an id that may not be in the config; resolveAdUnitConfig
     * then supplies default settings for it.
     */
    override fun createRewardedAd(adUnitId: String): IWildFullScreenAd {
        // An id missing from rewardedAdUnits, or a null maxConfig, still yields a default
        // AdUnitConfig rather than failing.
        val maxConfigAdUnits = resolveAdUnitConfig(adUnitId, maxConfig?.rewardedAdUnits)
        val maxAd = MaxRewardedAd.getInstance(adUnitId, activity)

        // With no maxConfig, observeExpiredAdReload and useMaxShowState default to true and
        // handleExpiredAdReload defaults to false; the other factory methods use the same
        // defaults.
        return MaxRewardedAdapter(
            adUnitConfig = maxConfigAdUnits,
            ad = maxAd,
            activity = activity,
            apsController = apsController,
            impressionTriggerConfig = currentConfig.impressionTriggerConfig,
            observeExpiredAdReload = maxConfig?.observeExpiredAdReload ?: true,
            handleExpiredAdReload = maxConfig?.handleExpiredAdReload == true,
            useMaxShowState = maxConfig?.useMaxShowState ?: true,
            externalReporters = MaxExternalMediationReporters.installed,
            creativeGuard = creativeGuardFor(AdType.REWARDED),
        ).also { it.b2bLoadDisabled = adUnitId in disabledB2bSet() }
    }

    /**
     * The disabled-B2B set is computed once for the whole batch. Example: interstitial units A
     * (enabled) and B (disabled) with the interstitial bid floor on give one adapter, for A, with
     * b2bLoadDisabled true.
     */
    override fun createInterstitialAds(): List<IWildFullScreenAd> {
        val disabledB2b = disabledB2bSet()
        // A null maxConfig makes the whole chain yield an empty mutable list.
        return maxConfig?.interstitialAdUnits
            ?.filter { it.isEnabled }
            ?.map { unit ->
                MaxInterstitialAdapter(
                    adUnitConfig = unit,
                    ad = MaxInterstitialAd(unit.adUnitId, activity),
                    activity = activity,
                    apsController = apsController,
                    impressionTriggerConfig = currentConfig.impressionTriggerConfig,
                    observeExpiredAdReload = maxConfig?.observeExpiredAdReload ?: true,
                    handleExpiredAdReload = maxConfig?.handleExpiredAdReload == true,
                    useMaxShowState = maxConfig?.useMaxShowState ?: true,
                    externalReporters = MaxExternalMediationReporters.installed,
                    creativeGuard = creativeGuardFor(AdType.INTERSTITIAL),
                ).also { it.b2bLoadDisabled = unit.adUnitId in disabledB2b }
            }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Same shape as createInterstitialAds: only enabled rewarded units, with one shared
     * disabled-B2B set.
     */
    override fun createRewardedAds(): List<IWildFullScreenAd> {
        val disabledB2b = disabledB2bSet()
        return maxConfig?.rewardedAdUnits
            ?.filter { it.isEnabled }
            ?.map { unit ->
                val maxAd = MaxRewardedAd.getInstance(unit.adUnitId, activity)
                MaxRewardedAdapter(
                    adUnitConfig = unit,
                    ad = maxAd,
                    activity = activity,
                    apsController = apsController,
                    impressionTriggerConfig = currentConfig.impressionTriggerConfig,
                    observeExpiredAdReload = maxConfig?.observeExpiredAdReload ?: true,
                    handleExpiredAdReload = maxConfig?.handleExpiredAdReload == true,
                    useMaxShowState = maxConfig?.useMaxShowState ?: true,
                    externalReporters = MaxExternalMediationReporters.installed,
                    creativeGuard = creativeGuardFor(AdType.REWARDED),
                ).also { it.b2bLoadDisabled = unit.adUnitId in disabledB2b }
            }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Counterpart of createRewardedAd for interstitials; it constructs a new MaxInterstitialAd
     * instead of calling a getInstance lookup.
     */
    override fun createInterstitialAd(adUnitId: String): IWildFullScreenAd {
        val maxConfigAdUnits: AdUnitConfig = resolveAdUnitConfig(adUnitId, maxConfig?.interstitialAdUnits)

        return MaxInterstitialAdapter(
            adUnitConfig = maxConfigAdUnits,
            ad = MaxInterstitialAd(adUnitId, activity),
            activity = activity,
            apsController = apsController,
            impressionTriggerConfig = currentConfig.impressionTriggerConfig,
            observeExpiredAdReload = maxConfig?.observeExpiredAdReload ?: true,
            handleExpiredAdReload = maxConfig?.handleExpiredAdReload == true,
            useMaxShowState = maxConfig?.useMaxShowState ?: true,
            externalReporters = MaxExternalMediationReporters.installed,
            creativeGuard = creativeGuardFor(AdType.INTERSTITIAL),
        ).also { it.b2bLoadDisabled = adUnitId in disabledB2bSet() }
    }

    /**
     * Includes every configured banner unit, with no isEnabled filter.
     */
    override fun getHostedBannerAdUnitIds(): List<String> =
        maxConfig?.bannerAdUnits?.map { it.adUnitId } ?: emptyList()

    /**
     * Events tracked before the SDK is assigned are dropped silently.
     */
    override fun trackAppEvent(eventName: String, params: Map<String, String>) {
        if (!::sdk.isInitialized) return
        sdk.eventService.trackEvent(eventName, params)
    }

    /**
     * Resolves test devices and selective-init ids, configures and starts the SDK, then suspends
     * until the SDK reports initialization.
     */
    private suspend fun internalInitialize() {
        // maxConfig is read once here for this method's own reads; the apply helpers called below
        // read the field again.
        val model = maxConfig
        val testDeviceIds = resolveTestDeviceIds(model?.testDeviceAdvertisingIds ?: emptyList())
        val selectiveInitAdUnitIds = selectiveInitAdUnitIds(model)

        // Suspends until the SDK reports initialization.
        suspendCancellableCoroutine<Unit> { continuation ->
            val appLovinSdkConfiguration: AppLovinSdkInitializationConfiguration.Builder =
                AppLovinSdkInitializationConfiguration
                    .builder(model?.sdkKey ?: "", activity)
                    .setMediationProvider("max")
            // Test device ids are set only when the list is non-empty, so an empty list leaves the
            // builder default.
            if (testDeviceIds.isNotEmpty()) {
                appLovinSdkConfiguration.setTestDeviceAdvertisingIds(testDeviceIds)
            }
            // When selective init is off, the list is empty and the builder keeps its default set
            // of ad units.
            if (selectiveInitAdUnitIds.isNotEmpty()) {
                appLovinSdkConfiguration.setAdUnitIds(selectiveInitAdUnitIds)
                WildLogger.log(
                    "[Mediation] selective init applied ad_units=${selectiveInitAdUnitIds.size}",
                    LogLevel.INFO
                )
            }
            // sdk is assigned before initialize completes; from here on, reloads, consent changes
            // and event tracking reach this instance.
            val appLovinSdk: AppLovinSdk = AppLovinSdk.getInstance(activity).also { sdk = it }

            if (model?.verboseLogging == true) {
                appLovinSdk.settings.setVerboseLogging(true)
            }

            // The first-install id from the platform wrapper becomes MAX's user identifier.
            appLovinSdk.settings.userIdentifier = platformWrapper.getFirstInstallId()
            // Consent and do-not-sell are pushed before initialize, so the first requests carry
            // them.
            AppLovinPrivacySettings.setHasUserConsent(ConsentManager.getUserConsent(), activity)
            applyDoNotSell(activity)

            adsAnalytics.mediationInitializationStart(
                mediationId = id.toString(),
                sdkVersion = version
            )
            // Taken after the start event, then passed to the success event so the SDK's start
            // time can be measured.
            val initStartTimestampMs = System.currentTimeMillis()

            // Extra parameters and live settings are applied before initialize().
            applyExtraParameters(appLovinSdk.settings)
            // Both helpers change the settings object that initialize reads next, so they must run
            // before the initialize call.
            applyLiveSettings(appLovinSdk.settings)

            appLovinSdk.initialize(
                appLovinSdkConfiguration.build(),
                object : AppLovinSdk.SdkInitializationListener {
                    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
                        // If the coroutine was cancelled, for example by the executor's timeout,
                        // the callback neither reports success nor resumes.
                        if (continuation.isActive) {
                            adsAnalytics.mediationInitializationSuccess(
                                mediationId = id.toString(),
                                sdkVersion = version,
                                initializationStartTimestamp = initStartTimestampMs,
                                extraParams = (apsController?.sessionAnalyticsParams ?: emptyMap())
                                    .plus(currentConfig.privacyConfig.doNotSellAnalyticsParams())
                                    .plus(selectiveInitAnalyticsParams(selectiveInitAdUnitIds))
                            )
                            // Resuming ends the suspension, so initialize() returns to
                            // ReliableExecutor as a success.
                            continuation.resume(Unit)
                        }
                    }
                },
            )
        }
    }

    /** Pushes the do-not-sell setting to MAX when configured. */
    internal fun applyDoNotSell(context: Context) {
        // A null doNotSell pushes nothing, and whatever MAX held before stays in place.
        val doNotSell = currentConfig.privacyConfig.doNotSell ?: return
        AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
        WildLogger.log("[Mediation] do_not_sell applied value=$doNotSell", LogLevel.INFO)
    }

    /** MAX String extra parameters to register before [AppLovinSdk.initialize]. */
    internal fun applyExtraParameters(settings: AppLovinSdkSettings) {
        // Example: interstitial floor on with units I1 and I2, rewarded floor off with no unit
        // opting out, gives "I1,I2"; an empty result skips the parameter.
        val disabledB2b = getDisabledB2bAdUnitIds(maxConfig, currentConfig)
        if (disabledB2b.isNotEmpty()) {
            settings.setExtraParameter(DISABLE_B2B_PARAMETER_KEY, disabledB2b)
        }
        // The filtered networks are sent as one comma-joined string, and only when the list is
        // non-empty.
        maxConfig?.filteredAdNetworks
            ?.takeIf { it.isNotEmpty() }
            ?.let { settings.setExtraParameter(TEST_MODE_NETWORK_PARAMETER_KEY, it.joinToString(",")) }
        // Report an overridden package name when one is configured.
        val packageNameOverride = maxConfig?.packageNameOverride
        // A null or blank override is ignored, so the SDK keeps reporting the app's own package.
        if (packageNameOverride != null && packageNameOverride.isNotBlank()) {
            settings.setExtraParameter(PACKAGE_NAME_OVERRIDE_PARAMETER_KEY, packageNameOverride)
            WildLogger.log("[Mediation] reporting an overridden package name to the mediation", LogLevel.WARNING) // no package value
        }
    }

    /** Live-settable MAX values; safe to re-apply after initialization on every config reload. */
    internal fun applyLiveSettings(settings: AppLovinSdkSettings) {
        // With no maxConfig, muted and the don't-keep-activities flag keep whatever value they
        // had.
        maxConfig?.let {
            settings.setMuted(it.muted)
            settings.setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(it.failAdDisplayIfDontKeepActivities)
        }
    }

    /** The test-device IDs to register for the next initialization, honoring test mode. */
    internal suspend fun resolveTestDeviceIds(configuredIds: List<String>): List<String> {
        // Outside test mode, the configured ids come back unchanged and no device lookups run.
        if (!currentConfig.mediationTestMode) return configuredIds
        // Device id lookups may block, so they run on the IO dispatcher.
        val runtime = withContext(Dispatchers.IO) {
            // A lookup that throws is skipped, so one failure does not stop the others; the AppSet
            // lookup blocks for at most five seconds.
            deviceIdLookups.mapNotNull { fetch -> runCatching { fetch() }.getOrNull() }
        }
        val resolved = MediationTestMode.mergeTestDeviceIds(configuredIds, runtime)
        // Logs only when the merge added entries beyond the configured ids.
        if (resolved.size > configuredIds.size) {
            WildLogger.log("[Mediation] test mode registered runtime max test_devices=${resolved.size}", LogLevel.DEBUG)
        }
        return resolved
    }

    /**
     * Stateless helpers; they take their configs as arguments, so tests and other code can call
     * them without an adapter.
     */
    companion object {
        const val SELECTIVE_INIT_AD_UNITS_PARAM = "max_selective_init_ad_units"
        /**
         * Keys given to AppLovinSdkSettings.setExtraParameter by applyExtraParameters and
         * onConfigurationChanged.
         */
        const val DISABLE_B2B_PARAMETER_KEY = "disable_b2b_ad_unit_ids"
        const val TEST_MODE_NETWORK_PARAMETER_KEY = "test_mode_network"
        const val PACKAGE_NAME_OVERRIDE_PARAMETER_KEY = "package_name_override"
        const val STOP_RETRIES_PARAMETER_KEY = "disable_auto_retries"
        const val BID_CEILING_PARAMETER_KEY = "mCv4b"
        const val BID_FLOOR_PARAMETER_KEY = "jC7Fp"

        /**
         * Ids of the ad units with MAX B2B loading disabled: every unit of a type whose bid floor
         * is enabled, plus units that disable it themselves.
         */
        fun disabledB2bAdUnitIdSet(
            maxConfig: MaxConfig?,
            interstitialBidFloorEnabled: Boolean,
            rewardedBidFloorEnabled: Boolean,
        ): Set<String> {
            // isEnabled is not checked, so disabled units still count. Example: interstitial floor
            // on with I1 and I2; rewarded floor off, R1 opting out and R2 not, gives {I1, I2, R1}.
            val interstitial = (maxConfig?.interstitialAdUnits ?: emptyList())
                .filter { interstitialBidFloorEnabled || it.disableMaxB2bLoad }
            val rewarded = (maxConfig?.rewardedAdUnits ?: emptyList())
                .filter { rewardedBidFloorEnabled || it.disableMaxB2bLoad }
            // toSet removes duplicates when the same id appears in both lists.
            return (interstitial + rewarded).map { it.adUnitId }.toSet()
        }

        /** Plain decimal form of a floor rounded to 10 places, "0" for non-finite values. */
        fun floorParameterValue(floor: Double): String {
            // NaN and both infinities map to "0".
            if (!floor.isFinite()) return "0"
            // BigDecimal(double) takes the exact binary value, and rounding to 10 places hides its
            // tail: 0.1 becomes 0.1000000000, which is later stripped to "0.1".
            val decimal = BigDecimal(floor).setScale(10, RoundingMode.HALF_UP)
            // Zero, including negative zero and values under 0.00000000005 that round to zero,
            // becomes a plain 0. Otherwise stripTrailingZeros plus toPlainString prints 100.0 as
            // "100", not "1E+2".
            return (if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros())
                .toPlainString()
        }

        /** Comma-separated ids of the ad units with MAX B2B loading disabled. */
        fun getDisabledB2bAdUnitIds(maxConfig: MaxConfig?, config: WildAdsConfig): String =
            disabledB2bAdUnitIdSet(maxConfig, config).joinToString(",")

        /**
         * Resolves an ad unit's configuration from the configured list,
         * falling back to defaults for an ad unit that is not configured.
         */
        fun resolveAdUnitConfig(adUnitId: String, configured: List<AdUnitConfig>?): AdUnitConfig {
            // Takes the first match, so later duplicates of an id are ignored; an unknown id gets
            // a default AdUnitConfig with only its id set.
            return configured?.firstOrNull { it.adUnitId == adUnitId }
                ?: AdUnitConfig(adUnitId = adUnitId)
        }

        /** Distinct non-empty ad unit ids to initialize when selective initialization is on, else empty. */
        fun selectiveInitAdUnitIds(maxConfig: MaxConfig?): List<String> {
            // Example: with selectiveInitialization on, enabled interstitial X, enabled rewarded X
            // and banner Y give [X, Y].
            if (maxConfig == null || !maxConfig.selectiveInitialization) return emptyList()
            // Banner units are added without an isEnabled filter; empty ids are dropped, and
            // distinct keeps the first occurrence, so the order is interstitial, rewarded, banner.
            return (maxConfig.interstitialAdUnits.filter { it.isEnabled } +
                maxConfig.rewardedAdUnits.filter { it.isEnabled } +
                maxConfig.bannerAdUnits)
                .map { it.adUnitId }
                .filter { it.isNotEmpty() }
                .distinct()
        }

        /** Analytics params for an active selective-init, empty when not applied. */
        fun selectiveInitAnalyticsParams(adUnitIds: List<String>): Map<String, String> =
            if (adUnitIds.isEmpty()) emptyMap()
            else mapOf(SELECTIVE_INIT_AD_UNITS_PARAM to adUnitIds.size.toString())

        /** Comma-separated ids of the ad units with MAX B2B loading disabled. */
        fun getDisabledB2bAdUnitIds(
            maxConfig: MaxConfig?,
            interstitialBidFloorEnabled: Boolean,
            rewardedBidFloorEnabled: Boolean,
        ): String =
            disabledB2bAdUnitIdSet(maxConfig, interstitialBidFloorEnabled, rewardedBidFloorEnabled).joinToString(",")

        /** Ids of the ad units with MAX B2B loading disabled, using the bid floor settings of [config]. */
        fun disabledB2bAdUnitIdSet(maxConfig: MaxConfig?, config: WildAdsConfig): Set<String> =
            disabledB2bAdUnitIdSet(
                maxConfig,
                config.bidFloorConfigFor(AdType.INTERSTITIAL).enabled,
                config.bidFloorConfigFor(AdType.REWARDED).enabled,
            )
    }
}
