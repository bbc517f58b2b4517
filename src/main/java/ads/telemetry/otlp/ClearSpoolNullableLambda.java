/*
 * Wraps a clear of a spool that may be absent as a suspend lambda over a CoroutineScope. It
 * completes with Unit when a spool was cleared and with null when there was none, so the caller
 * can tell the two cases apart.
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
public final class ClearSpoolNullableLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TelemetrySpool spool;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // A fresh instance is made per invocation, so one lambda object can be launched repeatedly
        // without sharing state.
        return ((ClearSpoolNullableLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the spool reference, possibly null, is carried into the new instance. The scope
        // argument is ignored.
        return new ClearSpoolNullableLambda(this.spool, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result. invoke always passes Unit, so this only matters for other
        // callers of invokeSuspend.
        ResultKt.throwOnFailure(obj);
        TelemetrySpool telemetrySpool = this.spool;
        // A null spool skips clear() entirely and yields null instead of Unit. For example, a
        // missing spool returns null, while a present one is cleared and returns Unit.
        if (telemetrySpool != null) {
            telemetrySpool.clear();
            return Unit.INSTANCE;
        }
        return null;
    }

    public ClearSpoolNullableLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
    }
}
