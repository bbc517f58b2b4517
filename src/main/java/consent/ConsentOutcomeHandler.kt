/*
 * Turns each ConsentResult from the provider into the next ConsentFlow step, chosen by mode. Mode
 * 0 handles consent info for privacy options, 1 handles consent info for the form flow, 2 handles
 * a form load, and 3 handles a form show with retries. Modes 0 and 1 record the status, add a
 * trace entry with elapsed time and apply the info before deciding. A failure is logged and
 * settles or fails the same slot. Mode 4, built by the collection constructor, instead inserts a
 * collection into a list at index slot.
 */
package consent

import com.beltatia.consentmanagement.ConsentOutcome
import labels.StatusLabels

/** Folds the provider callback into one of the flow's terminal outcomes. */
internal class ConsentOutcomeHandler private constructor(
    val mode: Int,
    val slot: Int,
    val target: Any,
) : (Any?) -> Any? {

    constructor(slot: Int, items: Collection<*>) : this(4, slot, items)
    /**
     * All modes other than 4 come from this constructor, with mode passed last.
     */
    constructor(target: ConsentFlow, slot: Int, mode: Int) : this(mode, slot, target)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?): Any? {
        when (mode) {
            0 -> {
                val outcome = result as ConsentResult
                val flow = target as ConsentFlow
                when (outcome) {
                    is ConsentSuccess -> {
                        val info = outcome.value as ConsentInfo
                        val status = info.status
                        flow.privacyConsentStatus = status
                        val label = "ConsentInfo:" + StatusLabels.labelOf(status)
                        flow.privacyTrace.add(flow.privacyElapsedMs(), label)
                        flow.applyConsentInfo(info)
                        // Success here continues to the privacy options step rather than settling;
                        // only a failure settles, as UNAVAILABLE.
                        flow.showPrivacyOptions(slot, 0)
                    }
                    is ConsentFailure -> {
                        flow.privacyTrace.add(flow.privacyElapsedMs(), "ConsentInfo:Failed")
                        val error = outcome.error
                        ConsentFlow.logProviderFailure(error)
                        flow.settlePrivacyOptions(slot, ConsentOutcome.UNAVAILABLE, error)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            1 -> {
                val outcome = result as ConsentResult
                val flow = target as ConsentFlow
                when (outcome) {
                    is ConsentSuccess -> {
                        val info = outcome.value as ConsentInfo
                        val status = info.status
                        flow.formConsentStatus = status
                        val label = "ConsentInfo:" + StatusLabels.labelOf(status)
                        flow.formTrace.add(flow.formElapsedMs(), label)
                        flow.applyConsentInfo(info)
                        // Branches follow the status enum's ordinal order, so reordering its
                        // constants changes which outcome each status gets. Ordinals 0 and 3
                        // settle with resolveOutcome, 1 settles as NOT_REQUIRED, and 2 loads the
                        // form.
                        when (status.ordinal) {
                            0 -> flow.settleForm(slot, flow.resolveOutcome(), null)
                            1 -> flow.settleForm(slot, ConsentOutcome.NOT_REQUIRED, null)
                            2 -> {
                                // A missing form only logs a warning; the load is attempted either
                                // way.
                                if (!info.formAvailable) {
                                    ConsentLogger.log(
                                        LogLevel.WARNING,
                                        LogTag.Flow,
                                        "consent is required but the cmp reports no form available; loading anyway",
                                    )
                                }
                                flow.loadForm(slot)
                            }
                            3 -> flow.settleForm(slot, flow.resolveOutcome(), null)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    is ConsentFailure -> {
                        flow.formTrace.add(flow.formElapsedMs(), "ConsentInfo:Failed")
                        val error = outcome.error
                        ConsentFlow.logProviderFailure(error)
                        // The form flow fails with the FAILED label here, while privacy options
                        // settle as UNAVAILABLE on the same kind of failure.
                        flow.failForm(slot, "FAILED", error)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            2 -> {
                val outcome = result as ConsentResult
                val flow = target as ConsentFlow
                when (outcome) {
                    is ConsentSuccess -> {
                        ConsentFlow.recordState(flow.formTrace, "FormShow", flow.formElapsedMs())
                        // The same ConsentTimeoutTask mode 8 instance is both the
                        // awaitPresentableHost argument and the check inside the show action; task
                        // 9 is passed as the last argument.
                        val pending = ConsentTimeoutTask(flow, slot, 8)
                        flow.awaitPresentableHost(
                            0L,
                            pending,
                            ConsentActions(flow, pending, slot, 1),
                            ConsentTimeoutTask(flow, slot, 9),
                        )
                    }
                    is ConsentFailure -> {
                        val error = outcome.error
                        ConsentFlow.logProviderFailure(error)
                        flow.settleForm(slot, ConsentOutcome.UNAVAILABLE, error)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            3 -> {
                val outcome = result as ConsentResult
                val flow = target as ConsentFlow
                when (outcome) {
                    is ConsentSuccess -> flow.settleForm(slot, flow.resolveOutcome(), null)
                    is ConsentFailure -> {
                        val error = outcome.error
                        ConsentFlow.logProviderFailure(error)
                        val config = flow.config
                        val code = error.code
                        // Whether a failure is retried depends only on its code being in
                        // config.retryableProviderErrors.
                        val retryable = code in config.retryableProviderErrors
                        if (retryable) {
                            val retries = flow.retryCount
                            val maxRetries = config.maxCmpShowRetries
                            // Example: with maxCmpShowRetries 2, the first two retryable failures
                            // raise retryCount to 1 and then 2, each scheduling ConsentTimeoutTask
                            // mode 0 after 1000 ms. The third settles as UNAVAILABLE. retryCount
                            // lives on the flow and is not reset here.
                            if (retries < maxRetries) {
                                flow.retryCount = retries + 1
                                ConsentLogger.log(
                                    LogLevel.WARNING,
                                    LogTag.Flow,
                                    "show failed; retrying",
                                    "error_code" to code,
                                    "max_retries" to maxRetries,
                                    "retry" to flow.retryCount,
                                )
                                flow.scheduler.postDelayed(1000L, ConsentTimeoutTask(flow, slot, 0))
                                // Returning here leaves the slot unsettled until the delayed task
                                // runs.
                                return Unit
                            }
                        }
                        // A retryable error whose retries are used up gives UNAVAILABLE; a
                        // non-retryable error gives ERROR at once.
                        if (retryable) {
                            flow.settleForm(slot, ConsentOutcome.UNAVAILABLE, error)
                        } else {
                            flow.settleForm(slot, ConsentOutcome.ERROR, error)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            else -> return (result as MutableList<Any?>).addAll(slot, target as Collection<Any?>)
        }
    }
}
