/*
 * Coroutine body that writes one captured TelemetrySnapshot into a captured TelemetrySpool. create
 * copies both captures into a new instance for a new continuation. invoke runs that instance with
 * Unit as the resumed value.
 */
package app.telemetry2;

import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.telemetry.TelemetrySpool;

import app.continuation.SuspendLambda;
import app.coroutine.Continuation;
import app.function.Function2;
import app.intrinsics.CoroutineSingletons;
import app.lang.UnitValue;
import log.EnumEntriesFactory;
import app.scope.CoroutineScope;

public final class WriteSpoolSuspend extends SuspendLambda implements Function2 {
    public final TelemetrySpool $spool;
    public final TelemetrySnapshot $snapshot;

    public WriteSpoolSuspend(TelemetrySpool telemetrySpool, TelemetrySnapshot telemetrySnapshot, Continuation continuation) {
        super(2, continuation);
        this.$spool = telemetrySpool;
        this.$snapshot = telemetrySnapshot;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WriteSpoolSuspend(this.$spool, this.$snapshot, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WriteSpoolSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value passes through EnumEntriesFactory.throwOnFailure before the write.
        EnumEntriesFactory.throwOnFailure(obj);
        // Returns whatever the spool's write returns. Neither the spool nor the snapshot is
        // checked for null, so a null spool throws NullPointerException.
        return this.$spool.write(this.$snapshot);
    }
}
