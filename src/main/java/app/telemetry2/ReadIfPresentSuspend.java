/*
 * Coroutine body that reads the captured TelemetrySpool if there is one. create copies the spool
 * into a new instance for the given continuation. invoke runs that instance's body with Unit.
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

public final class ReadIfPresentSuspend extends SuspendLambda implements Function2 {
    public final TelemetrySpool $spool;

    public ReadIfPresentSuspend(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.$spool = telemetrySpool;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadIfPresentSuspend(this.$spool, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadIfPresentSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value is checked through EnumEntriesFactory.throwOnFailure first.
        EnumEntriesFactory.throwOnFailure(obj);
        TelemetrySpool telemetrySpool = this.$spool;
        if (telemetrySpool != null) {
            return telemetrySpool.read();
        }
        // A null spool gives null, so a caller cannot tell it apart from a read that itself
        // returns null.
        return null;
    }
}
