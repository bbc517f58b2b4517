/*
 * Wraps TelemetrySpool.read() as a suspend lambda over a CoroutineScope. It never suspends and
 * returns whatever read() produces, typed only as Object.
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
public final class ReadSpoolLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final TelemetrySpool spool;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<Object> continuation) {
        // create builds a fresh copy per call, so repeated runs do not share the result or label
        // fields.
        return ((ReadSpoolLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped, and only the captured spool is copied into the new
        // instance.
        return new ReadSpoolLambda(this.spool, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the resume value is a failed Result. From invoke it is always Unit, so nothing
        // is thrown here.
        ResultKt.throwOnFailure(obj);
        return this.spool.read();
    }

    public ReadSpoolLambda(TelemetrySpool telemetrySpool, Continuation continuation) {
        super(2, continuation);
        this.spool = telemetrySpool;
    }
}
