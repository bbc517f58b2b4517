package consent

/** Settings of the consent flow. */
data class ConsentConfig(
    val tagForUnderAgeOfConsent: Boolean,
    val providerTimeoutMs: Long,
    val presentationTimeoutMs: Long,
    val deadHostRetryIntervalMs: Long,
    val retryableProviderErrors: Set<ProviderErrorCode>,
    val maxCmpShowRetries: Int,
    val debug: DebugSettings?,
)
