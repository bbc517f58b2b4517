/*
 * Coroutine body that clears the captured TelemetrySpool. create rebinds the same spool to a new
 * continuation. invoke runs the new instance's body with Unit.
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

public final class ClearSpoolSuspend extends SuspendLambda implements Function2 {
    public final TelemetrySpool $spool;

    public ClearSpoolSuspend(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.$spool = telemetrySpool;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearSpoolSuspend(this.$spool, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearSpoolSuspend clearSpoolSuspend = (ClearSpoolSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        UnitValue unit = UnitValue.INSTANCE;
        // The body's return value is ignored and Unit is returned directly.
        clearSpoolSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.throwOnFailure(obj);
        // There is no null check here, unlike the if-present variants, so a null spool throws
        // NullPointerException.
        this.$spool.clear();
        return UnitValue.INSTANCE;
    }
}
