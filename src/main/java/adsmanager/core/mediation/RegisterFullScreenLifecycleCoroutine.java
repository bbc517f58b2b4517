/*
 * Coroutine body that hands the cache controller itself to the lifecycle of that controller's own
 * lifecycle owner. invoke builds a fresh instance with the same controller through create, runs
 * the body once without suspending and returns Unit.
 */
package adsmanager.core.mediation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RegisterFullScreenLifecycleCoroutine extends SuspendLambda implements Function2 {
    public final WildFullScreenAdCacheController controller;

    public RegisterFullScreenLifecycleCoroutine(WildFullScreenAdCacheController controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RegisterFullScreenLifecycleCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RegisterFullScreenLifecycleCoroutine coroutine = (RegisterFullScreenLifecycleCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // This passes the cache controller itself, unlike the impression tracker coroutine, which
        // passes a shared singleton.
        this.controller.lifecycleOwner.getLifecycle().a(this.controller);
        return Unit.INSTANCE;
    }
}
