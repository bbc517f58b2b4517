/*
 * Continuation frame for OtlpAdsTelemetry.increment that keeps a TelemetrySeriesKey and a Mutex
 * across suspension.
 */
package app.telemetry2;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySeriesKey;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class IncrementContinuation extends ContinuationImpl {
    public TelemetrySeriesKey L$0;
    public Mutex L$1;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public IncrementContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters increment with null as the first argument and this frame as the continuation,
        // after storing the result and setting the label's sign bit.
        return this.this$0.increment(null, this);
    }
}
