/*
 * Keeps the suspended state of OtlpAdsTelemetry.flushLocked. The L$ fields hold the identity,
 * config, spool, two snapshots, two untyped locals and a bd.a_2 value, so all of them outlive each
 * suspension inside the flush.
 */
package ads.telemetry.otlp;

import adsmanager.core.configuration.TelemetryConfig;
import adsmanager.core.telemetry.OtlpAdsTelemetry;
import adsmanager.core.telemetry.TelemetryIdentity;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class FlushLockedContinuation extends ContinuationImpl {
    public TelemetryIdentity L$0;
    public TelemetryConfig L$1;
    public TelemetrySpool L$2;
    public Object L$3;
    public TelemetrySnapshot L$4;
    public TelemetrySnapshot L$5;
    public Object L$6;
    public bd.a_2 L$7;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public FlushLockedContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, and flushLocked reads its locals back from the L$
        // fields and continues at label.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.flushLocked(this);
    }
}
