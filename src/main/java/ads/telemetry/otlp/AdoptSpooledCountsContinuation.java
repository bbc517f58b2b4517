/*
 * Keeps the suspended state of OtlpAdsTelemetry.adoptSpooledCounts, with a bd.a_2 local in L$0 and
 * an int in I$0.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class AdoptSpooledCountsContinuation extends ContinuationImpl {
    public bd.a_2 L$0;
    public int I$0;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public AdoptSpooledCountsContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this re-entry as a resumption, so adoptSpooledCounts continues from
        // label with the stored result.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.adoptSpooledCounts(this);
    }
}
