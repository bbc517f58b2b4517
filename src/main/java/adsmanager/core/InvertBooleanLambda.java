/*
 * Two-argument suspend function that returns the logical negation of a Boolean. create stores the
 * value on a fresh instance before invokeSuspend runs.
 */
package adsmanager.core;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InvertBooleanLambda extends SuspendLambda implements Function2 {
    public boolean value;

    public InvertBooleanLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        InvertBooleanLambda lambda = new InvertBooleanLambda(2, continuation);
        lambda.value = (Boolean) value;
        return lambda;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Boolean flag = (Boolean) value;
        // Unboxing throws NullPointerException for a null argument before any instance is created.
        flag.booleanValue();
        return ((InvertBooleanLambda) create(flag, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean value = this.value;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Example: invoked with true, the new instance holds true and returns false, boxed as a
        // Boolean.
        return !value;
    }
}
