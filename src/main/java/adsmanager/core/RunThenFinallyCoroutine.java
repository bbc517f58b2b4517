package adsmanager.core;

import continuation.Continuation;

import coroutines.CoroutineScope;

import functions.Action;
import functions.Function2;

import intrinsics.CoroutineSingletons;

import log.EnumEntriesFactory;

import results.UnitValue;

import suspension.ContinuationImpl;

/**
 * Coroutine body with no suspension point that runs action and then finalizer on the calling
 * thread.
 */
public final class RunThenFinallyCoroutine extends ContinuationImpl implements Function2 {
    public final Action action;
    public final Action finalizer;

    public RunThenFinallyCoroutine(Action action, Action action2, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.finalizer = action2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RunThenFinallyCoroutine(this.action, this.finalizer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance starting from Unit.
        return ((RunThenFinallyCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Action action = this.finalizer;
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);
        // The finalizer runs even if the action throws, and the action's exception then
        // propagates. If the finalizer also throws, its exception replaces the action's.
        try {
            this.action.invoke();
        } finally {
            action.invoke();
        }
        return UnitValue.INSTANCE;
    }
}
