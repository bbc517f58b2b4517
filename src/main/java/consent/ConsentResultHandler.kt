package consent

/** Settles the privacy options flow on success and retries it on a provider failure. */
internal class ConsentResultHandler(val flow: ConsentFlow, val slot: Int, val code: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val outcome = result as ConsentResult
        when (outcome) {
            is ConsentSuccess -> flow.settlePrivacyOptions(slot, flow.resolveOutcome(), null)
            is ConsentFailure -> {
                val error = outcome.error
                ConsentFlow.logProviderFailure(error)
                // A failure is passed to retryPrivacyOptions with this handler's code instead of
                // being settled here.
                flow.retryPrivacyOptions(slot, code, error)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        return Unit
    }
}
