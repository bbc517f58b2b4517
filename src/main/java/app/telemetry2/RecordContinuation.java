/*
 * Continuation frame for OtlpAdsTelemetry.record that keeps a TelemetrySeriesKey, a long and a
 * Mutex across suspension.
 */
package app.telemetry2;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySeriesKey;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class RecordContinuation extends ContinuationImpl {
    public TelemetrySeriesKey L$0;
    public Mutex L$2;
    public long L$1;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public RecordContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters record with null and 0 as its first two arguments and this frame last, after
        // storing the result and setting the sign bit of label.
        return this.this$0.record(null, 0L, this);
    }
}
