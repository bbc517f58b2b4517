/*
 * Keeps the suspended state of OtlpAdsTelemetry.persistLocked. It holds the spool, an untyped
 * local, the TelemetrySnapshot companion and a bd.a_2 value across each suspension.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class PersistLockedContinuation extends ContinuationImpl {
    public TelemetrySpool L$0;
    public Object L$1;
    public TelemetrySnapshot.Companion L$2;
    public bd.a_2 L$3;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public PersistLockedContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption, so persistLocked restores these fields and continues
        // from label.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.persistLocked(this);
    }
}
