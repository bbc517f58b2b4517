/*
 * Keeps the suspended state of OtlpAdsTelemetry.increment, holding the series key in L$0 and a
 * bd.a_2 value in L$1 across the suspension.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySeriesKey;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class IncrementContinuation extends ContinuationImpl {
    public TelemetrySeriesKey L$0;
    public bd.a_2 L$1;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public IncrementContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Passes null for the key argument. The key from the first call is held in L$0, and the
        // sign bit set above marks this as a resumption.
        return this.this$0.increment(null, this);
    }
}
