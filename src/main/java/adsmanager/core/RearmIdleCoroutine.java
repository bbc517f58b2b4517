/*
 * Acts as a coroutine body that re-arms the manager's idle interstitial once when run. create
 * copies the manager into a new instance for each continuation, and invoke starts it with Unit as
 * the resume value.
 */
package adsmanager.core;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RearmIdleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WildlifeAdsManager manager;

    public RearmIdleCoroutine(WildlifeAdsManager manager, Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RearmIdleCoroutine(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is cast but not otherwise used by the body.
        return ((RearmIdleCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the resume value is a failed Result, so rearm never runs after a failure.
        ResultKt.throwOnFailure(result);
        // Finishes without suspending, so the suspended marker above is never returned.
        this.manager.getIdleInterstitial$blockcraft().rearm();
        return Unit.INSTANCE;
    }
}
