/*
 * Continuation frame for OtlpAdsTelemetry.adoptSpooledCountsLocked that holds a TelemetrySpool, a
 * TelemetrySnapshot, a Mutex and a long between suspensions.
 */
package app.telemetry2;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import app.continuation.ContinuationImpl;
import app.coroutine.Continuation;
import app.sync.Mutex;

public final class AdoptSpooledCountsLockedContinuation extends ContinuationImpl {
    public TelemetrySpool L$0;
    public TelemetrySnapshot L$1;
    public Mutex L$2;
    public long L$4;
    public int label;
    public final OtlpAdsTelemetry this$0;
    public Object result;

    public AdoptSpooledCountsLockedContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its low bits, then re-enters
        // adoptSpooledCountsLocked with this frame; the resumed value was stored in result just
        // before.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.adoptSpooledCountsLocked(this);
    }
}
