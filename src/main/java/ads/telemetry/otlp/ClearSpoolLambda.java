/*
 * Wraps TelemetrySpool.clear() as a suspend lambda over a CoroutineScope, the form that coroutine
 * builders accept. It never suspends and completes with Unit.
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
public final class ClearSpoolLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TelemetrySpool spool;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each invocation gets a fresh instance from create, so running the same lambda again
        // shares no state with earlier runs.
        return ((ClearSpoolLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored. Only the captured spool and the new continuation carry
        // over.
        return new ClearSpoolLambda(this.spool, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming value is a failed Result. invoke always passes Unit, so on that
        // path the check passes straight through.
        ResultKt.throwOnFailure(obj);
        this.spool.clear();
        return Unit.INSTANCE;
    }

    public ClearSpoolLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
    }
}
