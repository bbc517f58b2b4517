/*
 * Writes one captured snapshot to one captured spool inside a coroutine. It returns write()'s
 * result as Object and never suspends. Both references are fixed when the lambda is built, so a
 * later snapshot needs a new lambda.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"unchecked"})
public final class WriteSpoolLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final TelemetrySpool spool;
    public final TelemetrySnapshot snapshot;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<Object> continuation) {
        // Every invocation runs on a fresh instance from create, so two runs of the same lambda do
        // not share label or result.
        return ((WriteSpoolLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Carries the spool and snapshot into the copy and ignores the scope. Both are the same
        // references captured at construction.
        return new WriteSpoolLambda(this.spool, this.snapshot, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result. invoke always passes Unit, so its path never throws here.
        ResultKt.throwOnFailure(obj);
        // The spool is used without a null check, so a null spool throws NullPointerException when
        // this runs.
        return this.spool.write(this.snapshot);
    }

    public WriteSpoolLambda(TelemetrySpool telemetrySpool, TelemetrySnapshot telemetrySnapshot, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
        this.snapshot = telemetrySnapshot;
    }
}
