/*
 * Carries a consent provider failure as a ConsentError, pairing a mapped ProviderErrorCode with
 * the provider's raw code and message.
 */
package consent

import com.beltatia.consentmanagement.ConsentError

/** Error reported by the consent provider, with the provider's own code and message. */
data class ConsentProviderError(
    val code: ProviderErrorCode,
    override val message: String,
    val providerCode: Int,
    val providerMessage: String,
) : ConsentError {
    override fun toString(): String =
        "Provider(code=$code, message=$message, providerCode=$providerCode, providerMessage=$providerMessage)"
}
