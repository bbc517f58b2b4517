/*
 * Runs two independent consent flows, the consent form and the privacy-options surface, and turns
 * each into one ConsentFlowResult. Starting a flow records a trace marker and calls the provider
 * through showPrivacyOptionsForm, which posts the provider's answer to the scheduler and can race
 * it against a provider timeout before passing it to a request-bound handler. Settling goes
 * through settleForm or settlePrivacyOptions. Each requires the slot to be pending with a matching
 * request id, clears the pending flag and callback, joins the trace, logs, delivers and sends
 * telemetry. Tunables are clamped once in init, and the scheduler runs retries and the wait for a
 * presentable host.
 */
package consent

import analytics.Pool
import checks.PixelConverter
import labels.consentStatusLabel
import labels.flowTypeLabel
import outcomes.ConsentOutcomeUtils
import callbacks.ResultCallback
import scheduling.IntHolder

import android.app.Activity
import android.os.SystemClock

import com.google.android.ump.UserMessagingPlatform
import kotlin.jvm.internal.Ref
import com.beltatia.consentmanagement.ConsentOutcome

/**
 * Drives the consent-form and privacy-options flows, keeps a timed trace of each, and reports every
 * settled flow to the log and to telemetry.
 *
 * The consent form and the privacy-options surface each have their own pending flag, request id,
 * callback, status and trace, so one never settles the other.
 */
