package adsmanager.core.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Where breadcrumbs, session keys and SDK errors go for crash reports.
 */
interface CrashReportContext {

    fun logEvent(name: String, params: Map<String, String>)

    fun setSessionKeys(keys: SdkSessionKeys)

    fun logError(code: String, message: String)
}

/** Crash reports through Firebase Crashlytics: log lines and custom keys. */
object FirebaseCrashReportContext : CrashReportContext {

    override fun logEvent(name: String, params: Map<String, String>) {
        FirebaseCrashlytics.getInstance().log(
            if (params.isEmpty()) name else "$name ${params.entries.joinToString(" ") { "${it.key}=${it.value}" }}"
        )
    }

    override fun setSessionKeys(keys: SdkSessionKeys) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("ads_runtime_id", keys.runtimeId)
        crashlytics.setCustomKey("ads_user_id", keys.userId)
        crashlytics.setCustomKey("ads_first_install_id", keys.firstInstallId)
        crashlytics.setCustomKey("ads_project_id", keys.projectId)
        crashlytics.setCustomKey("ads_environment", keys.environment)
        crashlytics.setCustomKey("ads_webview_version", keys.webViewVersion)
    }

    override fun logError(code: String, message: String) {
        FirebaseCrashlytics.getInstance().log("ads_error $code: $message")
    }
}

private object NoCrashReportContext : CrashReportContext {
    override fun logEvent(name: String, params: Map<String, String>) = Unit
    override fun setSessionKeys(keys: SdkSessionKeys) = Unit
    override fun logError(code: String, message: String) = Unit
}

/** Firebase when Crashlytics is on the class path, else nothing. */
fun linkedCrashReportContext(): CrashReportContext =
    if (isClassLinked("com.google.firebase.crashlytics.FirebaseCrashlytics")) {
        FirebaseCrashReportContext
    } else {
        NoCrashReportContext
    }

internal fun isClassLinked(name: String): Boolean =
    try {
        Class.forName(name, false, CrashReportContext::class.java.classLoader)
        true
    } catch (_: Throwable) {
        false
    }

/** Which revenue SDKs are linked into the app. */
data class LinkedRevenueSdks(val singular: Boolean, val firebaseAnalytics: Boolean)

/** Probes the class path once for the analytics SDKs the reporter forwards revenue to. */
object LinkedAnalyticsSdks {
    val revenueSdks: LinkedRevenueSdks by lazy {
        LinkedRevenueSdks(
            singular = isClassLinked("com.singular.sdk.Singular"),
            firebaseAnalytics = isClassLinked("com.google.firebase.analytics.FirebaseAnalytics"),
        )
    }
}
