/*
 * Turns both UMP failure callbacks, form load and consent info update, into one function: each
 * FormError is mapped through toConsentError and passed to the callback inside a ConsentFailure.
 */
package consent

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import consent.ConsentHelpers.toConsentError

internal class ConsentFailureListener(
    private val callback: (Any?) -> Any?,
) : UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentFormLoadFailure(error: FormError) {
        callback.invoke(ConsentFailure(error.toConsentError()))
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        callback.invoke(ConsentFailure(error.toConsentError()))
    }
}
