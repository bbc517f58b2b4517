/*
 * Adapts the UMP consent SDK to this module. It maps form errors onto provider errors, and it
 * builds debug settings from the configured ones and logs them. It also wraps SDK calls so that
 * their results and any thrown exception reach one callback in a fixed order. Failures are logged
 * through ConsentLog at error level before a failure result is produced.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.FormError
import kotlin.jvm.internal.Ref

internal object UmpSupport {

    fun toProviderError(formError: FormError): ConsentProviderError {
        // Codes outside the four handled ones become UNKNOWN while providerCode keeps the raw SDK
        // value; a null message becomes an empty string in both message fields.
        val code = when (formError.errorCode) {
            FormError.ErrorCode.INTERNAL_ERROR -> ProviderErrorCode.INTERNAL
            FormError.ErrorCode.INTERNET_ERROR -> ProviderErrorCode.NETWORK
            FormError.ErrorCode.INVALID_OPERATION -> ProviderErrorCode.INVALID_OPERATION
            FormError.ErrorCode.TIME_OUT -> ProviderErrorCode.TIMEOUT
            else -> ProviderErrorCode.UNKNOWN
        }
        return ConsentProviderError(
            code = code,
            message = formError.message ?: "",
            providerCode = formError.errorCode,
            providerMessage = formError.message ?: "",
        )
    }

    fun buildDebugSettings(configured: DebugSettings, context: Activity): ConsentDebugSettings {
        val builder = ConsentDebugSettings.Builder(context)
        builder.setDebugGeography(
            when (configured.geography) {
                DebugGeography.EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                DebugGeography.NOT_EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA
                DebugGeography.REGULATED_US_STATE ->
                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE
                DebugGeography.OTHER -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
            }
        )
        configured.testDeviceHashedId?.let { builder.addTestDeviceHashedId(it) }
        // Force testing is set on every call, whatever the configured values.
        builder.setForceTesting(true)
        val settings = builder.build()

        ConsentLog.info(
            LogTag.Provider,
            "cmp debug settings built",
            "debug_geography" to when (settings.debugGeography) {
                ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED -> "DISABLED"
                ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA -> "EEA"
                ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA -> "NOT_EEA"
                ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE -> "REGULATED_US_STATE"
                ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER -> "OTHER"
                else -> "UNKNOWN_${settings.debugGeography}"
            },
            "test_device_hashed_id" to (configured.testDeviceHashedId ?: "none"),
            "test_device" to settings.isTestDevice,
            "geography_override_in_effect" to settings.isTestDevice,
        )
        return settings
    }


    fun reportProviderFailure(call: String) {
        ConsentLog.log(
            LogLevel.ERROR,
            LogTag.Provider,
            "a ump call threw; reporting it as a provider failure",
            arrayOf("call" to call),
        )
    }

    /**
     * Runs [body] with a callback whose results are buffered until [body] returns and are then
     * passed to [callback]. An exception thrown by [body] is reported as a provider failure.
     */
    fun runSafely(
        call: String,
        callback: Callback,
        body: ((ProviderResult) -> Unit) -> Unit,
    ) {
        // Results reported while body is still running go to buffer; once delivered is set, later
        // results skip the buffer and reach callback directly, so no result reaches callback
        // before body returns.
        val buffer = ArrayList<ProviderResult>()
        val delivered = Ref.BooleanRef()
        val provider: (ProviderResult) -> Unit = { result ->
            if (delivered.element) callback(result) else buffer.add(result)
        }

        try {
            body(provider)
        } catch (error: Exception) {
            reportProviderFailure(call)
            provider.invoke(
                ProviderFailure(
                    ConsentProviderError(
                        code = ProviderErrorCode.UNKNOWN,
                        message = "$call threw ${error::class.java.simpleName}",
                        providerCode = 0,
                        providerMessage = error.message ?: "",
                    )
                )
            )
        }

        // Set before the flush, so results arriving from now on bypass the buffer.
        delivered.element = true
        for (result in buffer) callback(result)
    }
}
