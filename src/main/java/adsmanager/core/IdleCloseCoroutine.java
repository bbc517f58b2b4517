/*
 * Acts as a coroutine body that, when run, reports to the manager's idle interstitial that its ad
 * closed and then reattaches idle-input detection to the current activity. create makes a fresh
 * copy bound to a new continuation, and invoke starts that copy with a unit value as its resume
 * result.
 */
package adsmanager.core;

import continuation.Continuation;

import coroutines.CoroutineScope;

import functions.Function2;

import intrinsics.CoroutineSingletons;

import log.EnumEntriesFactory;

import results.UnitValue;

import suspension.ContinuationImpl;

public final class IdleCloseCoroutine extends ContinuationImpl implements Function2 {
    public final WildlifeAdsManager manager;

    public IdleCloseCoroutine(WildlifeAdsManager manager, Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new IdleCloseCoroutine(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a new instance, so state from an earlier run is never reused.
        return ((IdleCloseCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult(obj);
        // Runs straight through without suspending, so the suspended marker read above is never
        // returned.
        this.manager.getIdleInterstitial().onAdClosed();
        // Input detection is reattached only after the close has been reported.
        this.manager.attachIdleInputToCurrentActivity();
        return UnitValue.INSTANCE;
    }
}
