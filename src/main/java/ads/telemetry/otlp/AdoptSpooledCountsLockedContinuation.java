/*
 * Keeps the suspended state of OtlpAdsTelemetry.adoptSpooledCountsLocked. It holds the spool, a
 * snapshot, a bd.a_2 value and a long in its L$ and J$ fields, so they survive while the method
 * waits.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class AdoptSpooledCountsLockedContinuation extends ContinuationImpl {
    public TelemetrySpool L$0;
    public TelemetrySnapshot L$1;
    public bd.a_2 L$2;
    public long J$0;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public AdoptSpooledCountsLockedContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells adoptSpooledCountsLocked that this continuation is its own
        // resumption, so it picks up at label instead of treating it as a new call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.adoptSpooledCountsLocked(this);
    }
}
