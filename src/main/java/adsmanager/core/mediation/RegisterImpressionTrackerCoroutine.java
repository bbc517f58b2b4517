/*
 * Coroutine body that passes the ImpressionSessionTracker singleton to the lifecycle of the
 * controller's lifecycle owner. invoke builds a fresh instance with the same controller through
 * create and runs the body once without suspending.
 */
package adsmanager.core.mediation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RegisterImpressionTrackerCoroutine extends SuspendLambda implements Function2 {
    public final MediationController controller;

    public RegisterImpressionTrackerCoroutine(MediationController controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RegisterImpressionTrackerCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RegisterImpressionTrackerCoroutine coroutine = (RegisterImpressionTrackerCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // Whatever invokeSuspend returns is dropped, and callers always get Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The tracker is one shared instance, so every controller that runs this hands the same
        // object to its own lifecycle.
        this.controller.lifecycleOwner.getLifecycle().a(ImpressionSessionTracker.INSTANCE);
        return Unit.INSTANCE;
    }
}
