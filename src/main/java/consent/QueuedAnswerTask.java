/*
 * Delivers a queued flow result to its callback only if the ConsentFlow's flowVersion still equals
 * the version captured at queue time; otherwise it delivers an UNAVAILABLE result with
 * FLOW_ABANDONED instead, so each invoke gives the callback exactly one answer.
 */
package consent;

import kotlin.jvm.functions.Function0;
import callbacks.ResultCallback;
import com.beltatia.consentmanagement.ConsentOutcome;
import kotlin.Unit;

public final class QueuedAnswerTask implements Function0<Object> {
    public final int version;
    public final ConsentFlow controller;
    public final ResultCallback callback;
    public final ConsentFlowResult result;

    public QueuedAnswerTask(int version, ConsentFlow controller, ResultCallback callback, ConsentFlowResult result) {
        this.version = version;
        this.controller = controller;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        // For example, an answer queued at version 3 becomes the abandoned result if flowVersion
        // is 4 by the time this runs.
        if (this.version == this.controller.flowVersion) {
            this.callback.deliver(this.result);
        } else {
            ConsentLogger.info(LogTag.Flow, "a queued answer was invalidated by reset or reinitialize; reporting the flow abandoned");
            this.callback.deliver(new ConsentFlowResult(ConsentOutcome.UNAVAILABLE, new FlowError(FlowErrorCode.FLOW_ABANDONED, "The flow was abandoned before it reached a terminal outcome."), "", "", 0));
        }
        return Unit.INSTANCE;
    }
}
