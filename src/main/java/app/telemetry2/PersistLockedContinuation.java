/*
 * Continuation frame for OtlpAdsTelemetry.persistLocked that holds a TelemetrySpool, an untyped
 * value, the TelemetrySnapshot companion and a Mutex between suspensions.
 */
package app.telemetry2;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class PersistLockedContinuation extends ContinuationImpl {
    public TelemetrySpool L$0;
    public Object L$1;
    public TelemetrySnapshot.Companion L$2;
    public Mutex L$3;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public PersistLockedContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Runs after result is stored and the sign bit of label is set; this frame is passed back
        // into persistLocked.
        return this.this$0.persistLocked(this);
    }
}
