/*
 * Mode 0 abandons any pending form and privacy options runs. It snapshots their callbacks, clears
 * the flow's state and resets the provider. It then delivers one UNAVAILABLE result carrying
 * FLOW_ABANDONED to each snapshotted callback. Other modes only bump flowVersion.
 */
package consent

import com.beltatia.consentmanagement.ConsentOutcome

internal class ResetConsentTask(val fc: ConsentFlow, val mode: Int) : () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0 -> {
            val wasFlowPending = fc.formPending
            val wasPrivacyPending = fc.privacyPending
            // Callbacks are captured before being nulled, so they can still be told of the
            // abandonment.
            val formCallback = if (wasFlowPending) fc.formCallback else null
            val privacyCallback = if (wasPrivacyPending) fc.privacyCallback else null
            // Bumping the ids and the version makes any value captured earlier differ from the
            // current one.
            fc.formRequestId++
            fc.privacyRequestId++
            fc.flowVersion++
            fc.formPending = false
            fc.privacyPending = false
            fc.formCallback = null
            fc.privacyCallback = null
            fc.lastResult = null
            // runCatching logs anything thrown outside the inner try; an Exception from reset
            // itself is only reported through reportUmpFailure.
            val failure = runCatching {
                val presenter = fc.presenterConfig
                presenter.consentForm = null
                try {
                    presenter.consentInformation.reset()
                } catch (e: Exception) {
                    ConsentHelpers.reportUmpFailure("reset")
                }
            }.exceptionOrNull()
            if (failure != null) {
                ConsentLogger.log(
                    LogLevel.ERROR,
                    LogTag.Persist,
                    "the provider threw while resetting",
                    "reason" to failure.javaClass.simpleName,
                )
            }
            ConsentLogger.info(
                LogTag.Persist,
                "consent state reset",
                "abandoned_flow" to wasFlowPending,
                "abandoned_privacy_options" to wasPrivacyPending,
            )
            val abandoned = ConsentFlowResult(
                ConsentOutcome.UNAVAILABLE,
                FlowError(
                    FlowErrorCode.FLOW_ABANDONED,
                    "The flow was abandoned before it reached a terminal outcome.",
                ),
                "",
                "",
                0L,
            )
            try {
                // The finally block makes the privacy callback get the result even if the form
                // callback throws.
                formCallback?.deliver(abandoned)
            } finally {
                privacyCallback?.deliver(abandoned)
            }
            Unit
        }

        else -> {
            fc.flowVersion++
            Unit
        }
    }
}
