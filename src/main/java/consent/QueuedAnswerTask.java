package consent;

import functions.Action;
import callbacks.ResultCallback;
import com.beltatia.consentmanagement.ConsentOutcome;
import core.UnitValue;

public final class QueuedAnswerTask implements Action {
    public final int version;
    public final ConsentFlow controller;
    public final ResultCallback callback;
    public final FlowResult result;

    public QueuedAnswerTask(int version, ConsentFlow controller, ResultCallback callback, FlowResult result) {
        this.version = version;
        this.controller = controller;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        // The answer is delivered only if the flow version captured at queueing time still
        // matches. A mismatch, logged as a reset or reinitialise, yields UNAVAILABLE with
        // FLOW_ABANDONED instead. Either way the callback is answered once.
        if (this.version == this.controller.flowVersion) {
            this.callback.deliver(this.result);
        } else {
            LogLevel2 logLevel2 = ConsentLogger.minLevel;
            ConsentLogger.info(LogTag.Flow, "a queued answer was invalidated by reset or reinitialize; reporting the flow abandoned");
            this.callback.deliver(new FlowResult(ConsentOutcome.UNAVAILABLE, new FlowError(FlowErrorCode.FLOW_ABANDONED, "The flow was abandoned before it reached a terminal outcome."), "", "", 0));
        }
        return UnitValue.INSTANCE;
    }
}
