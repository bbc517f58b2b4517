/*
 * Calls read() on a captured spool inside a coroutine and returns the result unchanged as Object.
 * It never suspends, and the spool must be non-null, since it is dereferenced without a check.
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
public final class ReadSpoolUnwrapLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final TelemetrySpool spool;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<Object> continuation) {
        // Creates a separate instance per call, so one lambda object can be run repeatedly with
        // independent state.
        return ((ReadSpoolUnwrapLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the spool is copied into the new instance. The scope parameter is not used.
        return new ReadSpoolUnwrapLambda(this.spool, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if handed a failed Result. invoke always hands in Unit, so its own path continues
        // straight to read().
        ResultKt.throwOnFailure(obj);
        return this.spool.read();
    }

    public ReadSpoolUnwrapLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
    }
}
