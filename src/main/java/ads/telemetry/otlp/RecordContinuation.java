/*
 * Keeps the suspended state of OtlpAdsTelemetry.record, holding the series key in L$0, a bd.a_2
 * value in L$1 and a long in J$0.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySeriesKey;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class RecordContinuation extends ContinuationImpl {
    public TelemetrySeriesKey L$0;
    public bd.a_2 L$1;
    public long J$0;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public RecordContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Passes null and 0L for the arguments. The key and long from the first call live in L$0
        // and J$0, and the sign bit marks this as a resumption.
        return this.this$0.record(null, 0L, this);
    }
}
