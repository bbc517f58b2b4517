/*
 * Runs one UMP consent info request: it obtains the consent information object, builds request
 * parameters with the under-age tag and optional debug settings, then asks UMP for an update.
 * Every outcome reaches the single callback as a ConsentSuccess with status and form availability,
 * or as a ConsentFailure; a failure in an early step stops the later ones.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

internal class ConsentManager2(
    context: Context,
) {

    /**
     * Lazy, and reads the application context below on first use; if getConsentInformation throws,
     * lazy leaves it uninitialised and the next access tries again.
     */
    val consentInformation: ConsentInformation by lazy { UserMessagingPlatform.getConsentInformation(this.context) }

    val context: Context = context.applicationContext ?: context
    var consentForm: ConsentForm? = null

    @Suppress("TooGenericExceptionCaught")
    fun requestConsent(
        activity: Activity,
        debugOptions: ConsentDebugOptions?,
        underAge: Boolean,
        callback: (Any?) -> Any?,
    ) {
        val information: ConsentInformation? = try {
            consentInformation
        } catch (e: Exception) {
            ConsentHelpers.reportUmpFailure("getConsentInformation")
            callback.invoke(
                ConsentFailure(
                    ProviderError(
                        ProviderErrorCode.UNKNOWN,
                        "getConsentInformation threw ${e::class.java.simpleName}",
                        0,
                        e.message.orEmpty(),
                    )
                )
            )
            null
        }
        if (information == null) return
        // Stays null if building throws, which skips the update after the failure has been
        // reported.
        var parameters: ConsentRequestParameters? = null
        try {
            val builder = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(underAge)
            if (debugOptions != null) builder.setConsentDebugSettings(
                ConsentHelpers.buildDebugSettings(debugOptions, activity)
            )
            parameters = builder.build()
        } catch (e: Exception) {
            ConsentHelpers.reportUmpFailure("ConsentRequestParameters.Builder.build")
            callback.invoke(
                ConsentFailure(
                    ProviderError(
                        ProviderErrorCode.UNKNOWN,
                        "ConsentRequestParameters.Builder.build threw ${e::class.java.simpleName}",
                        0,
                        e.message.orEmpty(),
                    )
                )
            )
        }
        if (parameters != null) {
            // runSafely holds back results UMP delivers before requestConsentInfoUpdate returns,
            // and turns a throw into a failure.
            ConsentHelpers.runSafely("requestConsentInfoUpdate", callback) { deliver ->
                @Suppress("UNCHECKED_CAST")
                val onResult = deliver as (Any?) -> Any?
                information.requestConsentInfoUpdate(activity, parameters, {
                    // ConsentStatus is picked by ordinal, using UMP's integer status as the index.
                    onResult(ConsentSuccess(ConsentInfo(ConsentStatus.entries[information.consentStatus], information.isConsentFormAvailable)))
                }, ConsentFailureListener(onResult))
            }
        }
    }
}
