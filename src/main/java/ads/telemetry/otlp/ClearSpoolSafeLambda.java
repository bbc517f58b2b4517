/*
 * Runs clear() on a captured spool inside a coroutine when the spool is present. The result is
 * Unit after a clear and null when no spool was captured.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.TelemetrySpool;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"unchecked"})
public final class ClearSpoolSafeLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TelemetrySpool spool;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Creates a new instance for every call, so results and labels from earlier runs never
        // leak into later ones.
        return ((ClearSpoolSafeLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Carries over only the spool reference, which may be null, and drops the scope.
        return new ClearSpoolSafeLambda(this.spool, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the value passed in is a failed Result. invoke supplies Unit, so its own path
        // passes.
        ResultKt.throwOnFailure(obj);
        TelemetrySpool telemetrySpool = this.spool;
        // With a null spool nothing is touched and the lambda returns null. With a spool, clear()
        // runs and the return is Unit, so null is how a caller sees that there was nothing to
        // clear.
        if (telemetrySpool != null) {
            telemetrySpool.clear();
            return Unit.INSTANCE;
        }
        return null;
    }

    public ClearSpoolSafeLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
    }
}
