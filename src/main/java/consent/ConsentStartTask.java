/*
 * Starts one of two consent flows on a ConsentFlow: mode 0 opens privacy options and any other
 * mode opens the consent form. Each branch rejects a concurrent run with ALREADY_IN_PROGRESS.
 * Otherwise it marks the flow pending, bumps the request id and stores the callback. It then
 * resets the trace and clock, sends CmpFlowStarted telemetry and calls awaitPresentableHost with
 * ConsentTimeoutTask and ConsentActions objects bound to the new id.
 */
package consent;

import kotlin.jvm.functions.Function0;
import callbacks.ResultCallback;
import naming.FlowTypeNames;
import android.os.SystemClock;
import com.beltatia.consentmanagement.ConsentOutcome;
import scheduling.IntHolder;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class ConsentStartTask implements Function0<Object> {
    public final int mode;
    public final ConsentFlow controller;
    public final ResultCallback callback;

    public ConsentStartTask(ConsentFlow controller, ResultCallback callback, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ConsentFlow consentFlow = this.controller;
                ResultCallback resultCallback = this.callback;
                // Only one privacy-options run at a time; the rejection goes back through
                // postResult rather than being thrown, with empty strings and 0 for the remaining
                // result fields.
                if (consentFlow.privacyPending) {
                    ConsentLogger.log(LogLevel.WARNING, LogTag.Flow, "privacy options rejected, already open", new Pair[0]);
                    consentFlow.postResult(resultCallback, new ConsentFlowResult(ConsentOutcome.ERROR, new FlowError(FlowErrorCode.ALREADY_IN_PROGRESS, "A privacy-options flow is already open."), "", "", 0));
                } else {
                    consentFlow.privacyPending = true;
                    // The incremented id is kept in a local so every task built below carries this
                    // request's id, which isPrivacyRequest is later asked about; for example, id 4
                    // becomes 5 and all these tasks hold 5.
                    int requestId = consentFlow.privacyRequestId + 1;
                    consentFlow.privacyRequestId = requestId;
                    consentFlow.privacyCallback = resultCallback;
                    consentFlow.privacyTrace = new TimestampedLog();
                    consentFlow.privacyStartedAt = SystemClock.elapsedRealtime();
                    // Clears any status left over from an earlier privacy run.
                    consentFlow.privacyStatus = null;
                    consentFlow.sendTelemetry("PlayerConsent:CmpFlowStarted", MapsKt.mapOf(new Pair("flowType", FlowTypeNames.typeName(FlowType.PRIVACY_OPTIONS))));
                    ConsentLogger.info(LogTag.Flow, "privacy options started");
                    ConsentFlow.recordState(consentFlow.privacyTrace, "PrivacyOptions", consentFlow.privacyElapsedMs());
                    ConsentFlow.recordState(consentFlow.privacyTrace, "RequestConsentInfo", consentFlow.privacyElapsedMs());
                    // Mode 10 answers isPrivacyRequest for this id and is passed both directly and
                    // into ConsentActions mode 2; mode 11 settles privacy options as UNAVAILABLE
                    // with the no-presenter error.
                    ConsentTimeoutTask consentTimeoutTask = new ConsentTimeoutTask(consentFlow, requestId, 10);
                    consentFlow.awaitPresentableHost(0, consentTimeoutTask, new ConsentActions(consentFlow, consentTimeoutTask, requestId, 2), new ConsentTimeoutTask(consentFlow, requestId, 11));
                }
                return Unit.INSTANCE;
            default:
                ConsentFlow consentFlow2 = this.controller;
                ResultCallback resultCallback2 = this.callback;
                // The form branch rejects a run while a form is pending, and if lastResult is
                // already set it replays that settled result instead of starting a new run.
                if (consentFlow2.formPending) {
                    ConsentLogger.log(LogLevel.WARNING, LogTag.Flow, "start rejected, flow already in progress", new Pair[0]);
                    consentFlow2.postResult(resultCallback2, new ConsentFlowResult(ConsentOutcome.ERROR, new FlowError(FlowErrorCode.ALREADY_IN_PROGRESS, "Consent flow is already in progress"), "", "", 0));
                } else {
                    ConsentFlowResult flowResult = consentFlow2.lastResult;
                    if (flowResult != null) {
                        ConsentLogger.info(LogTag.Flow, "start after the flow settled; returning the settled result", new Pair("outcome", flowResult.outcome));
                        consentFlow2.postResult(resultCallback2, flowResult);
                    } else {
                        consentFlow2.formPending = true;
                        int requestId = consentFlow2.formRequestId + 1;
                        consentFlow2.formRequestId = requestId;
                        consentFlow2.formCallback = resultCallback2;
                        consentFlow2.formTrace = new TimestampedLog();
                        IntHolder intHolder = consentFlow2.scheduler;
                        consentFlow2.formStartedAt = SystemClock.elapsedRealtime();
                        // Per-run state reset: retry count goes to 0, settled is cleared and the
                        // consent status is dropped, so the tasks below start from a fresh run.
                        consentFlow2.retryCount = 0;
                        consentFlow2.settled = false;
                        consentFlow2.consentStatus = null;
                        consentFlow2.sendTelemetry("PlayerConsent:CmpFlowStarted", MapsKt.mapOf(new Pair("flowType", FlowTypeNames.typeName(FlowType.CONSENT))));
                        ConsentLogger.info(LogTag.Flow, "consent flow started");
                        // Presentation watchdog: after presentationTimeoutMs, mode 12 settles with
                        // TIMEOUT only if this id is still current and the flow has not settled.
                        intHolder.postDelayed(consentFlow2.config.presentationTimeoutMs, new ConsentTimeoutTask(consentFlow2, requestId, 12));
                        ConsentFlow.recordState(consentFlow2.formTrace, "RequestConsentInfo", consentFlow2.formElapsedMs());
                        // Mode 2 reports whether this id is still the current form request, and
                        // mode 3 settles the form as UNAVAILABLE with the no-presenter error.
                        ConsentTimeoutTask consentTimeoutTask2 = new ConsentTimeoutTask(consentFlow2, requestId, 2);
                        consentFlow2.awaitPresentableHost(0, consentTimeoutTask2, new ConsentActions(consentFlow2, consentTimeoutTask2, requestId, 0), new ConsentTimeoutTask(consentFlow2, requestId, 3));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
