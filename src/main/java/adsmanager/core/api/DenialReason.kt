package adsmanager.core.api

/**
 * Carries the reason an ad display was denied.
 *
 * When [reason] is null or empty, a generic default message is used.
 */
data class DenialReason(val reason: String? = null) {

    /** The effective message: the provided reason, or a default if absent/empty. */
    val message: String get() = reason?.takeIf { it.isNotEmpty() } ?: DEFAULT_MESSAGE

    /** Converts this denial into an [AdError]. */
    fun toAdError(): AdError = AdError.EvaluateDisplayFailed(message)

    /**
     * Used by message when reason is null or empty, so toAdError always carries non-empty text.
     */
    private companion object {
        const val DEFAULT_MESSAGE: String = "Display rejected by the ads delegate"
    }
}
