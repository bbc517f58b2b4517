/*
 * Runs one no-argument action and then always runs a second one as a finalizer, even when the
 * action throws, all inside a coroutine body. create copies both actions into a new instance for
 * each continuation, and invoke starts that copy with Unit.
 */
package adsmanager.core;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunThenFinallyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 action;
    public final Function0 finalizer;

    public RunThenFinallyCoroutine(Function0 action, Function0 finalizer, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.finalizer = finalizer;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RunThenFinallyCoroutine(this.action, this.finalizer, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RunThenFinallyCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Read into a local before the try, so the finally block uses the same finalizer
        // reference.
        Function0 finalizer = this.finalizer;
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value throws here, before the try, so in that case neither the action
        // nor the finalizer runs.
        ResultKt.throwOnFailure($result);
        // If the action throws, the finalizer still runs and the exception then propagates past
        // the return; if the finalizer itself throws, its exception replaces the action's.
        try {
            this.action.invoke();
        } finally {
            finalizer.invoke();
        }
        return Unit.INSTANCE;
    }
}
