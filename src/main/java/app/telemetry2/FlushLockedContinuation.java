/*
 * Continuation frame for OtlpAdsTelemetry.flushLocked. Across suspension it holds an identity, a
 * config, a spool, two snapshots, two untyped values and a Mutex.
 */
package app.telemetry2;

import adsmanager.core.configuration.TelemetryConfig;
import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetryIdentity;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class FlushLockedContinuation extends ContinuationImpl {
    public TelemetryIdentity L$0;
    public TelemetryConfig L$1;
    public TelemetrySpool L$2;
    public Object L$3;
    public TelemetrySnapshot L$4;
    public TelemetrySnapshot L$5;
    public Object L$6;
    public Mutex L$7;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public FlushLockedContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The resumed value goes into result and the sign bit of label is set, leaving its lower
        // bits unchanged, before flushLocked is re-entered with this frame.
        return this.this$0.flushLocked(this);
    }
}
