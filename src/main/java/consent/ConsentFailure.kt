/*
 * Wraps a ProviderError as a ConsentResult, printed as Err(error=...).
 */
package consent

internal data class ConsentFailure(val error: ProviderError) : ConsentResult {
    override fun toString(): String = "Err(error=$error)"
}
