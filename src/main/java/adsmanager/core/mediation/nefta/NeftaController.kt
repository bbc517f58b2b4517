package adsmanager.core.mediation.nefta

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.NeftaConfig
import adsmanager.core.configuration.NeftaOptimizationType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.Clock
import adsmanager.core.internal.SystemClock
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.utils.WildLogger
import android.content.Context
import java.util.ServiceLoader

/**
 * Owns the Nefta start-up decisions: whether the SDK is started, which plan loads use, and the
 * consent state passed to the SDK.
 *
 * The implementation is resolved via [ServiceLoader], so a build without the Nefta module simply
 * gets no plan.
 */
class NeftaController(
    private val context: Context,
    private val analytics: IAnalyticsReporter,
    /** Resolves the implementation; defaults to the ServiceLoader probe. */
    private val sdkProvider: () -> INeftaSdk? = Companion::installedSdk,
    private val consent: () -> Boolean = { ConsentManager.getUserConsent() },
    private val clock: Clock = SystemClock,
) {
    @Volatile
    private var config: NeftaConfig? = null

    @Volatile
    private var sdk: INeftaSdk? = null

    @Volatile
    private var startedAtMs: Long? = null

    @Volatile
    private var currentDoNotSell: Boolean = false

    fun start(adsConfig: WildAdsConfig) {
        // A missing or disabled config returns here without any log or analytics event; only the
        // checks below report a failure.
        val neftaConfig = adsConfig.neftaConfig?.takeIf { it.enabled } ?: return
        // Each failure below leaves the SDK unstarted, so plan() stays null.
        if (adsConfig.mediation != MediationId.MAX) {
            fail(
                NeftaInitFailure.MEDIATION_NOT_SUPPORTED,
                "mediation=${adsConfig.mediation}",
                null,
            )
            return
        }
        if (neftaConfig.appId.isBlank()) {
            fail(
                NeftaInitFailure.NO_APP_ID,
                "neftaConfig.enabled is on but neftaConfig.appId is empty",
                null,
            )
            return
        }
        val installedSdk = sdkProvider()
        if (installedSdk == null) {
            fail(
                NeftaInitFailure.MODULE_MISSING,
                "the nefta-max-adapter module is not bundled",
                null,
            )
            return
        }

        // A null doNotSell counts as not opted out.
        currentDoNotSell = adsConfig.privacyConfig.doNotSell == true
        val hasUserConsent = hasConsent()
        analytics.neftaInitializationStart(
            installedSdk.sdkVersion,
            neftaConfig.optimizationType,
            hasUserConsent,
        )
        // Set only after every precheck passes, so the early failures above report a null
        // duration.
        startedAtMs = clock.nowMs()
        // Assigned before initialize because the callback may run at once and reads sdk for the
        // version and the ready log.
        sdk = installedSdk
        // Written after sdk; plan() reads config first, so a visible config means sdk was already
        // set.
        config = neftaConfig

        try {
            installedSdk.initialize(
                context = context,
                appId = neftaConfig.appId,
                optimizationType = neftaConfig.optimizationType,
                hasUserConsent = hasUserConsent,
                callback = ::onResult,
            )
        } catch (throwable: Throwable) {
            // Drop the half-started SDK so no plan is built from it.
            sdk = null
            // Cleared after sdk, the reverse of the set order, so plan() returns null at once.
            config = null
            WildLogger.log(
                "[Mediation] Nefta initialization threw",
                LogLevel.ERROR,
                throwable,
            )
            // Only the exception's simple class name goes to analytics as the detail.
            reportFailure(NeftaInitFailure.SDK_THREW, throwable.javaClass.simpleName, installedSdk.sdkVersion)
        }
    }

    fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // Cache the latest DoNotSell state even before the SDK is started so start() and consent
        // updates use the current value.
        currentDoNotSell = newConfig.privacyConfig.doNotSell == true
        // Also pushes the new state to the SDK when it has been started.
        onConsentChanged()
    }

    /** Passes the current consent state to a started SDK; does nothing before start. */
    fun onConsentChanged() {
        val activeSdk = sdk ?: return
        try {
            // Consent combines the user's flag with the cached DoNotSell; a throw is logged and
            // not rethrown.
            activeSdk.setUserConsent(hasConsent())
        } catch (throwable: Throwable) {
            WildLogger.log(
                "[Mediation] Nefta consent update threw",
                LogLevel.ERROR,
                throwable,
            )
        }
    }

    /** Null means stock: the SDK is not started or not in Optimized mode. */
    fun plan(): NeftaPlan? {
        val activeConfig = config ?: return null
        val activeSdk = sdk ?: return null
        // In any other mode the SDK stays started but loads get no plan.
        if (activeConfig.optimizationType != NeftaOptimizationType.OPTIMIZED) return null
        return NeftaPlan(
            sdk = activeSdk,
            insightTimeoutMs = activeConfig.insightTimeoutMs,
            trackReleaseTimeoutMs = activeConfig.trackReleaseTimeoutMs,
            retryDelayMs = activeConfig.retryDelayMs,
        )
    }

    fun onResult(result: NeftaInitResult) {
        // Empty if sdk was cleared because initialize threw.
        val sdkVersion = sdk?.sdkVersion.orEmpty()
        when (result) {
            is NeftaInitResult.Ready -> {
                // Log the effective values the SDK reports once it is ready.
                WildLogger.log(
                    "[Mediation] Nefta ready " +
                        "gtc_ms=${sdk?.globalTrackCooldownMs} " +
                        "backfill_delay_ms=${sdk?.backfillTrackDelayMs} " +
                        "first_response_timeout_interstitial_ms=" +
                        "${sdk?.firstResponseTimeoutMs(AdType.INTERSTITIAL)} " +
                        "first_response_timeout_rewarded_ms=" +
                        "${sdk?.firstResponseTimeoutMs(AdType.REWARDED)}",
                    LogLevel.INFO,
                )
                // Duration from start, e.g. started at 1000 and ready at 1450 gives 450; 0 if
                // startedAtMs was never set.
                analytics.neftaInitializationSuccess(
                    sdkVersion,
                    result.nuid,
                    clock.nowMs() - (startedAtMs ?: clock.nowMs()),
                )
            }
            is NeftaInitResult.Failed -> {
                // Drop the config so no plan is built on an SDK that failed to start; sdk stays
                // set, so consent updates still reach the plugin.
                config = null
                reportFailure(result.reason, result.detail, sdkVersion)
            }
        }
    }

    private fun fail(reason: NeftaInitFailure, detail: String, sdkVersion: String?) {
        WildLogger.log(
            "[Mediation] Nefta not started error_code=${reason.value}",
            LogLevel.WARNING,
        )
        reportFailure(reason, detail, sdkVersion)
    }

    private fun reportFailure(reason: NeftaInitFailure, detail: String, sdkVersion: String?) {
        analytics.neftaInitializationFail(
            reason.value,
            detail,
            sdkVersion,
            startedAtMs?.let { clock.nowMs() - it },
        )
    }

    /** The user must have consented and not opted out of data selling. */
    private fun hasConsent(): Boolean = consent() && !currentDoNotSell

    companion object {
        /** Loads the first bundled [INeftaSdk] implementation, or null if none can be loaded. */
        fun installedSdk(): INeftaSdk? =
            try {
                // If several implementations are bundled, the first one found wins.
                ServiceLoader.load(INeftaSdk::class.java, INeftaSdk::class.java.classLoader).firstOrNull()
            } catch (throwable: Throwable) {
                // A provider that fails to load is treated as absent, so start() reports
                // MODULE_MISSING.
                WildLogger.log(
                    "[Mediation] Nefta module could not be instantiated",
                    LogLevel.ERROR,
                    throwable,
                )
                null
            }
    }
}
