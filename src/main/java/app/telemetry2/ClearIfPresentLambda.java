/*
 * Coroutine body that clears a TelemetrySpool when one was captured. create copies the captured
 * spool into a new instance tied to the given continuation. invoke runs that instance's body with
 * Unit as the resumed value.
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

public final class ClearIfPresentLambda extends SuspendLambda implements Function2 {
    public final TelemetrySpool $spool;

    public ClearIfPresentLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.$spool = telemetrySpool;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearIfPresentLambda(this.$spool, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearIfPresentLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value first goes to EnumEntriesFactory.throwOnFailure; nothing in the body
        // suspends after that.
        EnumEntriesFactory.throwOnFailure(obj);
        TelemetrySpool telemetrySpool = this.$spool;
        if (telemetrySpool != null) {
            telemetrySpool.clear();
            return UnitValue.INSTANCE;
        }
        // A null spool skips the clear and gives null instead of Unit.
        return null;
    }
}
