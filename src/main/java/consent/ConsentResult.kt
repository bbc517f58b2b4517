package consent

/** The answer of one provider call. */
sealed interface ConsentResult

/** A provider call that succeeded with [value]. */
data class ConsentSuccess(val value: Any?) : ConsentResult
