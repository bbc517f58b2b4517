/*
 * Reads a spool that may be absent inside a coroutine. It returns read()'s result when a spool
 * exists and null otherwise, and it never suspends.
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
public final class ReadSpoolNullableLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final TelemetrySpool spool;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<Object> continuation) {
        // A fresh instance per invocation keeps repeated runs independent.
        return ((ReadSpoolNullableLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Carries only the possibly null spool into the new instance, ignoring the scope.
        return new ReadSpoolNullableLambda(this.spool, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result. From invoke the value is always Unit.
        ResultKt.throwOnFailure(obj);
        TelemetrySpool telemetrySpool = this.spool;
        // A missing spool yields null, so a caller cannot tell it apart from read() itself
        // returning null. For example, a null spool and a spool whose read() gives null both come
        // back as null.
        if (telemetrySpool != null) {
            return telemetrySpool.read();
        }
        return null;
    }

    public ReadSpoolNullableLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
    }
}
