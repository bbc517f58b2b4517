/*
 * Deferred starter that reads the shared ConsentFlow from ConsentMainThread.analyticsSink and, if
 * one is set, posts a ConsentStartTask onto that flow's scheduler; if none is set, it reports the
 * callback as not initialized instead. Mode 0 posts start mode 1, which runs the consent-form
 * flow, and any other mode posts start mode 0, which runs privacy options.
 */
package consent;

import kotlin.jvm.functions.Function0;
import callbacks.ResultCallback;
import kotlin.Unit;

public final class ConsentInitTask implements Function0<Object> {
    public final int mode;
    public final ResultCallback callback;

    public ConsentInitTask(ResultCallback resultCallback, int mode) {
        this.mode = mode;
        this.callback = resultCallback;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ResultCallback resultCallback = this.callback;
                ConsentFlow consentFlow = ConsentMainThread.analyticsSink;
                // The flow is read when invoke runs, not at construction, so a flow set up after
                // this task was created is still found.
                if (consentFlow == null) {
                    ConsentMainThread.reportNotInitialized(resultCallback);
                } else {
                    consentFlow.scheduler.post(new ConsentStartTask(consentFlow, resultCallback, 1));
                }
                return Unit.INSTANCE;
            default:
                ResultCallback resultCallback2 = this.callback;
                ConsentFlow consentFlow2 = ConsentMainThread.analyticsSink;
                if (consentFlow2 == null) {
                    ConsentMainThread.reportNotInitialized(resultCallback2);
                } else {
                    consentFlow2.scheduler.post(new ConsentStartTask(consentFlow2, resultCallback2, 0));
                }
                return Unit.INSTANCE;
        }
    }
}
