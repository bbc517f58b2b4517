/*
 * Continuation frame for OtlpAdsTelemetry.storeSizeForTest$core_release that keeps a Mutex and a
 * label. On resume it stores the result, sets the label's sign bit and calls that method again
 * with itself.
 */
package app.telemetry2;

import adsmanager.core.telemetry.OtlpAdsTelemetry;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class StoreSizeContinuation extends ContinuationImpl {
    public Mutex L$0;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public StoreSizeContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.storeSizeForTest$core_release(this);
    }
}
