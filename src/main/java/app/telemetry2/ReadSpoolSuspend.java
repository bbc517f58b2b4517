/*
 * Coroutine body that reads the captured TelemetrySpool and returns what read gives. create binds
 * the same spool to a new continuation. invoke runs the new instance with Unit.
 */
package app.telemetry2;

import adsmanager.core.telemetry.TelemetrySpool;

import app.continuation.SuspendLambda;
import app.coroutine.Continuation;
import app.function.Function2;
import app.intrinsics.CoroutineSingletons;
import app.lang.UnitValue;
import log.EnumEntriesFactory;
import app.scope.CoroutineScope;

public final class ReadSpoolSuspend extends SuspendLambda implements Function2 {
    public final TelemetrySpool $spool;

    public ReadSpoolSuspend(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.$spool = telemetrySpool;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadSpoolSuspend(this.$spool, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadSpoolSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.throwOnFailure(obj);
        // Unlike ReadIfPresentSuspend, there is no null guard, so a null spool throws
        // NullPointerException.
        return this.$spool.read();
    }
}
