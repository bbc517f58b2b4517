package com.beltatia.consentmanagement

import analytics.Pool
import android.app.Activity
import android.content.Context
import callbacks.ResultCallback
import consent.ActivityLifecycleTracker
import consent.ConsentConfig
import consent.ConsentFlow
import consent.ConsentInitTask
import consent.ConsentMainThread
import consent.ConsentManager2
import consent.ConsentSnapshot
import consent.DefaultSinkRef
import consent.HostResolver
import consent.ProviderErrorCode
import consent.ResetConsentTask
import scheduling.IntHolder

/**
 * The consent facade: [initialize] once with the game's activity, then run the consent flow
 * ([requestConsent]), open the privacy options ([showPrivacyOptions]) or [reset]. Results arrive on
 * the main thread.
 */
object WildConsent {
    /** Provider timeouts, presentation budget and retries used when the caller gives no config. */
    @JvmField
    val defaultConfig = ConsentConfig(
        tagForUnderAgeOfConsent = false,
        providerTimeoutMs = 10_000L,
        presentationTimeoutMs = 30_000L,
        deadHostRetryIntervalMs = 500L,
        retryableProviderErrors = setOf(ProviderErrorCode.INTERNAL, ProviderErrorCode.NETWORK, ProviderErrorCode.TIMEOUT),
        maxCmpShowRetries = 2,
        debug = null,
    )

    /** Telemetry goes to the game's analytics once it is running. */
    private val analyticsSink = object : Pool {
        override fun send(eventName: String, params: Map<String, String>) {
            (DefaultSinkRef() as Pool?)?.send(eventName, params)
        }
    }

    @JvmStatic
    val isInitialized: Boolean get() = ConsentMainThread.analyticsSink != null

    @JvmStatic
    @JvmOverloads
    fun initialize(activity: Activity, config: ConsentConfig = defaultConfig, telemetry: Pool = analyticsSink) {
        ConsentMainThread.runOnMainThread {
            // A reinitialize invalidates the answers still queued for the previous flow.
            ConsentMainThread.analyticsSink?.let { ResetConsentTask(it, 1).invoke() }
            val tracker = ActivityLifecycleTracker(activity.application, activity)
            val manager = ConsentManager2(activity)
            val appContext = activity.applicationContext
            val hosts = object : HostResolver {
                override fun presentableActivity(): Activity? = tracker.currentActivity()
                override val applicationContext: Context get() = appContext
            }
            ConsentMainThread.consentStore = manager
            ConsentMainThread.consentConfig = config
            ConsentMainThread.cmpClient = tracker
            ConsentMainThread.analyticsSink = ConsentFlow(
                config, manager, telemetry, IntHolder(ConsentMainThread.mainHandler.value), hosts,
            ) { readConsentData(appContext) }
        }
    }

    /** Runs the consent flow (form when required); [callback] gets its result. */
    @JvmStatic
    fun requestConsent(callback: ResultCallback) {
        ConsentMainThread.runOnMainThread(ConsentInitTask(callback, 0))
    }

    /** Opens the privacy options; [callback] gets their result. */
    @JvmStatic
    fun showPrivacyOptions(callback: ResultCallback) {
        ConsentMainThread.runOnMainThread(ConsentInitTask(callback, 1))
    }

    /** Forgets the consent; a pending flow ends as abandoned. */
    @JvmStatic
    fun reset() {
        ConsentMainThread.runOnMainThread {
            ConsentMainThread.analyticsSink?.let { flow -> flow.scheduler.execute(ResetConsentTask(flow, 0)) }
        }
    }

    /** The IAB TCF data a consent tool stores in the default preferences, read at once. */
    private fun readConsentData(context: Context): ConsentSnapshot {
        val all = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).all
        fun readInt(key: String): Int? = when (val value = all[key]) {
            is Int -> value
            is String -> value.toIntOrNull()
            else -> null
        }
        return ConsentSnapshot(
            readInt("IABTCF_CmpSdkID"),
            readInt("IABTCF_CmpSdkVersion"),
            readInt("IABTCF_gdprApplies"),
            all["IABTCF_TCString"]?.toString(),
            all["IABTCF_AddtlConsent"]?.toString(),
            all["IABTCF_PurposeConsents"]?.toString(),
            all["IABTCF_PurposeLegitimateInterests"]?.toString(),
            all["IABTCF_VendorConsents"]?.toString(),
            all["IABTCF_VendorLegitimateInterests"]?.toString(),
            all["IABTCF_SpecialFeaturesOptIns"]?.toString(),
            LinkedHashMap(all.filterKeys { it.startsWith("IABTCF_PublisherRestrictions") }
                .mapValues { it.value?.toString() ?: "" }),
        )
    }
}