internal class ConsentFlow(
    config: ConsentConfig,
    val presenterConfig: ConsentManager2,
    val telemetry: Pool,
    @JvmField val scheduler: IntHolder,
    val hostResolver: HostResolver,
    val consentInfoProvider: () -> ConsentSnapshot,
) {
    /**
     * The clamped configuration built in init, not the constructor argument; every timeout and
     * interval used below is read from here.
     */
    @JvmField
    val config: ConsentConfig

    // The consent-form slot.
    @JvmField var formPending = false
    /**
     * Id of the current form request; isFormRequest ignores a settle carrying any other id.
     */
    @JvmField var formRequestId = 0
    /**
     * Base for formElapsedMs on the elapsedRealtime clock, so every form trace time is
     * milliseconds since this value.
     */
    @JvmField var formStartedAt = 0L
    /**
     * Taken and cleared by settleForm before delivery, so it is handed at most one result.
     */
    @JvmField var formCallback: ResultCallback? = null
    /**
     * Sent as consentStatus in the form's CmpFlowSettled telemetry when it is set.
     */
    @JvmField var consentStatus: ConsentStatus? = null

    /**
     * Captured by postResult into each queued answer task at posting time.
     */
    @JvmField var flowVersion = 0

    // The privacy-options slot.
    @JvmField var privacyPending = false
    /**
     * Id of the current privacy-options request, checked by isPrivacyRequest before any retry or
     * settle.
     */
    @JvmField var privacyRequestId = 0
    /**
     * Base for privacyElapsedMs, independent of the form's start time.
     */
    @JvmField var privacyStartedAt = 0L
    /**
     * Taken and cleared by settlePrivacyOptions before delivery.
     */
    @JvmField var privacyCallback: ResultCallback? = null
    /**
     * Sent as consentStatus in the privacy-options telemetry when it is set.
     */
    @JvmField var privacyStatus: ConsentStatus? = null

    /** The result of the last settled consent flow. */
    @JvmField var lastResult: ConsentFlowResult? = null
    /**
     * Markers of the form flow as (event, elapsed ms) pairs; settleForm joins them into the trace
     * strings and counts the FormLoad markers.
     */
    @JvmField var formTrace = TimestampedLog()
    /**
     * Markers of the privacy-options flow, joined the same way by settlePrivacyOptions.
     */
    @JvmField var privacyTrace = TimestampedLog()
    @JvmField var retryCount = 0
    @JvmField var settled = false

    /**
     * Another name for settled; writing either one changes both.
     */
    var formShowStarted: Boolean
        get() = settled
        set(value) { settled = value }
    /**
     * Another name for consentStatus.
     */
    var formConsentStatus: ConsentStatus?
        get() = consentStatus
        set(value) { consentStatus = value }
    /**
     * Another name for privacyStatus.
     */
    var privacyConsentStatus: ConsentStatus?
        get() = privacyStatus
        set(value) { privacyStatus = value }

    init {
        // Out-of-range tunables are reported and replaced by their minimum.
        var sanitized = config
        // Each check tests the original value but copies from sanitized, so several corrections
        // add up; a maxCmpShowRetries of -2 is reported and becomes 0.
        if (config.maxCmpShowRetries < 0) {
            PixelConverter.warnOutOfRange("max_cmp_show_retries", 0, config.maxCmpShowRetries)
            sanitized = sanitized.copy(maxCmpShowRetries = 0)
        }
        // An interval of 40 ms is reported against the floor of 100 and replaced by 100.
        if (config.deadHostRetryIntervalMs < 100L) {
            PixelConverter.warnOutOfRange("dead_host_retry_interval_ms", 100L, config.deadHostRetryIntervalMs)
            sanitized = sanitized.copy(deadHostRetryIntervalMs = 100L)
        }
        // Floor for the host-wait budget read by awaitPresentableHost and shown in
        // noPresenterError.
        if (config.presentationTimeoutMs < 1_000L) {
            PixelConverter.warnOutOfRange("presentation_timeout_ms", 1_000L, config.presentationTimeoutMs)
            sanitized = sanitized.copy(presentationTimeoutMs = 1_000L)
        }
        // Floor for the provider timeout armed in showPrivacyOptionsForm.
        if (config.providerTimeoutMs < 1_000L) {
            PixelConverter.warnOutOfRange("provider_timeout_ms", 1_000L, config.providerTimeoutMs)
            sanitized = sanitized.copy(providerTimeoutMs = 1_000L)
        }
        this.config = sanitized
    }

    // -- the consent form ---------------------------------------------------------------------------

    /** Posts the delivery of [result] to [callback] on the scheduler's handler. */
    fun postResult(callback: ResultCallback, result: ConsentFlowResult) {
        // The task captures flowVersion when it is posted, not when it runs.
        val task: () -> Any? = QueuedAnswerTask(flowVersion, this, callback, result)
        scheduler.handler.post { task() }
    }

    /**
     * Starts one form load for requestId. The guarded callback either passes the provider's answer
     * to the outcome handler or, after providerTimeoutMs, fires the LOAD_FORM timeout task,
     * whichever runs first.
     */
    fun loadForm(requestId: Int) {
        recordState(formTrace, "FormLoad", formElapsedMs())
        // Falls back to the application context when no activity can present.
        val context = hostResolver.presentableActivity() ?: hostResolver.applicationContext
        val callback = showPrivacyOptionsForm(
            ConsentTimeoutTask(this, requestId, 6),
            "LOAD_FORM" to ConsentTimeoutTask(this, requestId, 7),
            ConsentOutcomeHandler(this, requestId, 2),
        )
        // The block's argument is used as a function taking the provider's answer, and both the
        // success and failure listeners feed that same function.
        ConsentHelpers.runSafely("loadConsentForm", callback) { deliver ->
            @Suppress("UNCHECKED_CAST")
            val onResult = deliver as (Any?) -> Any?
            UserMessagingPlatform.loadConsentForm(context, { form ->
                presenterConfig.consentForm = form
                // The form is stored on presenterConfig before the success is reported, so the
                // form is already set when the success is handled.
                onResult(ConsentSuccess(form))
            }, ConsentFailureListener(onResult))
        }
    }

    fun applyConsentInfo(info: ConsentInfo) = recordConsentInfo(info)

    fun showPrivacyOptions(slot: Int, retries: Int) = showPrivacyOptionsAttempt(slot, retries)

    /**
     * Routes a failed consent-info fetch to settleUnavailable.
     */
    fun failForm(slot: Int, reason: String, error: ProviderError?) = settleUnavailable(slot, reason, error)

    /**
     * Only logs; gdpr_applies comes from a fresh snapshot, not from update.
     */
    fun recordConsentInfo(update: ConsentInfo) {
        ConsentLogger.log(
            LogTag.Provider, "cmp consent info updated",
            "consent_status" to update.status,
            "form_available" to update.formAvailable,
            "gdpr_applies" to consentInfoProvider().gdprApplies,
        )
    }

    /**
     * Returns at once for a stale id or a second settle, because formPending is cleared first.
     * Example: markers FormLoad at 0, FormLoad at 1200 and Settled at 2300 give trace
     * "FormLoad;FormLoad;Settled", traceMs "0;1200;2300", durationMs 2300 and retried 1.
     */
    fun settleForm(settleRequestId: Int, outcome: ConsentOutcome, error: ProviderError?) {
        if (!isFormRequest(settleRequestId)) return
        formPending = false
        val elapsed = formElapsedMs()
        formTrace.add(elapsed, "Settled")
        val result = ConsentFlowResult(
            outcome = outcome,
            error = error,
            trace = formTrace.entries.joinToString(";") { it.first },
            traceMs = formTrace.entries.joinToString(";") { it.second.toString() },
            durationMs = elapsed,
        )
        // Stored before delivery, so lastResult is already set when the callback runs.
        lastResult = result
        val callback = formCallback
        // Cleared before delivering, so a callback that settles again finds neither a callback nor
        // a pending request.
        formCallback = null
        val status = consentStatus
        // Every form load after the first one was a retry.
        val retried = formTrace.entries.count { it.first == "FormLoad" } - 1
        val info = consentInfoProvider()
        logSinkFailure(outcome)
        logFlowResult("consent flow finished", result)

        // The telemetry is sent even when the callback throws.
        try {
            if (callback != null) callback.deliver(result)
        } finally {
            // Runs even when the callback throws; that exception propagates after telemetry is
            // sent.
            sendTelemetry(
                "PlayerConsent:CmpFlowSettled",
                buildEventParams(FlowType.CONSENT, result, status, info),
            )
            if (retried > 0) {
                sendTelemetry(
                    "PlayerConsent:CmpFormShowRetried",
                    mapOf("retryCount" to retried.toString()),
                )
            }
            // Only a GRANTED form settle checks the additional-consent string.
            if (outcome == ConsentOutcome.GRANTED) checkAppLovinAtp(info)
        }
    }

    /**
     * Settles the consent form after the consent info could not be fetched: from the consent data already
     * on the device when there is some, else as unavailable.
     */
    fun settleUnavailable(requestId: Int, reason: String, error: ProviderError?) {
        // A null or empty purpose string means there is no consent data on the device.
        val purposeConsents = consentInfoProvider().purposeConsents
        if (!purposeConsents.isNullOrEmpty()) {
            ConsentLogger.log(
                LogLevel.WARNING, LogTag.Flow,
                "consent info unavailable; settling from the consent data already on the device",
                "reason" to reason,
            )
            // The outcome is derived from device data and no error is attached.
            settleForm(requestId, resolveOutcome(), null)
            return
        }
        ConsentLogger.log(
            LogLevel.ERROR, LogTag.Flow, "consent info unavailable and no consent data on the device",
            "reason" to reason,
        )
        settleForm(requestId, ConsentOutcome.UNAVAILABLE, error)
    }

    /** Resolves the outcome from the consent data on the device. */
    fun resolveOutcome(): ConsentOutcome {
        val info = consentInfoProvider()
        val gdprApplies = info.gdprApplies
        // A gdprApplies of 0, or any value other than 1, gives NOT_REQUIRED at once. A value of 1
        // or null falls through to the purpose string: "" gives NOT_REQUIRED, "0110" gives DENIED
        // and "1011" gives GRANTED.
        val decision = if (gdprApplies?.let { it == 1 } == false) {
            FetchBodyCoroutine.NOT_APPLICABLE
        } else {
            val purposeConsents = info.purposeConsents
            // The first character of the purpose consents decides the outcome.
            if (purposeConsents.isNullOrEmpty()) {
                FetchBodyCoroutine.NOT_APPLICABLE
            } else if (purposeConsents.firstOrNull() != '1') {
                FetchBodyCoroutine.DENIED
            } else {
                FetchBodyCoroutine.GRANTED
            }
        }
        // NOT_APPLICABLE maps to NOT_REQUIRED; the mapping covers all three decisions.
        return when (decision) {
            FetchBodyCoroutine.GRANTED -> ConsentOutcome.GRANTED
            FetchBodyCoroutine.DENIED -> ConsentOutcome.DENIED
            FetchBodyCoroutine.NOT_APPLICABLE -> ConsentOutcome.NOT_REQUIRED
        }
    }

    /**
     * Waits for a presentable host: presents on it once there is one, gives up once the presentation budget
     * is spent, and drops the wait once [active] is false.
     */
    fun awaitPresentableHost(waitedMs: Long, active: () -> Any?, present: (Activity) -> Any?, onDead: () -> Any?) {
        // active is checked on every attempt, including scheduled ones, so once it returns false
        // no further attempt or onDead happens.
        if (!(active() as Boolean)) return
        val host = hostResolver.presentableActivity()
        if (host != null) {
            present(host)
            return
        }
        val budget = config.presentationTimeoutMs
        // Example with a budget of 1000 and an interval of 100: attempts run at waited 0, 100 …
        // 1000, and the attempt at 1000 calls onDead if there is still no host.
        if (waitedMs >= budget) {
            ConsentLogger.log(
                LogLevel.ERROR, LogTag.Flow, "no presentable host within the budget",
                "budget_ms" to budget,
            )
            onDead()
            return
        }
        ConsentLogger.log(
            LogLevel.DEBUG, LogTag.Flow, "no presentable host, re-attempting",
            "waited_ms" to waitedMs,
        )
        scheduler.schedule(config.deadHostRetryIntervalMs) {
            // Each retry adds the interval to waitedMs, so the budget counts only the scheduled
            // delays, not the time spent elsewhere.
            awaitPresentableHost(waitedMs + config.deadHostRetryIntervalMs, active, present, onDead)
        }
    }

    /** Reports when AppLovin's id (1301) is missing from the additional-consent string. */
    fun checkAppLovinAtp(info: ConsentSnapshot) {
        val additionalConsent = info.additionalConsent
        // A null or empty string is not reported.
        if (additionalConsent.isNullOrEmpty()) return
        // Sections are split on '~' and ids in the second section on '.'. "2~1301.89~dv." passes,
        // while "2~89~dv." or "2" is reported.
        val sections = additionalConsent.split('~')
        if (sections.size >= 2 && sections[1].split('.').any { it.toIntOrNull() == 1301 }) return
        ConsentLogger.log(
            LogLevel.ERROR, LogTag.Flow,
            "AppLovin is absent from the CMP ad-partner list; MAX will force consent to false",
            "" to 1301,
        )
        // The full additional-consent string is sent with the event.
        sendTelemetry(
            "PlayerConsent:CmpAppLovinAtpMissing",
            mapOf("acString" to additionalConsent, "" to "1301"),
        )
    }

    // -- privacy options ----------------------------------------------------------------------------

    fun showPrivacyOptionsAttempt(requestId: Int, retries: Int) {
        // Each attempt, including retries, adds a PrivacyOptionsShow marker.
        recordState(privacyTrace, "PrivacyOptionsShow", privacyElapsedMs())
        val activity = hostResolver.presentableActivity()
        // A missing host counts as a failed present and takes the same retry path.
        if (activity == null) {
            retryPrivacyOptions(requestId, retries, ProviderError(ProviderErrorCode.NO_PRESENTER, "No presentable host", 0, ""))
            return
        }
        // No provider timeout is armed here because the timeout pair is null. The result handler
        // carries retries so that a failed present can schedule the next attempt.
        ConsentHelpers.runSafely(
            "showPrivacyOptionsForm",
            showPrivacyOptionsForm(ConsentTimeoutTask(this, requestId, 5), null, ConsentResultHandler(this, requestId, retries)),
            ConsentFunctionAdapter(activity, 0),
        )
    }

    fun retryPrivacyOptions(requestId: Int, retries: Int, error: ProviderError) {
        // Starting from retries 0, attempts run with retries 0 through 5, one second apart; a
        // failure at retries 5 settles UNAVAILABLE with that error.
        if (retries >= PRIVACY_MAX_RETRIES) {
            settlePrivacyOptions(requestId, ConsentOutcome.UNAVAILABLE, error)
            return
        }
        ConsentLogger.log(
            LogLevel.WARNING, LogTag.Flow, "privacy options present failed; retrying",
            "attempt" to retries + 1,
            "error_code" to error.code,
            "max_retries" to PRIVACY_MAX_RETRIES,
        )
        scheduler.schedule(PRIVACY_RETRY_DELAY_MS) {
            // Rechecked after the delay so that a request settled in the meantime is not shown
            // again.
            if (isPrivacyRequest(requestId)) {
                showPrivacyOptionsAttempt(requestId, retries + 1)
            }
        }
    }

    fun settlePrivacyOptions(requestId: Int, outcome: ConsentOutcome, error: ProviderError?) {
        // Same guard as settleForm: a stale id or a repeated settle returns without effect.
        if (!isPrivacyRequest(requestId)) return
        privacyPending = false
        val elapsed = privacyElapsedMs()
        privacyTrace.add(elapsed, "Settled")
        val result = ConsentFlowResult(
            outcome = outcome, error = error,
            trace = privacyTrace.entries.joinToString(";") { it.first },
            traceMs = privacyTrace.entries.joinToString(";") { it.second.toString() },
            durationMs = elapsed,
        )
        // Replaces the last result only once one is held.
        if (ConsentOutcomeUtils.toStoredConsent(outcome) != null && lastResult != null) lastResult = result
        val callback = privacyCallback
        privacyCallback = null
        val status = privacyStatus
        val info = consentInfoProvider()
        logSinkFailure(outcome)
        logFlowResult("privacy options finished", result)
        // The telemetry is sent even when the callback throws.
        try {
            if (callback != null) callback.deliver(result)
        } finally {
            // Unlike settleForm, no retry event or additional-consent check follows.
            sendTelemetry(
                "PlayerConsent:CmpFlowSettled",
                buildEventParams(FlowType.PRIVACY_OPTIONS, result, status, info),
            )
        }
    }

    /**
     * Wraps [adContext] for a provider call; when [action] is given, it is armed to fire after the provider
     * timeout.
     */
    fun showPrivacyOptionsForm(adToUse: () -> Any?, action: Pair<String, () -> Any?>?, adContext: (Any?) -> Any?): (Any?) -> Any? {
        // Shared by the timeout and the answer: whichever runs first sets it, and the other then
        // does nothing.
        val timedOut = Ref.BooleanRef()
        if (action != null) {
            // GuardedCall kind 0: the provider timeout, once, while the request is current.
            scheduler.schedule(config.providerTimeoutMs) {
                if (!timedOut.element) {
                    timedOut.element = true
                    // adToUse tells whether the request is still current; if it is not, the
                    // timeout is used up silently.
                    if (adToUse() as Boolean) {
                        ConsentLogger.log(
                            LogLevel.WARNING,
                            LogTag.Provider,
                            "provider did not answer, timing out",
                            "call" to action.first,
                            "timeout_ms" to config.providerTimeoutMs,
                        )
                        action.second()
                    }
                }
            }
        }
        // AlertTask kind 0: the answer is posted to the scheduler, then GuardedCall kind 1 hands it
        // on once, while the request is current.
        return { arg ->
            scheduler.post {
                // An answer posted after the timeout fired, or a second answer, is dropped here.
                if (!timedOut.element) {
                    timedOut.element = true
                    // The answer reaches adContext only if the request is still current when the
                    // posted task runs.
                    if (adToUse() as Boolean) adContext(arg)
                }
            }
        }
    }

    /**
     * Same as showPrivacyOptionsForm under another name.
     */
    fun guardedCallback(check: () -> Any?, timeout: Pair<String, () -> Any?>?, handler: (Any?) -> Any?) =
        showPrivacyOptionsForm(check, timeout, handler)

    // -- state queries ------------------------------------------------------------------------------

    fun isFormRequest(requestId: Int) = formPending && requestId == formRequestId

    /**
     * Both slots use one rule: the slot must be pending and the id must match, so a matching id
     * alone never settles a finished flow.
     */
    fun isPrivacyRequest(requestId: Int) = privacyPending && requestId == privacyRequestId

    /**
     * elapsedRealtime is monotonic and counts deep sleep, so changes to the wall clock do not
     * distort trace times.
     */
    fun formElapsedMs() = SystemClock.elapsedRealtime() - formStartedAt

    fun privacyElapsedMs() = SystemClock.elapsedRealtime() - privacyStartedAt

    /**
     * The message includes the presentation budget in milliseconds. The provider code 0 and the
     * empty provider message keep both out of the telemetry.
     */
    fun noPresenterError() =
        ProviderError(ProviderErrorCode.NO_PRESENTER, "No presentable host within ${config.presentationTimeoutMs}", 0, "")

    fun logSinkFailure(outcome: ConsentOutcome) {
        if (ConsentOutcomeUtils.toStoredConsent(outcome) != null) {
            val failure = runCatching { }.exceptionOrNull()
            if (failure != null) {
                ConsentLogger.log(
                    LogLevel.ERROR, LogTag.Flow, "the consent sink threw; the result is unaffected",
                    "reason" to failure.javaClass.simpleName,
                )
            }
        }
    }

    companion object {
        /** How many times a failed present is retried before the privacy show settles UNAVAILABLE. */
        private const val PRIVACY_MAX_RETRIES = 5

        /** The delay between a failed present and its retry. */
        private const val PRIVACY_RETRY_DELAY_MS = 1_000L

        /** Appends one marker to a slot's trace and mirrors it to DEBUG. */
        @JvmStatic
        fun recordState(trace: TimestampedLog, event: String, elapsed: Long) {
            trace.add(elapsed, event)
            ConsentLogger.log(
                LogLevel.DEBUG, LogTag.Flow, "entering state", "state" to event,
            )
        }

        /** Logs one settled flow with every field taken from its [ConsentFlowResult]. */
        fun logFlowResult(message: String, result: ConsentFlowResult) {
            // Attributes come in a fixed order; error_code is appended only when the result
            // carries an error.
            val attrs = mutableListOf<Pair<String, Any?>>(
                "duration_ms" to result.durationMs,
                "outcome" to result.outcome,
                "trace" to result.trace,
                "trace_ms" to result.traceMs,
            )
            val error = result.error
            if (error != null) {
                // FlowError and ProviderError each supply a code; any other error kind throws.
                when (error) {
                    is FlowError -> attrs.add("error_code" to error.code)
                    is ProviderError -> attrs.add("error_code" to error.code)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            ConsentLogger.log(LogTag.Flow, message, *attrs.toTypedArray())
        }

        /** Logs a [ProviderError] as a provider failure. */
        fun logProviderFailure(e: ProviderError) {
            ConsentLogger.log(
                LogLevel.WARNING, LogTag.Provider, "provider failure",
                "error_code" to e.code, "provider_error_code" to e.providerCode,
            )
        }

        /**
         * Builds the CmpFlowSettled parameters; optional keys are left out rather than given empty
         * values.
         */
        fun buildEventParams(
            flowType: FlowType,
            result: ConsentFlowResult,
            status: ConsentStatus?,
            info: ConsentSnapshot,
        ): Map<String, String> = buildMap {
            put("flowType", flowTypeLabel(flowType))
            put(
                "outcome",
                when (result.outcome.ordinal) {
                    0 -> "Granted"
                    1 -> "Denied"
                    2 -> "NotApplicable"
                    3 -> "Unavailable"
                    4 -> "Error"
                    else -> throw NoWhenBranchMatchedException()
                },
            )
            put("durationMs", result.durationMs.toString())
            put("trace", result.trace)
            put("traceMs", result.traceMs)
            // A value of 1 becomes "True", any other number "False", and null "Unknown".
            val gdprApplies = info.gdprApplies?.let { it == 1 }
            put(
                "gdprApplies",
                when (gdprApplies) {
                    true -> "True"
                    false -> "False"
                    null -> "Unknown"
                },
            )
            val error = result.error
            if (error != null) {
                put(
                    "errorCode",
                    when (error) {
                        is FlowError -> when (error.code.ordinal) {
                            0 -> "NotEnabled"
                            1 -> "AlreadyInProgress"
                            2 -> "FlowAbandoned"
                            else -> throw NoWhenBranchMatchedException()
                        }

                        is ProviderError -> when (error.code.ordinal) {
                            0 -> "Internal"
                            1 -> "Network"
                            2 -> "InvalidOperation"
                            3 -> "Timeout"
                            4 -> "Unavailable"
                            5 -> "NoPresenter"
                            6 -> "Unknown"
                            else -> throw NoWhenBranchMatchedException()
                        }

                        else -> throw NoWhenBranchMatchedException()
                    },
                )
            }
            (error as? ProviderError)?.run {
                // providerErrorCode is sent only when nonzero, and providerErrorMessage only when
                // nonempty.
                if (providerCode != 0) put("providerErrorCode", providerCode.toString())
                if (providerMessage.isNotEmpty()) put("providerErrorMessage", providerMessage)
            }
            // consentStatus is present only when the slot's status was set before the settle.
            if (status != null) put("consentStatus", consentStatusLabel(status))
        }
    }

    fun sendTelemetry(eventName: String, params: Map<String, String>) {
        // A throwing send is caught and logged, so the finally blocks in the settle methods never
        // throw from here.
        val failure = runCatching {
            telemetry.send(eventName, params)
        }.exceptionOrNull()
        if (failure != null) {
            ConsentLogger.log(
                LogLevel.ERROR, LogTag.Telemetry, "telemetry send threw; the event is dropped",
                "event" to eventName,
                "reason" to failure.javaClass.simpleName,
            )
        }
    }
}
