/*
 * Continuation frame for OtlpAdsTelemetry.adoptSpooledCounts that keeps a Mutex, an int and a
 * label across suspension. On resume it stores the result, sets the sign bit of label and calls
 * adoptSpooledCounts again with itself.
 */
package app.telemetry2;

import adsmanager.core.telemetry.OtlpAdsTelemetry;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class AdoptSpooledCountsContinuation extends ContinuationImpl {
    public Mutex L$0;
    public int I$0;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public AdoptSpooledCountsContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.adoptSpooledCounts(this);
    }
}
