package consent

/** Settings of the consent flow. */
data class ConsentConfig(
    @JvmField val tagForUnderAgeOfConsent: Boolean,
    @JvmField val providerTimeoutMs: Long,
    @JvmField val presentationTimeoutMs: Long,
    @JvmField val deadHostRetryIntervalMs: Long,
    @JvmField val retryableProviderErrors: Set<ProviderErrorCode>,
    @JvmField val maxCmpShowRetries: Int,
    @JvmField val debug: DebugSettings?,
)
