/*
 * Keeps the suspended state of OtlpAdsTelemetry.discardInitSeries across a suspension, with one
 * bd.a_2 local held in L$0.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class DiscardInitSeriesContinuation extends ContinuationImpl {
    public bd.a_2 L$0;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public DiscardInitSeriesContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption by setting the sign bit, so discardInitSeries resumes at
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.discardInitSeries(this);
    }
}
