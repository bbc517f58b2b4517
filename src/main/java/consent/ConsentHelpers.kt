/*
 * Helpers shared by the consent request path: they map UMP form errors onto provider error codes,
 * build forced-testing debug settings and log them, log UMP calls that throw, and run UMP calls so
 * that their results reach the caller only after the call returns, with any exception turned into
 * a ConsentFailure.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.FormError
import kotlin.jvm.internal.Ref

/**
 * Consent helpers and the UMP [FormError] → [ProviderError] mapping.
 * UMP `errorCode`: 1 internal, 2 network, 3 invalid op, 4 timeout.
 */
internal object ConsentHelpers {

    @JvmStatic
    fun FormError.toConsentError(): ProviderError = ProviderError(
        when (errorCode) {
            1 -> ProviderErrorCode.INTERNAL
            2 -> ProviderErrorCode.NETWORK
            3 -> ProviderErrorCode.INVALID_OPERATION
            4 -> ProviderErrorCode.TIMEOUT
            else -> ProviderErrorCode.UNKNOWN
        },
        message ?: "",
        errorCode,
        message ?: "",
    )

    /**
     * Forced testing is always turned on, and the test device hash is added only when one is
     * given.
     */
    fun buildDebugSettings(debugOptions: ConsentDebugOptions, context: Activity): ConsentDebugSettings =
        ConsentDebugSettings.Builder(context).apply {
            setDebugGeography(
                when (debugOptions.forceGeography.ordinal) {
                    0 -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                    1 -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA
                    2 -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE
                    3 -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
                    else -> throw NoWhenBranchMatchedException()
                }
            )
            debugOptions.testDeviceHashedId?.let { addTestDeviceHashedId(it) }
            setForceTesting(true)
        }.build().also {
            ConsentLogger.info(
                LogTag.Provider,
                "cmp debug settings built",
                "debug_geography" to when (it.debugGeography) {
                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED -> "DISABLED"
                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA -> "EEA"
                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA -> "NOT_EEA"
                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE -> "REGULATED_US_STATE"
                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER -> "OTHER"
                    else -> "UNKNOWN_${it.debugGeography}"
                },
                "test_device_hashed_id" to (debugOptions.testDeviceHashedId ?: "none"),
                "test_device" to it.isTestDevice,
                "geography_override_in_effect" to it.isTestDevice,
            )
        }

    fun reportUmpFailure(call: String) = ConsentLogger.log(
        LogLevel.ERROR,
        LogTag.Provider,
        "a ump call threw; reporting it as a provider failure",
        "call" to call,
    )

    /** Runs [behavior]; results it delivers are held back until it returns. If it throws, a failure is
     * delivered as well. */
    @Suppress("TooGenericExceptionCaught")
    fun runSafely(context: String, callback: (Any?) -> Any?, behavior: (Any?) -> Any?) {
        // Results delivered while behavior runs collect here; once finished is set they go
        // straight to callback. Example: a synchronous success followed by a throw reaches
        // callback as success then failure, both after behavior returns. Every deferred result
        // must be a ConsentResult.
        val deferred = ArrayList<ConsentResult>()
        val finished = Ref.BooleanRef()
        val deliver: (Any?) -> Any? = { result ->
            if (finished.element) callback(result) else deferred.add(result as ConsentResult)
        }
        try {
            behavior(deliver)
        } catch (e: Exception) {
            reportUmpFailure(context)
            deliver.invoke(ConsentFailure(ProviderError(ProviderErrorCode.UNKNOWN, "$context threw ${e::class.java.simpleName}", 0, e.message.orEmpty())))
        }
        finished.element = true
        // Replays deferred results in the order they were delivered.
        deferred.forEach(callback::invoke)
    }
}
