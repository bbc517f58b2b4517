package consent

import com.beltatia.consentmanagement.ConsentError

/**
 * A failure reported by the consent provider.
 *
 * @property code            the provider's error class.
 * @property providerCode    the provider's error code.
 * @property providerMessage the provider's error message.
 */
data class ProviderError(
    val code: ProviderErrorCode,
    override val message: String,
    val providerCode: Int,
    val providerMessage: String,
) : ConsentError {
    override fun toString(): String =
        "Provider(code=$code, message=$message, providerCode=$providerCode, providerMessage=$providerMessage)"
}
